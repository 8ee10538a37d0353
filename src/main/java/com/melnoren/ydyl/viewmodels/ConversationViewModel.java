/*
 * Tracks one consult id for a conversation and sends the close and message-history requests for it
 * with the current user's credentials. It also resolves a discussion id into full consult details
 * in two steps: the server first maps the discussion to a consult id, then a fresh
 * ConsultViewModel fetches the details.
 */
package com.melnoren.ydyl.viewmodels;

import android.content.Context;

import com.google.gson.JsonObject;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.lidroid.xutils.http.RequestParams;

public class ConversationViewModel {

    private Context ctx;
    /**
     * Set by setConsultId or by fetchConsultidByDiscussionid, and read by both close methods.
     */
    private String consultId;

    public ConversationViewModel(Context ctx) {
        this.ctx = ctx;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    /**
     * Sends the same parameters as closeConversationForProfession; only the endpoint differs.
     */
    public void closeConversationForConsultPeople(HttpInterface.HTTPCallBack callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("consultid", consultId);
        YDYLHttpRequest.getHttpRequest().closeConversationForConsultPeople(params, callback);
    }

    public void closeConversationForProfession(HttpInterface.HTTPCallBack callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("consultid", consultId);
        YDYLHttpRequest.getHttpRequest().closeConversationForProfession(params, callback);
    }

    public void fetchHisRongCloudMsg(String consult_id, HttpInterface.HTTPCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("consultid", consult_id);
        YDYLHttpRequest.getHttpRequest().fetchHisRongCloudMsg(params, callback);
    }

    /**
     * The id returned by the server is stored in the field before the details are fetched, so the
     * close methods can use it afterwards. The final callback receives a ConsultDetailsModel,
     * which may be null, or an error when the response is not a JsonObject.
     */
    public void fetchConsultidByDiscussionid(String discussionid, final HttpInterface.HTTPCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("discussionid", discussionid);
        YDYLHttpRequest.getHttpRequest().fetchConsultidByDiscussionid(params, new HttpInterface.HTTPCallBack() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onComplete(Object object) {
                if (object instanceof JsonObject) {
                    JsonObject json = (JsonObject) object;
                    consultId = json.get("consultid").getAsString();
                    // A throwaway instance: its cached details are lost, and only the callback
                    // result survives. If the returned id is empty, fetchConsultDetails does not
                    // call back, and the caller hears nothing.
                    ConsultViewModel consultViewModel = new ConsultViewModel(ctx);
                    consultViewModel.fetchConsultDetails(consultId, callback);
                } else {
                    callback.onError("无法获取咨询单信息");
                }
            }
        });
    }
}
