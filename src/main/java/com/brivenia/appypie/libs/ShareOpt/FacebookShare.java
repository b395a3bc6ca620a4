/*
 * Shares text, an image or a video with one app, chosen by package name, through an ACTION_SEND
 * intent restricted with setPackage. The static isAvailability check picks between two package
 * names and stores the one it finds in the static Inst_Package. Every instance's share methods
 * then target that package, so run the check before sharing. Each share method checks the package
 * again and logs a message, rather than throwing, when the package or the file is missing.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class FacebookShare {

	/**
	 * Must be an Activity, because every share method casts it to one to start the intent.
	 */
	Context context;
	/**
	 * Static and mutable: it starts equal to Inst_Package1 and isAvailability overwrites it, so
	 * all instances share the choice.
	 */
	private static String Inst_Package = "com.facebook.katana";
	private static String Inst_Package1 = "com.facebook.katana";
	private static String Inst_Package2 = "com.facebook.lite";

	public FacebookShare(Context context) {
		this.context = context;
	}
	
	/**
	 * Leaves context null, so the share methods need the Context constructor instead.
	 */
	public FacebookShare() {
		super();
	}

	/**
	 * Checks Inst_Package1 first and tries Inst_Package2 only when the first is absent. When
	 * neither exists it returns false and leaves Inst_Package unchanged.
	 */
	public static Boolean isAvailability(Context cont) {
		Boolean b = false;
		if (PackageLook.isPackageExisted(cont, Inst_Package1)) {
			Inst_Package = Inst_Package1;
			b = true;
		}else if (PackageLook.isPackageExisted(cont, Inst_Package2)) {
			Inst_Package = Inst_Package2;
			b = true;
		}
		return b;
	}
	/**
	 * Sends Title as EXTRA_TEXT and the file as a file Uri in EXTRA_STREAM to whichever package
	 * Inst_Package names at the time of the call.
	 */
	public void ShareImage(String Title,String mediaPath){
		if(PackageLook.isPackageExisted(context, Inst_Package)){
			File media = new File(mediaPath);
			if(media.exists()){
				final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,Title);
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(media));
				shareIntent.setPackage(Inst_Package);
				((Activity)context).startActivity(shareIntent);
			}else{
				Log.e("FacebookShare", "File not Found");
			}
		}else{
			Log.e("FacebookShare", "Package not Found");
		}
	}

	public void ShareVideos(String Title,String mediaPath){
		File media = new File(mediaPath);
		if(PackageLook.isPackageExisted(context, Inst_Package)){
			if(media.exists()){
				final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("video/*");
				// String concatenation turns a null Title into the text "null" rather than a null
				// extra.
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,""+Title);
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(media));
				shareIntent.setPackage(Inst_Package);
				((Activity)context).startActivity(shareIntent);
			}else{
				Log.e("FacebookShare", "File not Found");
			}
		}else{
			Log.e("FacebookShare", "Package not Found");
		}
	}

	public void Share(String Title){
		if(PackageLook.isPackageExisted(context, Inst_Package)){
			final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,""+Title);
			shareIntent.setPackage(Inst_Package);
			((Activity)context).startActivity(shareIntent);
		}else{
			Log.e("FacebookShare", "Package not Found");
		}
	}

}
