/*
 * Shows a swipeable gallery of images whose URLs arrive as one comma-separated intent extra, with
 * optional caption, likes and comments strings split the same way and matched to images by index.
 * onCreate parses the extras into parallel arrays, builds a TouchImageAdapter over the URL array
 * and moves the pager to the requested page. When the photoShare extra is "On", the action bar
 * gets a second icon that opens an action sheet. The sheet can save the current image to external
 * storage or share its URL as text. Both actions read the pager's current item at click time, so
 * they act on the page being shown.
 */
package com.brivenia.appypie.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.Ads_req_type;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageGalleryActivity extends AppCompactView {
	/**
	 * These arrays run in parallel: entry i of the caption, likes and comments arrays belongs to
	 * image i. A side array stays null when its extra is absent or empty.
	 */
	private String[] imageUrls,picTextArray,picTextlikesArray,picTextcommentsArray;
	private ExtendedViewPager gallery;
	TouchImageView imgViw;
	private String position,bigImageUrls,currentImageUrl,picTexts,piclikesTexts,piccommentsTexts,photoShare;
	
	private int positionValue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setLayoutView(R.layout.activity_image_gallery);
		// Allow blocking I/O (writing the saved image) on the main thread
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Bundle bundle = getIntent ().getExtras ();
		// The position extra must be present and numeric, or parseInt throws; "2" gives
		// positionValue 2.
		position=bundle.getString("position");
		positionValue=Integer.parseInt(position);
		bigImageUrls=bundle.getString("bigImageUrls");
		piclikesTexts=bundle.getString("piclikes");
		piccommentsTexts=bundle.getString("piccomments");
		try
		{
			photoShare=bundle.getString("photoShare");
			picTexts=bundle.getString("pictext");
			if(picTexts!=null&&picTexts.length()>0)
			{
				// Captions are split on commas like the URLs, so a caption that itself holds a
				// comma becomes two entries.
				picTextArray =picTexts.split(",");
			}
		}catch(Exception e){}
		
		if(piclikesTexts!=null&&piclikesTexts.length()>0)
		{
			picTextlikesArray =piclikesTexts.split(",");
			
		}
		if(piccommentsTexts!=null&&piccommentsTexts.length()>0)
		{
			picTextcommentsArray =piccommentsTexts.split(",");
			
		}
		// bigImageUrls is required. String.split drops trailing empty strings, so "a.jpg,b.png,"
		// still yields two pages.
		imageUrls=bigImageUrls.split(",");
		for(int i=0;i<imageUrls.length;i++)
		{
			Log.i("ImageGalleryActivity", i+"-"+imageUrls[i]);
		}
		// An int imagePosition extra takes precedence; without it the parsed position string picks
		// the first page.
		int galleryPosition = bundle.getInt("imagePosition", positionValue);

		gallery = (ExtendedViewPager)findViewById(R.id.pager);
		gallery.setAdapter(new TouchImageAdapter(imageUrls));
		// This runs after setAdapter, because the pager can only select a page its adapter already
		// provides.
		gallery.setCurrentItem(galleryPosition);
		configActionBar();
	}
	 
	private void configActionBar() {
		System.out.println("photoShare value=="+photoShare);
		// photoShare is read inside the try in onCreate and is null when that extra is missing, so
		// this comparison needs the extra to be supplied. The match ignores case, so "on" also
		// shows the icon.
		if(photoShare.equalsIgnoreCase("On"))
		{
			// Tapping this icon reaches setIcon2OnClick, which opens the action sheet.
			setIcon2(R.drawable.optionmenu);
		}
		getSupportActionBar().setHomeButtonEnabled(true);
		setTitle(getIntent().getExtras().getString("picsTitle"));
		
		
	}
	
	@Override
	public void setIcon1OnClick() {
		super.setIcon1OnClick();
		onBackPressed();
	}

	@Override
	public void setIcon2OnClick() {
		super.setIcon2OnClick();
		showActionSheet();
	}
	/**
	 * Builds a transparent dialog with save, share and cancel buttons, and each button dismisses
	 * the dialog before acting.
	 */
	private void showActionSheet() {
		final Dialog myDialog = new Dialog(this, R.style.Theme_Transparent);
		myDialog.setContentView (R.layout.image_gallary_actionsheet);
		RelativeLayout relativeLayout = (RelativeLayout) myDialog.findViewById(R.id.rlActionSheet);
		// While the ad banner is visible, the sheet is lifted by a 220-pixel bottom margin. The
		// cast assumes the sheet's parent is a FrameLayout.
		if (HomeActivity.AdvtStatus==Ads_req_type.APPYJUMPVISIBLE) {
			FrameLayout.LayoutParams relativeParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
			relativeParams.setMargins(0, 0, 0, 220);
			relativeLayout.setLayoutParams(relativeParams);
		}
		TextView tvNewButton = (TextView) myDialog.findViewById(R.id.tvButtonExample);
		tvNewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// The URL is captured on the UI thread before the worker starts, so the download
				// uses the page shown at tap time.
				final String url = imageUrls[gallery.getCurrentItem()];
				// The bitmap is fetched off the main thread, and writing it is posted back with
				// runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Bitmap bm = StaticData.getBitmapDataofAnyUrl(url, ImageGalleryActivity.this);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								saveImageToMemory(bm);
							}
						});
					}
				}).start();
			}
		});
		TextView shareNewButton = (TextView) myDialog.findViewById(R.id.shareButtonExample);
		shareNewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				btnShare();
			}
		});
		TextView tvCancel = (TextView) myDialog.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				
			}
		});
		myDialog.show();
		
	}
	
	/**
	 * Shares only the image's URL as plain text, not the image bytes, through the system chooser.
	 */
	private void btnShare() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,"" +imageUrls[gallery.getCurrentItem()]);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	public String getApplicationName() {
	    int stringId = this.getApplicationInfo().labelRes;
	    return this.getString(stringId);
	}
	
	/**
	 * Writes the bitmap into a folder named after the app label at the external storage root. The
	 * file name comes from the URL's last path segment, and the extension is normalised to .PNG or
	 * .JPEG.
	 */
	private void saveImageToMemory(Bitmap bm) {
		
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		
		Log.i("ImageSaver","Current Image URL "+gallery.getCurrentItem());
		currentImageUrl = imageUrls[gallery.getCurrentItem()];
		// Example: for ".../img/photo.large.png", fileName is "photo.large.png" and
		// fileNameWithoutExtn is "photo.large". The split then gives extn "png", so the file is
		// written as photo.large.PNG.
		String fileName = currentImageUrl.substring(currentImageUrl.lastIndexOf('/') + 1, currentImageUrl.length());
		String fileNameWithoutExtn = fileName.lastIndexOf('.') < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf('.'));
		String fileExtValue="";
		try { 
			
		String[] arr = fileName.split("\\.");
		String extn=arr[arr.length-1];
		// Any other extension becomes .JPEG. That includes a name with no dot, such as "photo",
		// where the whole name is taken as the extension.
		if(extn.equalsIgnoreCase("PNG"))
			fileExtValue=".PNG";
		else
			fileExtValue=".JPEG";

		File mFolder = new File(extStorageDirectory+"/"+ getApplicationName() + "/");
		if (!mFolder.exists()) {
			// mkdir creates only this last directory level, beneath the existing storage root.
			mFolder.mkdir();
		}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		File file = new File(extStorageDirectory+"/"+ getApplicationName() + "/", fileNameWithoutExtn+fileExtValue);
		try (OutputStream outStream = new FileOutputStream(file)) {
			// The compress format follows the chosen extension, so the bytes match the file name.
			// PNG is lossless and ignores the quality value of 100.
			if(fileExtValue.contains("PNG"))
				bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			else
				bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			
			outStream.flush();
			outStream.close();
			
			// The scan makes the new file visible to gallery apps; its completion callback does
			// nothing.
			MediaScannerConnection.scanFile(getApplicationContext(),new String[] { file.getPath() }, null,new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
					
				}
			});
			Toast.makeText(this, "Saved", Toast.LENGTH_LONG).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "Saving Failed", Toast.LENGTH_LONG)
					.show();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			Toast.makeText(this, "Saving Failed", Toast.LENGTH_LONG)
					.show();
		}catch (Exception e) {
			// This also catches a null bitmap from a failed download: compress throws, and the
			// empty file just created is deleted.
			file.delete();
			Toast.makeText(this, "Saving Failed", Toast.LENGTH_LONG).show();
		}

	}
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 finish();
		 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	 }
