/*
 * Fetches the signed-in doctor's schedule for the given years string, with no state kept between
 * calls.
 */
package com.melnoren.ydyl.viewmodels;

import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.lidroid.xutils.http.RequestParams;

public class DoctorScheduleViewModel {

    public DoctorScheduleViewModel() {

    }

    public void fetchDoctorSchedule(String years, HttpInterface.HTTPCallBack callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        // years is passed exactly as the caller supplies it.
        params.addQueryStringParameter("years", years);
        YDYLHttpRequest.getHttpRequest().fetchDoctorSchedule(params,callback);
    }
}
