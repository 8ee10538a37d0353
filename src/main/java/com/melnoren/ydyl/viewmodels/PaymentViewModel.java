/*
 * Starts consultation payments and recharges for the current user, choosing among balance, points
 * and WeChat routes. requestPayment dispatches on the payment mode. Balance, points, pay-code and
 * order-state requests pass the caller's callback straight to YDYLHttpRequest. The two WeChat
 * requests wrap the callback instead: they turn the server's response into a PayReq, hand it to
 * the WeChat API held by YDYLApp, and report the order number back. That number is what
 * queryOrderPayState takes as outtradeno, so a caller can check the order later.
 */
package com.melnoren.ydyl.viewmodels;

import android.content.Context;

import com.google.gson.JsonObject;
import com.melnoren.ydyl.YDYLApp;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;

public class PaymentViewModel {

    private Context ctx;
    public PaymentViewModel(Context context) {

        ctx = context;
    }

    /**
     * A mode matching none of the four branches, null included, sends nothing and never calls
     * back.
     */
    public void requestPayment(GlobalEnum.PaymentMode mPaymentMode, String consult_id,  String amount, String targetPhone, final HttpInterface.HTTPCallBack callback){

        if (mPaymentMode == GlobalEnum.PaymentMode.BALANCE_PAY)
        {
            balancePay(consult_id, amount, targetPhone, callback);
        }
        else if (mPaymentMode == GlobalEnum.PaymentMode.WX_PAY)
        {
            if (mPaymentMode == GlobalEnum.PaymentMode.WX_PAY) {
                // The WeChat app must be installed and must support the API before any request is
                // made. Otherwise a toast is shown and the method returns without calling the
                // callback, so the caller gets neither onComplete nor onError.
                if (!YDYLApp.getInstance().msgApi.isWXAppInstalled()) {
                    CCProgressHUD.showTextToast("没有安装微信");
                    return;
                }
                if (!YDYLApp.getInstance().msgApi.isWXAppSupportAPI()) {
                    CCProgressHUD.showTextToast("当前版本不支持支付功能");
                    return;
                }
            }

            wxPay(consult_id, amount, targetPhone, callback);
        }
        else if (mPaymentMode == GlobalEnum.PaymentMode.ALI_PAY)
        {
            // Alipay is refused at once through onError, synchronously, without any request.
            callback.onError("暂时不支持支付宝支付！");
        }
        else if (mPaymentMode == GlobalEnum.PaymentMode.SCORE_PAY)
        {
            // Here amount is passed on as the point count rather than as money.
            scorePay(consult_id, amount, targetPhone, callback);
        }

    }

    public void wxPay(String consult_id, String money, String targetmobile, final HttpInterface.HTTPCallBack callback){

        RequestParams requestParams = new RequestParams();
        // Every request in this class reads the phone number and token from YDYLUser.currentUser()
        // at call time, so a change of user takes effect on the next call.
        requestParams.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        requestParams.addQueryStringParameter("token", YDYLUser.currentUser().token);
        requestParams.addQueryStringParameter("consultid",consult_id);
        requestParams.addQueryStringParameter("money",money);
        requestParams.addQueryStringParameter("targetmobile",targetmobile);
        YDYLHttpRequest.getHttpRequest().wxPay(requestParams, new HttpInterface.HTTPCallBack() {
            @Override
            public void onError(String content) {

                callback.onError(content);
            }

            @Override
            public void onComplete(Object obj) {

                // Only a JsonObject response is turned into a PayReq; anything else is reported
                // through onError. Each field is read with get(...).getAsString(). The object must
                // therefore carry partnerId, prepayId, nonceStr, timeStamp, package, paySign and
                // outtradeno, each with a primitive value.
                if (obj != null && obj instanceof JsonObject) {

                    JsonObject jsonObject = (JsonObject)obj;
                    PayReq req = new PayReq();
                    req.appId			= "YOUR_WECHAT_APP_ID";
                    req.partnerId		= jsonObject.get("partnerId").getAsString();
                    req.prepayId		= jsonObject.get("prepayId").getAsString();
                    req.nonceStr		= jsonObject.get("nonceStr").getAsString();
                    req.timeStamp		= jsonObject.get("timeStamp").getAsString();
                    req.packageValue	= jsonObject.get("package").getAsString();
                    req.sign			= jsonObject.get("paySign").getAsString();
                    // extData carries the server's order number with the request, and it is also
                    // what the caller receives on success.
                    req.extData         = jsonObject.get("outtradeno").getAsString();

                    // sendReq returning true means only that the request was handed to WeChat, not
                    // that payment finished. The caller uses the returned order number to confirm
                    // payment through queryOrderPayState.
                    if (YDYLApp.getInstance().msgApi.sendReq(req)) {
                        callback.onComplete(req.extData);
                    }
                    else {
                        callback.onError("无法启动微信支付,请联系客服!");
                    }

                }else {

                    callback.onError("获取微信支付参数失败");
                }
            }
        });

    }
    /**
     * Sends the same parameters as balancePay, except that the amount goes under point. The
     * response reaches the caller's callback untouched.
     */
    public void scorePay(String consult_id, String point, String targetmobile, final HttpInterface.HTTPCallBack callback){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        requestParams.addQueryStringParameter("token", YDYLUser.currentUser().token);
        requestParams.addQueryStringParameter("consultid",consult_id);
        requestParams.addQueryStringParameter("point",point);
        requestParams.addQueryStringParameter("targetmobile",targetmobile);
        YDYLHttpRequest.getHttpRequest().scorePay(requestParams, callback);

    }
    public void balancePay(String consult_id, String money, String targetmobile, final HttpInterface.HTTPCallBack callback){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        requestParams.addQueryStringParameter("token", YDYLUser.currentUser().token);
        requestParams.addQueryStringParameter("consultid",consult_id);
        requestParams.addQueryStringParameter("money",money);
        requestParams.addQueryStringParameter("targetmobile",targetmobile);
        YDYLHttpRequest.getHttpRequest().balancePay(requestParams, callback);

    }