/**
 * Supplies one page per URL. Each page inflates a fresh layout, shows a placeholder and spinner,
 * and lets Glide load the image into a TouchImageView.
 */
class TouchImageAdapter extends PagerAdapter {

		private String[] images;
		public TouchImageAdapter(String[] images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			Log.i("Test", images[position]);
			View imageLayout = null;
			imageLayout = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_gallery_image,container,false);
			final TouchImageView imgViw=(TouchImageView) imageLayout.findViewById(R.id.img);
			final ProgressBar Pb = (ProgressBar) imageLayout.findViewById(R.id.progressBar2);
			Pb.setVisibility(View.VISIBLE);
			imgViw.setImageResource(R.drawable.loading);
			
			Glide.with(ImageGalleryActivity.this)
			.load(images[position])
			.override(3000, 3000)
			.listener( new RequestListener<String, GlideDrawable>() {

				@Override
				public boolean onException(Exception e, String model,
						Target<GlideDrawable> target,
						boolean isFirstResource) {
					Pb.setVisibility(View.GONE);
					Log.e("ERROR",e.getMessage());
					
					// Every failed page shows its own alert, so several failures pop several
					// dialogs.
					StaticData.showAlertDialog(ImageGalleryActivity.this,null,"There is some issue in downloading image",null);
					// Returning false leaves Glide's default handling in place. The same holds in
					// onResourceReady, where Glide then sets the drawable into the view.
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource,
						String model,
						Target<GlideDrawable> target,
						boolean isFromMemoryCache,
						boolean isFirstResource) {
					Log.i("Test", "position "+position+"Image ready "+model);
					imgViw.setVisibility(View.VISIBLE);
					Pb.setVisibility(View.GONE);
					return false;
				}
			})
			.into(imgViw);
			// The inflated page is both added to the container and returned as the page key, which
			// isViewFromObject relies on.
			container.addView(imageLayout);
			// Captions, likes and comments are configured only when a likes array exists.
			if(picTextlikesArray!= null)
			 ConfigOtherViews(imageLayout, position);
			
