/*
 * Builds query parameters for login, sending and checking a verification code, registration and
 * password reset, then hands each set to the shared YDYLHttpRequest instance along with the
 * caller's callback, which receives the result unchanged. Each method creates a fresh
 * RequestParams keyed by doctormobile. Unlike the requests in the other view models here, none of
 * these attaches a token.
 */
package com.melnoren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.EncryptionUtils;
import com.lidroid.xutils.http.RequestParams;

public class LoginViewModel {

    public void login(String phoneNumber,String password,final HttpInterface.HTTPCallBack callBack){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile",phoneNumber);
        // The password is sent as the MD5 digest from EncryptionUtils, not as typed. register and
        // findPassword hash the same way, so a password set there produces the same value here.
        requestParams.addQueryStringParameter("doctorpwd", EncryptionUtils.encodeByMD5(password));
        YDYLHttpRequest.getHttpRequest().login(requestParams, callBack);
    }

    public void sendCaptcha(String phoneNumber,final HttpInterface.HTTPCallBack callBack){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile",phoneNumber);
        YDYLHttpRequest.getHttpRequest().fetchValidCode(requestParams, callBack);
    }


    /**
     * Sends the code the user entered under the key code, together with the phone number it was
     * requested for through sendCaptcha.
     */
    public void checkValidCode(String phoneNumber,String validCode,final HttpInterface.HTTPCallBack callBack){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile",phoneNumber);
        requestParams.addQueryStringParameter("code", validCode);

        YDYLHttpRequest.getHttpRequest().checkValidCode(requestParams, callBack);
    }

    public void register(String phoneNumber,String password,final HttpInterface.HTTPCallBack callBack){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile",phoneNumber);
        requestParams.addQueryStringParameter("doctorpwd",EncryptionUtils.encodeByMD5(password));
        YDYLHttpRequest.getHttpRequest().register(requestParams, callBack);
    }

    public void findPassword(String phoneNumber,String password,final HttpInterface.HTTPCallBack callBack){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile",phoneNumber);
        requestParams.addQueryStringParameter("doctorpwd",EncryptionUtils.encodeByMD5(password));
        YDYLHttpRequest.getHttpRequest().findPassword(requestParams, callBack);
    }

}
