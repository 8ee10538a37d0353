/*
 * Sends setting changes to the server. Each method packs the doctormobile number, the new value
 * and the current user's token into query parameters, then passes them with the caller's callback
 * to the object from YDYLHttpRequest.getHttpRequest(). No state is kept, and the methods return
 * nothing, so outcomes reach the caller only through the callback.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.lidroid.xutils.http.RequestParams;

public class UserSettingViewModel {
	public void modifyConsultSwitch(String phoneNumber, String consultswitch, final HttpInterface.HTTPCallBack callBack) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", phoneNumber);
		params.addQueryStringParameter("consultswitch", consultswitch);
		// The token is read at call time, so each request carries the token of whichever user is
		// current when the method runs.
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		YDYLHttpRequest.getHttpRequest().modifyConsultSwitch(params, callBack);
	}

	/**
	 * 是否接受推送 0：不推送 1：需要推送
	 */
	public void modifyPushSwitch(String phoneNumber, String pushswitch, final HttpInterface.HTTPCallBack callBack) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", phoneNumber);
		params.addQueryStringParameter("pushswitch", pushswitch);
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		YDYLHttpRequest.getHttpRequest().modifyPushSwitch(params, callBack);
	}

	/**
	 * 设置价格
	 */
	public void modifyPrice(String phoneNumber, String doctor_diagnosis_price, String doctor_treatment_price, final HttpInterface.HTTPCallBack callBack) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", phoneNumber);
		// The treatment price is added before the diagnosis price, although the signature lists
		// diagnosis first. Callers must still pass the diagnosis price, then the treatment price.
		params.addQueryStringParameter("doctor_treatment_price", doctor_treatment_price);
		params.addQueryStringParameter("doctor_diagnosis_price", doctor_diagnosis_price);
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		YDYLHttpRequest.getHttpRequest().modifyPrice(params, callBack);
	}
}
