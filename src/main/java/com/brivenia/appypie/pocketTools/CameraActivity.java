/*
 * Reserves the next free PhotoN.jpg file in a Photos folder under the app's storage directory and
 * asks a camera app to write the photo there. On return it shows a scaled-down copy and the file
 * name, or deletes the reserved file when cancelled. The file's path is saved across recreation
 * because the result may arrive in a new instance.
 */
package com.brivenia.appypie.pocketTools;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;

// Takes a photo through the device's camera app into the app's storage folder and shows it
public class CameraActivity extends AppCompactView {
    private static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final String PHOTO_FOLDER = "Photos";
    private File folder, photo;
    private ImageView capturedImage;
    private TextView photoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_camera);
        setTitle(getIntent().getStringExtra("headerTitle"));
        setAppBackground(this, (RelativeLayout) findViewById(R.id.relativeLayout));

        capturedImage = (ImageView) findViewById(R.id.capturedImage);
        photoName = (TextView) findViewById(R.id.photoName);
        folder = new File(StaticData.getStorageDirectory(this), PHOTO_FOLDER);
        // Created on first use; mkdirs also creates any missing parent folders.
        if (!folder.exists())
            folder.mkdirs();

        findViewById(R.id.takePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        // Only a fresh start opens the camera; a recreated screen instead restores the file the
        // camera is writing to.
        if (savedInstanceState == null)
            takePhoto();
        else
            photo = new File(savedInstanceState.getString("photo"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this a recreated screen would not know which file the result belongs to.
        outState.putString("photo", photo.getPath());
    }

    private void takePhoto() {
        int n = 1;
        // Numbers count up from 1 to the first unused name: with Photo1.jpg and Photo2.jpg
        // present, the photo goes to Photo3.jpg.
        while (new File(folder, "Photo" + n + ".jpg").exists())
            n++;
        photo = new File(folder, "Photo" + n + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size image to this file, so the result is read from the
        // file and not from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            StaticData.showShortToast(this, getString(R.string.pocket_no_app));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE_IMAGE_REQUEST_CODE)
            return;
        // A non-empty file shows the camera app did write the photo.
        if (resultCode == RESULT_OK && photo.length() > 0) {
            // Decode at most about 1024 pixels a side: a full camera photo does not fit in memory
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), options);
            // The first decode reads only the size; e.g. 4000 x 3000 gives 4000 / 1024 = 3, and
            // anything under 1024 a side gives 0, raised to 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
            options.inJustDecodeBounds = false;
            capturedImage.setImageBitmap(BitmapFactory.decodeFile(photo.getPath(), options));
            photoName.setText(getString(R.string.photo_saved, photo.getName()));
        } else if (resultCode == RESULT_CANCELED) {
            // Removes whatever the camera left at the reserved name, so the number can be used
            // again.
            photo.delete();
            StaticData.showShortToast(this, getString(R.string.pocket_cancelled));
        } else {
            StaticData.showShortToast(this, getString(R.string.pocket_failed));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }
}
