/*
 * Stateless requests for fast orders: accept one, or list them, each sent with the consult id and
 * the current user's credentials.
 */
package com.melnoren.ydyl.viewmodels;

import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.lidroid.xutils.http.RequestParams;

public class FastOrdersViewModel {

    /**
     * 接手快速订单
     */
    public void acceptOrder(String consultId, HttpInterface.HTTPCallBack callBack) {
        // This is the same endpoint that ConsultViewModel.acceptConsult uses for broadcast
        // consults.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
        params.addQueryStringParameter("consultid", consultId);
        params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
        YDYLHttpRequest.getHttpRequest().acceptOrder(params, callBack);
    }

    /**
     * Also sends the consult id, in the same parameter layout as acceptOrder.
     */
    public void fetchFastOrders(String consultId, HttpInterface.HTTPCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
        params.addQueryStringParameter("consultid", consultId);
        params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
        YDYLHttpRequest.getHttpRequest().fetchFastOrders(params, callBack);
    }
}
