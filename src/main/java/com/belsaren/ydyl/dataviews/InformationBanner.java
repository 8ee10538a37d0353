/*
 * Fetches an information list once and shows it as an image banner that turns by itself. initIfNot
 * allows a single call of refreshData. Its callback passes the returned items to showBanner, which
 * builds one network-image page per item and starts page turning.
 */
package com.belsaren.ydyl.dataviews;

import android.content.Context;
import android.util.AttributeSet;

import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.mi.mobile.patient.widget.CBViewHolderCreator;
import com.mi.mobile.patient.widget.ConvenientBanner;
import com.mi.mobile.patient.widget.NetworkImageHolderView;
import com.belsaren.ydyl.models.InformationModel;
import com.belsaren.ydyl.viewmodels.InformationBannerModel;

import java.util.List;

public class InformationBanner<T> extends ConvenientBanner<InformationModel> {
	private InformationBannerModel viewModel;
	private boolean isInit = false;

	public InformationBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initIfNot() {
		if (!isInit) {
			isInit = true;
			init(getContext());
		}
	}

	private void init(final Context context) {
		refreshData();
	}

	/**
	 * Failures are ignored, so the banner keeps whatever pages it already had.
	 */
	HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack() {

		@Override
		public void onError(String error) {

		}

		@Override
		public void onComplete(Object object) {
			if (object instanceof ResponseResult) {
				viewModel = (InformationBannerModel) object;
			}

			// Runs for every response and uses whichever viewModel was stored last.
			showBanner((List) viewModel.items);

		}
	};

	private void refreshData() {
		RequestParams params = new RequestParams();
		YDYLHttpRequest.getHttpRequest().infolist(params, callBack);
	}

	void showBanner(List<InformationModel> list) {
		// Each item gets a NetworkImageHolderView created by this factory, and pages change with
		// the default transformer.
		this.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, list).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
		// Moves to the next page every 5000 ms, that is, every five seconds.
		this.startTurning(5000L);
	}
}
