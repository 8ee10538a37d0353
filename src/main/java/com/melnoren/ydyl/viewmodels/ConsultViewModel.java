/*
 * Wraps the consultation workflow: each request method puts the current user's phone number and
 * token into query parameters, sends them through the shared HTTP request singleton, and passes
 * the result to the caller's callback. The consult details fetched from the server are cached here
 * together with whether the current user is the applicant. The doctor-state checks, the member
 * list, the accept branching and the discussion-group helpers all read that cache, so
 * fetchConsultDetails or setConsultDetailsModel must run before them. Attachments can go to Aliyun
 * OSS, and a failed upload rolls back the uploads and deletes the consult. Speech recognition
 * fragments are buffered and joined into one text.
 */
package com.melnoren.ydyl.viewmodels;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.oss.utils.AliOSSUtils;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.speech.utils.SpeechJsonParser;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.ConsultDetailsModel;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.FileUtils;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultViewModel {

    /**
     * Read by restoreOSSAndConsult and saveDiscussionId; it is set only by the constructor or
     * setConsultId, and fetchConsultDetails leaves it unchanged.
     */
    private String consultId;
    /**
     * Overwritten from the fetched model in fetchConsultDetails; getDiscussionMemberIds uses it to
     * decide whether the applicant's mobile joins the member list.
     */
    private boolean isApplicant;
    private ConsultDetailsModel consultDetailsModel;
    /**
     * A LinkedHashMap keeps keys in first-insertion order, so the joined text follows the order in
     * which fragments first arrived, and a repeated sn replaces its text in place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private Context ctx;

    public ConsultViewModel(Context ctx) {
        this.ctx = ctx;
    }

    public ConsultViewModel(Context ctx, String consultId, boolean isApplicant) {
        this(ctx);
        this.consultId = consultId;
        this.isApplicant = isApplicant;
    }

    /**
     * Stops at the first profession doctor whose state maps to CONSULTING. It throws if no details
     * are cached, or if a state string is not a decimal integer.
     */
    public boolean hasConsulting(){
        boolean result = false;
        for (int i = 0; i < consultDetailsModel.professions.size(); i++) {
            GlobalEnum.DoctorState mDoctorState = GlobalEnum.DoctorState.mapIntToValue(
                    Integer.valueOf(consultDetailsModel.professions.get(i).getDoctor_state()));
            if (mDoctorState == GlobalEnum.DoctorState.CONSULTING) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Changes only the cached models and sends nothing to the server. CONSULTING becomes
     * WAITTING_DIAGNOSE, WAITTING and WAITTING_PAYMENT become CONSULT_CANCELED, and every other
     * state is left as is. States are kept as decimal strings of the enum's int value.
     */
    public void finishConsult(){
        for (int i = 0; i < consultDetailsModel.professions.size(); i++) {
            DoctorModel doctorModel = consultDetailsModel.professions.get(i);
            GlobalEnum.DoctorState mDoctorState = GlobalEnum.DoctorState.mapIntToValue(
                    Integer.valueOf(doctorModel.doctor_state));
            if ( mDoctorState == GlobalEnum.DoctorState.CONSULTING){
                doctorModel.setDoctor_state(String.valueOf(
                        GlobalEnum.DoctorState.WAITTING_DIAGNOSE.getIntValue()));
            }else if(mDoctorState == GlobalEnum.DoctorState.WAITTING
                    || mDoctorState == GlobalEnum.DoctorState.WAITTING_PAYMENT) {
                doctorModel.setDoctor_state(String.valueOf(
                        GlobalEnum.DoctorState.CONSULT_CANCELED.getIntValue()));
            }
        }
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public void setConsultDetailsModel(ConsultDetailsModel consultDetailsModel) {
        this.consultDetailsModel = consultDetailsModel;
    }

    /**
     * The mode selects one of three endpoints; any other mode, including null, sends nothing and
     * never invokes the callback.
     */
    public void applyConsult(GlobalEnum.ConsultMode consultMode, String consult_purpose, String patient_id, String patient_name, String patient_age,
                             String patient_sex, String patient_diagnosis, String patient_illness,HttpInterface.HTTPCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("consult_purpose", consult_purpose);
        params.addQueryStringParameter("patient_id", patient_id);
        params.addQueryStringParameter("patient_name", patient_name);
        params.addQueryStringParameter("patient_age", patient_age);
        params.addQueryStringParameter("patient_sex", patient_sex);
        params.addQueryStringParameter("patient_diagnosis", patient_diagnosis);
        params.addQueryStringParameter("patient_illness", patient_illness);
        if(consultMode == GlobalEnum.ConsultMode.One_To_One){
            YDYLHttpRequest.getHttpRequest().applyConsult(params, callback);
        }else if(consultMode == GlobalEnum.ConsultMode.BROADCAST){
            YDYLHttpRequest.getHttpRequest().applyConsultBroadcast(params, callback);
        }else if(consultMode == GlobalEnum.ConsultMode.One_To_Many){
            YDYLHttpRequest.getHttpRequest().applyConsultMany(params, callback);
        }
    }


    /**
     * A null or empty id returns without any request or callback. Otherwise the first returned
     * item replaces the cache and the applicant flag.
     */
    public void fetchConsultDetails(String consult_id, final HttpInterface.HTTPCallBack callback){
        if (!TextUtils.isEmpty(consult_id)) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
            params.addQueryStringParameter("token", YDYLUser.currentUser().token);
            params.addQueryStringParameter("consultid", consult_id);
            YDYLHttpRequest.getHttpRequest().fetchConsultDetails(params, new HttpInterface.HTTPCallBack() {
                @Override
                public void onError(String error) {
                    callback.onError(error);
                }

                @Override
                public void onComplete(Object object) {
                    if (object instanceof ResponseResult) {
                        ResponseResult<List<ConsultDetailsModel>> responseResult = (ResponseResult<List<ConsultDetailsModel>>) object;
                        if (responseResult.items != null && !responseResult.items.isEmpty()) {
                            consultDetailsModel = responseResult.items.get(0);
                            isApplicant = consultDetailsModel.isApplicantMySelf();
                        }
                    }
                    // Runs even when the response was not a ResponseResult or had no items, so the
                    // caller then receives the previously cached model, which may be null.
                    callback.onComplete(consultDetailsModel);
                }
            });
        }
    }

    /**
     * The professions string is sent as a single parameter, unchanged.
     */
    public void notifyProfessional(String consult_id, String professions, HttpInterface.HTTPCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("consultid", consult_id);
        params.addQueryStringParameter("professions", professions);
        YDYLHttpRequest.getHttpRequest().notifyProfessional(params, callback);
    }

    public void cancelConsult(String consult_id, HttpInterface.HTTPCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("consultid", consult_id);
        YDYLHttpRequest.getHttpRequest().cancelConsult(params, callback);
    }

    /**
     * Needs cached details. When consult_num equals "broadcast", the consult is accepted through
     * the acceptOrder endpoint that FastOrdersViewModel also uses; otherwise it goes through
     * acceptConsult.
     */
    public void acceptConsult(String consult_id, HttpInterface.HTTPCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("consultid", consult_id);

        if (consultDetailsModel.getConsult_num().equals("broadcast")) {
            YDYLHttpRequest.getHttpRequest().acceptOrder(params,callback);
        } else {
            YDYLHttpRequest.getHttpRequest().acceptConsult(params, callback);
        }
    }

    /**
     * Without cached details, this returns the current user's own doctor object rather than a new
     * one. Otherwise it builds a new model that holds only the five display fields copied here.
     */
    public DoctorModel getApplicantDoctor() {
        DoctorModel doctor = new DoctorModel();
        if (consultDetailsModel == null) {
            doctor = YDYLUser.currentUser().getDoctor();
        }else{
            doctor.doctor_name = consultDetailsModel.doctor_name;
            doctor.doctor_headphoto = consultDetailsModel.doctor_headphoto;
            doctor.doctor_hospital = consultDetailsModel.doctor_hospital;
            doctor.doctor_department = consultDetailsModel.doctor_department;
            doctor.doctor_department_sub = consultDetailsModel.doctor_department_sub;
        }
        return doctor;
    }

    /**
     * Sends one request per path, and all of them are in flight at once. onComplete fires once,
     * with the last response, when the success count reaches the number of paths. Each failure
     * calls onError separately, and after any failure that count can never be reached. An empty
     * list sends nothing and never calls back.
     */
    public void uploadAttachments(String consult_id, final List<String> fileUrls, final HttpInterface.HTTPCallBack callback) {
        final List<String> successful = new ArrayList<>();
        for (int i = 0; i < fileUrls.size(); i++) {
            String fileUrl = fileUrls.get(i);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
            params.addQueryStringParameter("token", YDYLUser.currentUser().token);
            params.addQueryStringParameter("attachment_path", fileUrl);
            params.addQueryStringParameter("consultid", consult_id);

            YDYLHttpRequest.getHttpRequest().uploadAttachments(params, new HttpInterface.HTTPCallBack() {
                @Override
                public void onError(String error) {
                    callback.onError(error);
                }

                @Override
                public void onComplete(Object object) {
                    successful.add(object.toString());
                    if (successful.size() == fileUrls.size()) {
                        callback.onComplete(object);
                    }
                }
            });
        }
    }

    /**
     * Rollback for a failed OSS upload: it cancels every task started so far, deletes each file's
     * object by name, and then deletes the consult held in consultId without a callback, so the
     * outcome of that deletion is ignored.
     */
    private void restoreOSSAndConsult(List<OSSAsyncTask> ossTasks, List<Uri> files){
        for (int j = 0; j < ossTasks.size(); j++) {
            OSSAsyncTask task = ossTasks.get(j);
            task.cancel();
        }
        for (int k = 0; k < files.size(); k++) {
            Uri fileUri = files.get(k);
            // Resolves the path again so that each deletion uses the same object name the upload
            // used.
            final String filePath = FileUtils.GetPathFromUri4kitkat.getPath(ctx, fileUri);
            String name = FileUtils.getFileName(filePath);
            AliOSSUtils.deleteFile(ctx, name);
        }
        deleteConsult(consultId, null);
    }

    /**
     * Starts one upload per Uri, and the object name is the resolved file's name, so two files
     * with the same name share one key. onSuccess fires once, when the success count equals the
     * file count, and the list is in completion order rather than input order. An empty list never
     * calls back.
     */
    public void uploadAttachmentsToAliOSS(final List<Uri> files, final AttachmentUploadCallBack callback) {
        final List<Uri> failures = new ArrayList<>();
        final List<String> successList = new ArrayList<>();
        final List<OSSAsyncTask> ossTasks = new ArrayList<>();

        for (int i = 0; i < files.size(); i++) {
            final Uri fileUri = files.get(i);
            final String filePath = FileUtils.GetPathFromUri4kitkat.getPath(ctx, fileUri);
            final String name = FileUtils.getFileName(filePath);
            OSSAsyncTask ossTask = AliOSSUtils.uploadFile(ctx, name, filePath, new AliOSSUtils.OSSUploadCallBack() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    successList.add(AliOSSUtils.getOSSFileUrl(name));
                    if (successList.size() == files.size()) {
                        callback.onSuccess(successList);
                    }
                }

                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Each failure reports the failures gathered so far and runs the rollback
                    // again. For example, two failures call onFailure twice, first with one Uri
                    // and then with two.
                    failures.add(fileUri);
                    callback.onFailure(failures);
                    restoreOSSAndConsult(ossTasks,files);
                }
            });
            // Kept so that the rollback can cancel uploads that are still running.
            ossTasks.add(ossTask);
        }
    }

    public void consultDiagnosis(String consult_id, String content, HttpInterface.HTTPCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("consultid", consult_id);
        params.addQueryStringParameter("content", content);
        YDYLHttpRequest.getHttpRequest().consultDiagnosis(params, callback);
    }

    /**
     * When the current user is not the applicant, the applicant's mobile comes first; each
     * profession doctor in the CONSULTING state is then added. For example, an applicant with
     * professions in the states CONSULTING and WAITTING gets one id. Mobile numbers serve as the
     * IM user ids.
     */
    public ArrayList<String> getDiscussionMemberIds() {
        ArrayList<String> memberIds = new ArrayList<String>();
        if (!isApplicant) {
            memberIds.add(consultDetailsModel.getDoctor_mobile());
        }
        for (int i = 0; i < consultDetailsModel.professions.size(); i++) {
            DoctorModel model = consultDetailsModel.professions.get(i);
            GlobalEnum.DoctorState doctorState = GlobalEnum.DoctorState.mapIntToValue(
                    Integer.valueOf(model.getDoctor_state()));
            if (doctorState == GlobalEnum.DoctorState.CONSULTING) {
                memberIds.add(model.getDoctor_mobile());
            }
        }
        return memberIds;
    }


    /**
     * Links the new discussion to the consult held in the consultId field, not to the cached
     * model, and uses the consult_id key as deleteConsult does.
     */
    private void saveDiscussionId(String discussionId, HttpInterface.HTTPCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("consult_id", consultId);
        params.addQueryStringParameter("discussion_id", discussionId);
        YDYLHttpRequest.getHttpRequest().saveDiscussionId(params, callback);
    }

    /**
     * If the cached discussion id is empty, this only logs, and the callback is never invoked. The
     * callback may be null here.
     */
    public void addMemberToDiscussion(ArrayList<String> userIds, final HttpInterface.HTTPCallBack callback) {
        if (TextUtils.isEmpty(consultDetailsModel.getDiscussion_id())) {
            LogUtils.e("addMemberToDiscussion faild discussion_id is null");
        } else {
            RongIM.getInstance().getRongIMClient().addMemberToDiscussion(consultDetailsModel.getDiscussion_id(), userIds, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onComplete("加入讨论组成功");
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError("加入讨论组失败");
                    }
                }
            });
        }
    }

    /**
     * A successful fetch means the user is already a member and is reported as success.
     * NOT_IN_DISCUSSION adds the current user with the same callback, so the caller gets a single
     * result in either case. Any other error is passed on with its message. The callback must not
     * be null.
     */
    public void checkIsJoinDiscussion(final HttpInterface.HTTPCallBack callback){
        RongIM.getInstance().getRongIMClient().getDiscussion(consultDetailsModel.getDiscussion_id(), new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                callback.onComplete("加入讨论组成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (errorCode == RongIMClient.ErrorCode.NOT_IN_DISCUSSION) {
                    ArrayList<String> userIds = new ArrayList<String>();
                    userIds.add(YDYLUser.currentUser().getPhoneNumber());
                    addMemberToDiscussion(userIds, callback);
                }else{
                    callback.onError("获取讨论组信息失败 errorCoee" + errorCode.getMessage());
                }
            }
        });
    }

    /**
     * The caller's onComplete receives the new discussion id only after the server has saved it.
     * If the save fails, the error is forwarded even though the discussion already exists. The
     * cached model's discussion id is not updated.
     */
    public void createDiscussionChat(final HttpInterface.HTTPCallBack callback) {
        RongIM.getInstance().getRongIMClient().createDiscussion("多人咨询", getDiscussionMemberIds(), new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(final String discussionId) {
                saveDiscussionId(discussionId, new HttpInterface.HTTPCallBack() {
                    @Override
                    public void onError(String error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onComplete(Object object) {
                        callback.onComplete(discussionId);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError("创建讨论组失败");
            }
        });
    }

    /**
     * restoreOSSAndConsult calls this with a null callback.
     */
    public void deleteConsult(String consultId, HttpInterface.HTTPCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        params.addQueryStringParameter("token", YDYLUser.currentUser().token);
        params.addQueryStringParameter("consult_id", consultId);
        YDYLHttpRequest.getHttpRequest().deleteConsult(params, callback);
    }

    /**
     * onFailure can arrive more than once, each time with a growing list.
     */
    public interface AttachmentUploadCallBack {
        void onSuccess(List<String> successList);
        void onFailure(List<Uri> failures);
    }


    /**
     * 科大讯飞 语音相关
     */


    public void clearSpeechResultBuffer(){
        // Call this before a new recognition session so that fragments from the previous one are
        // not joined into the new text.
        mIatResults.clear();
    }

    /**
     * Stores the parsed fragment text under its sn and returns every buffered fragment joined in
     * order. For example, sn "1" giving "ab" and then sn "2" giving "cd" returns "abcd".
     */
    public String printSpeechResult(RecognizerResult results) {
        String text = SpeechJsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            // After a parse failure sn stays null, and LinkedHashMap accepts that key, so each
            // later failed parse overwrites the same entry.
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }
}