			return imageLayout;
		}

		/**
		 * Fills a page's caption, likes and comments from the parallel arrays at this index. An
		 * index past an array's end leaves that text unset. Example: likes "5,7" with three images
		 * gives page 2 no likes entry, so the like/comment row ends up INVISIBLE.
		 */
		private void ConfigOtherViews(View imageLayout, int position) {
			TouchImageView imgView=(TouchImageView) imageLayout.findViewById(R.id.image);
			RelativeLayout rllikecomment=(RelativeLayout)imageLayout.findViewById(R.id.rllikecomment);
			TextView picTextlikeView= (TextView) imageLayout.findViewById(R.id.picTextlikeView);
			TextView picTextcommentsView= (TextView) imageLayout.findViewById(R.id.picTextcommentsView);
			TextView picTextView= (TextView) imageLayout.findViewById(R.id.pictext);
		 
			if(picTextlikesArray!=null&& picTextlikesArray.length > 0 &&picTextlikesArray.length>position)
			{
				rllikecomment.setVisibility(View.VISIBLE);
				// The count is joined to the word directly, so "5" shows as "5Likes".
				picTextlikeView.setText(picTextlikesArray[position]+"Likes");
				picTextlikeView.setMovementMethod(new ScrollingMovementMethod());
			}
			if(picTextcommentsArray!=null&& picTextcommentsArray.length > 0 &&picTextcommentsArray.length>position)
			{
				rllikecomment.setVisibility(View.VISIBLE);
				picTextcommentsView.setText(picTextcommentsArray[position]+"Comments");
				picTextcommentsView.setMovementMethod(new ScrollingMovementMethod());
			}
			if(picTextArray!=null)
			{
				if(picTextArray.length > 0 &&picTextArray.length>position)
				{
				picTextView.setText(picTextArray[position]);
				picTextView.setMovementMethod(new ScrollingMovementMethod());
				}else
				{
					// The caption view is hidden only when captions exist but none covers this
					// page.
					picTextView.setVisibility(View.GONE);
				}
			}
			// The like/comment row stays visible only when both arrays have an entry for this
			// page. Otherwise it becomes INVISIBLE, keeping its space, even if one text was set
			// above.
			if(picTextcommentsArray!=null&& picTextcommentsArray.length > 0 &&picTextcommentsArray.length>position&&picTextlikesArray!=null&& picTextlikesArray.length > 0 &&picTextlikesArray.length>position)
			{
				
				
			}else
			{
				rllikecomment.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check suffices because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}

		

		
	}

}
