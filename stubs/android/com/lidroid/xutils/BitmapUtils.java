// Stand-in for xUtils 2 (not served by any registry): loads an image from its URL into a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** The address each view was last asked to show; a late image for an older one is dropped. */
	private static final Map<View, String> LATEST = new WeakHashMap<View, String>();

	private final Context context;
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		this.bitmapConfig = config;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, defaultConfig);
	}

	/** Shows the loading image, then the bitmap read from uri, or the failure image. */
	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config) {
		final BitmapDisplayConfig shown = config == null ? defaultConfig : config;
		show(container, shown.getLoadingDrawable());
		LATEST.put(container, uri);
		if (uri == null || uri.length() == 0) {
			show(container, shown.getLoadFailedDrawable());
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// Every call downloads the image again. This stub keeps no memory or disk
					// cache, unlike xUtils' BitmapUtils, which caches the bitmaps it loads.
					InputStream in = new URL(uri).openStream();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = bitmapConfig;
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
					bitmap = null;
				}
				final Drawable drawable = bitmap == null ? shown.getLoadFailedDrawable()
						: new BitmapDrawable(context.getResources(), bitmap);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(LATEST.get(container))) {
							show(container, drawable);
						}
					}
				});
			}
		});
	}

	private static void show(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}
}
