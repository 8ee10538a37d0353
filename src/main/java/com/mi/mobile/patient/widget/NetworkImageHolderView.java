/*
 * Builds one banner page as a center-cropped image view, then fills it with an article's picture
 * and makes a tap on it open that article's screen.
 */
package com.mi.mobile.patient.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.belsaren.ydyl.InformationActivity;
import com.belsaren.ydyl.models.InformationModel;
import com.melnoren.ydyl.utils.XUtilsImageLoader;

/**
 * A banner page: the article's picture, which opens the article.
 */
public class NetworkImageHolderView implements Holder<InformationModel> {
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	/**
	 * Needs createView to have run first, because it reuses the view made there; the listener
	 * captures this call's model, so a tap opens the article last bound, passed under the
	 * "information" extra.
	 */
	@Override
	public void UpdateUI(final Context context, int position, final InformationModel data) {
		XUtilsImageLoader.getBitmapUtils().display(imageView, data.getInfopicture());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InformationActivity.class);
				intent.putExtra("information", data);
				context.startActivity(intent);
			}
		});
	}
}
