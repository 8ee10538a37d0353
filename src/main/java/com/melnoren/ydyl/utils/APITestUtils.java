/*
 * Builds an add-patient request from the given name and fixed sample values for every other
 * patient field. The request carries the current user's phone number and token, and the outcome is
 * only shown to the user as a short toast.
 */
package com.melnoren.ydyl.utils;

import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.lidroid.xutils.http.RequestParams;

public class APITestUtils {

	public static void testAddPatient(String name) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
		params.addQueryStringParameter("patient_name", name);
		params.addQueryStringParameter("patient_headphoto", "");
		params.addQueryStringParameter("patient_bloodtype", "A");
		params.addQueryStringParameter("patient_sex", "男");
		params.addQueryStringParameter("patient_diagnosis", "肠胃炎");
		params.addQueryStringParameter("patient_genetic_history", "家族遗传");
		params.addQueryStringParameter("patient_mobile", "15022222222");
		params.addQueryStringParameter("patient_address", "北京天安门");
		params.addQueryStringParameter("token", YDYLUser.currentUser().token);


		// Both callback paths only display text: an error shows its message, and a success shows
		// the result's toString. Nothing is stored or returned.
		YDYLHttpRequest.getHttpRequest().addPatientInfo(params, new HttpInterface.HTTPCallBack() {

			@Override
			public void onError(String errorText) {
				CCProgressHUD.showTextToast(errorText);
			}

			@Override
			public void onComplete(Object obj) {
				CCProgressHUD.showTextToast(obj.toString());
			}
		});
	}

}
