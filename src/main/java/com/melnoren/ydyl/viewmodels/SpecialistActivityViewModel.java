/*
 * Issues two token-authenticated requests, one for all hospitals and one for all departments, as
 * soon as an instance is constructed. Both methods are public, so they can also be called again
 * directly. The token is read from YDYLUser.currentUser() at each call, so the token sent during
 * construction is the one current at that moment.
 */
package com.melnoren.ydyl.viewmodels;

import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.lidroid.xutils.http.RequestParams;

public class SpecialistActivityViewModel {

    public SpecialistActivityViewModel() {

        // Construction alone starts both requests, and no separate start call exists.
        init();
    }

    private void init(){

        fetchAllHospitals();
        fetchAllDepartments();
    }

    public void fetchAllHospitals(){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("token",YDYLUser.currentUser().token);
        YDYLHttpRequest.getHttpRequest().fetchAllHospitals(requestParams, new HttpInterface.HTTPCallBack() {
            @Override
            public void onError(String content) {

            }

            @Override
            public void onComplete(Object obj) {

            }
        });
    }

    public void fetchAllDepartments(){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("token",YDYLUser.currentUser().token);
        YDYLHttpRequest.getHttpRequest().fetchAllDepartments(requestParams, new HttpInterface.HTTPCallBack() {
            @Override
            public void onError(String content) {

            }

            @Override
            public void onComplete(Object obj) {

            }
        });
    }

}
