/*
 * Three stateless requests about another doctor, named by targetmobile: fetch that doctor's
 * details, follow them, or stop following them, each carrying the current user's mobile and token.
 */
package com.melnoren.ydyl.viewmodels;

import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.lidroid.xutils.http.RequestParams;

public class DoctorDetailsViewModel {

    /**
     * targetmobile names the doctor being viewed, while doctormobile is always the signed-in user.
     */
    public void fetchDoctorDetails(String targetmobile, HttpInterface.HTTPCallBack callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("targetmobile", targetmobile);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        YDYLHttpRequest.getHttpRequest().fetchDoctorDetailInfo(params,callback);
    }

    /**
     * Follow and unfollow send identical parameters and differ only in the endpoint called.
     */
    public void addFollowDoctor(String targetmobile, HttpInterface.HTTPCallBack callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("targetmobile", targetmobile);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        YDYLHttpRequest.getHttpRequest().addFollowDoctor(params, callback);
    }

    public void cancelFollowDoctor(String targetmobile, HttpInterface.HTTPCallBack callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("targetmobile", targetmobile);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        YDYLHttpRequest.getHttpRequest().cancelFollowDoctor(params, callback);
    }

}
