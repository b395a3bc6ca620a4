/*
 * Styles an action bar view from a color string. A URL is loaded as an image with Glide, rgba(...)
 * and rgb(...) strings are converted to hex, and any other value goes straight to
 * Color.parseColor. Null falls back to light grey. Any parse error is caught and printed, and the
 * view keeps its background.
 */
package com.brivenia.appypie.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ActionbarUtils {
	/**
	 * tbImg must be an ImageView when colorCode is a URL; for colors any View works.
	 */
	public static void setActionAutoBackgroundColor(Activity activity,String colorCode,View tbImg){
		try{
			
			if(colorCode!=null){
				
				if(colorCode.contains("http://") || colorCode.contains("https://")){
					ImageView imageView=(ImageView)tbImg;
					tbImg.setVisibility(View.VISIBLE);
					
					Glide
					.with(activity)
					.load(colorCode)
					.into(imageView);
				}else{
					
					if(colorCode.startsWith("rgba")){
					String[] RGBAArray=colorCode.split(",");
					// Example: "rgba(255, 0, 128, 0.5)" splits into "rgba(255", " 0", " 128" and "
					// 0.5)". Stripping the parentheses gives 255, 0, 128 and 0.5, so alpha is
					// round(127.5)=128, which is 80 in hex. The result is #80ff0080, with alpha
					// first as Color.parseColor expects.
					RGBAArray[0]=RGBAArray[0].split("\\(")[1];
					RGBAArray[3]=RGBAArray[3].split("\\)")[0];
					
					// alpha is a fraction from 0 to 1
					String alpha=String.format("%02x", Math.round(Float.parseFloat(RGBAArray[3].trim())*255));
					String R=String.format("%02x", Integer.parseInt(RGBAArray[0].trim()));
					String G=String.format("%02x", Integer.parseInt(RGBAArray[1].trim()));
					String B=String.format("%02x", Integer.parseInt(RGBAArray[2].trim()));
					
					String colorInHex="#"+alpha+R+G+B;
					
					tbImg.setBackgroundColor(Color.parseColor(colorInHex.trim()));
					}
					else if(colorCode.startsWith("rgb")){
						// Reached only for strings that are not rgba, since "rgba" also starts
						// with "rgb". Example: "rgb(0, 128, 255)" gives #0080ff.
						String[] RGBAArray=colorCode.split(",");
						RGBAArray[0]=RGBAArray[0].split("\\(")[1];
						RGBAArray[2]=RGBAArray[2].split("\\)")[0];
						String R=String.format("%02x", Integer.parseInt(RGBAArray[0].trim()));
						String G=String.format("%02x", Integer.parseInt(RGBAArray[1].trim()));
						String B=String.format("%02x", Integer.parseInt(RGBAArray[2].trim()));
						
						String colorInHex="#"+R+G+B;
						tbImg.setBackgroundColor(Color.parseColor(colorInHex.trim()));
					}else{
						
						tbImg.setBackgroundColor(Color.parseColor(colorCode));
					}
				}
				
			}else{
				tbImg.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#dddddd")));
			}
			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void setIconInActionBar(ImageView imageButton,int resId){
		// Makes the button visible before setting its image.
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setImageResource(resId);
	}

}
