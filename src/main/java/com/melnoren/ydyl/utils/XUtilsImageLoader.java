/*
 * Wraps the xUtils bitmap loader with app defaults: a lazily created shared instance bound to the
 * application context, one placeholder for loading and failure, and RGB_565 decoding, which uses
 * two bytes per pixel and drops alpha. Doctor photos use a separate display config, built once and
 * cached, that swaps in the user-photo placeholder.
 */
package com.melnoren.ydyl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLApp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class XUtilsImageLoader extends BitmapUtils{

	private static XUtilsImageLoader utils = null;

	public XUtilsImageLoader(Context context) {
		super(context);
		configDefaultLoadingImage(R.drawable.icon_default);
		configDefaultLoadFailedImage(R.drawable.icon_default);
		configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	
	public static XUtilsImageLoader getBitmapUtils() {
		if (utils == null) {
			utils = new XUtilsImageLoader(YDYLApp.getInstance());
		}
		return utils;
	}
	
	/**
	 * Same load as display, only with the doctor placeholders instead of the instance defaults.
	 */
	public void displayForDoctor(ImageView container, String uri) {
		display(container, uri, getDoctorBitmapDisplayConfig());
	}

	public static BitmapDisplayConfig doctorBitmapDisplayConfig;
	public static BitmapDisplayConfig getDoctorBitmapDisplayConfig() {
		if (doctorBitmapDisplayConfig == null) {
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setLoadingDrawable(YDYLApp.getInstance().getResources().getDrawable(R.drawable.icon_user_photo));
			config.setLoadFailedDrawable(YDYLApp.getInstance().getResources().getDrawable(R.drawable.icon_user_photo));
			doctorBitmapDisplayConfig = config;
		}
		return doctorBitmapDisplayConfig;
	}
}