    /**
     * Builds the same five parameters as balancePay but calls fetchPayCode on the server instead
     * of paying.
     */
    public void fetchPayCode(String consult_id, String money, String targetmobile, final HttpInterface.HTTPCallBack callback){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        requestParams.addQueryStringParameter("token", YDYLUser.currentUser().token);
        requestParams.addQueryStringParameter("consultid",consult_id);
        requestParams.addQueryStringParameter("money",money);
        requestParams.addQueryStringParameter("targetmobile",targetmobile);
        YDYLHttpRequest.getHttpRequest().fetchPayCode(requestParams, callback);

    }

    /**
     * orderId is the out trade number, as passed to onComplete by wxPay or wxRecharge on success.
     */
    public void queryOrderPayState(String orderId, final HttpInterface.HTTPCallBack callback){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        requestParams.addQueryStringParameter("token", YDYLUser.currentUser().token);
        requestParams.addQueryStringParameter("outtradeno",orderId);
        YDYLHttpRequest.getHttpRequest().queryOrderPayState(requestParams, callback);

    }

    /**
     * Recharges through WeChat. No consultation id or target number is sent, but the response is
     * turned into a PayReq and launched exactly as in wxPay, with the same error messages.
     */
    public void wxRecharge(String money, final HttpInterface.HTTPCallBack callback){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        requestParams.addQueryStringParameter("token", YDYLUser.currentUser().token);
        requestParams.addQueryStringParameter("money",money);
        YDYLHttpRequest.getHttpRequest().wxRecharge(requestParams, new HttpInterface.HTTPCallBack() {
            @Override
            public void onError(String content) {

                callback.onError(content);
            }

            @Override
            public void onComplete(Object obj) {

                if (obj != null && obj instanceof JsonObject) {

                    JsonObject jsonObject = (JsonObject)obj;
                    PayReq req = new PayReq();
                    req.appId			= "YOUR_WECHAT_APP_ID";
                    req.partnerId		= jsonObject.get("partnerId").getAsString();
                    req.prepayId		= jsonObject.get("prepayId").getAsString();
                    req.nonceStr		= jsonObject.get("nonceStr").getAsString();
                    req.timeStamp		= jsonObject.get("timeStamp").getAsString();
                    req.packageValue	= jsonObject.get("package").getAsString();
                    req.sign			= jsonObject.get("paySign").getAsString();
                    req.extData         = jsonObject.get("outtradeno").getAsString();

                    if (YDYLApp.getInstance().msgApi.sendReq(req)) {
                        callback.onComplete(req.extData);
                    }
                    else {
                        callback.onError("无法启动微信支付,请联系客服!");
                    }

                }else {

                    callback.onError("获取微信支付参数失败");
                }
            }
        });

    }

}
