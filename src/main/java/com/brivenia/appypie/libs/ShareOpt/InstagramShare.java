/*
 * Shares an image or a video with the single app named by Inst_Package, using an ACTION_SEND
 * intent restricted to that package. The caption goes in EXTRA_TEXT and the file as a file Uri in
 * EXTRA_STREAM. A missing package or file is logged, not thrown.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class InstagramShare {

	/**
	 * Cast to Activity when the share intent starts, so it must be an Activity.
	 */
	Context context;
	private static String Inst_Package = "com.instagram.android";

	public InstagramShare(Context context) {
		this.context = context;
	}

	public static Boolean isAvailability(Context cont) {
		if (PackageLook.isPackageExisted(cont, Inst_Package)) {
			return true;
		}else{
			return false;
		}
	}


	/**
	 * Checks the package before the file. ShareVideos checks them in the opposite order, so when
	 * both are missing the two methods log different messages.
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
				Log.e("InstagramShare", "File not Found");
			}
		}else{
			Log.e("InstagramShare", "Package not Found");
		}
	}

	public void ShareVideos(String Title,String mediaPath){
		File media = new File(mediaPath);
		if(media.exists()){
			// This literal names the same package as Inst_Package.
			if(PackageLook.isPackageExisted(context, "com.instagram.android")){
				final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("video/*");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,""+Title);
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(media));
				shareIntent.setPackage(Inst_Package);
				((Activity)context).startActivity(shareIntent);
			}else{
				Log.e("InstagramShare", "Package not Found");
			}
		}else{
			Log.e("InstagramShare", "File not Found");
		}
	}

}
