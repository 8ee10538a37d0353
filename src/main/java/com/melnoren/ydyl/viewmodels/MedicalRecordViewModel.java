/*
 * Holds one patient's id and, once a detail fetch has returned, that patient's detail model, whose
 * fields it exposes through null-safe getters. fetchPatientDetail sends the current user's phone
 * number and token with the patient id. It caches the returned items and then forwards the raw
 * response to the caller's callback. Until a fetch stores a model, every text getter returns an
 * empty string and the record list is empty.
 */
package com.melnoren.ydyl.viewmodels;

import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.PatientDetailModel;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MedicalRecordViewModel {

    /**
     * Fixed at construction and has no setter, so a different patient needs a new instance.
     */
    private String patientId;
    private PatientDetailModel patientDetailModel;

    public MedicalRecordViewModel(String patientId){

        this.patientId = patientId;
    }

    public void fetchPatientDetail(final HttpInterface.HTTPCallBack callback){

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
        requestParams.addQueryStringParameter("token", YDYLUser.currentUser().token);
        requestParams.addQueryStringParameter("patientid",patientId);
        YDYLHttpRequest.getHttpRequest().fetchPatientDetail(requestParams,new HttpInterface.HTTPCallBack() {
            @Override
            public void onError(String content) {

                callback.onError(content);
            }

            @Override
            public void onComplete(Object obj) {

                if (obj instanceof ResponseResult){

                    ResponseResult<PatientDetailModel> responseResult = (ResponseResult)obj;
                    // The model is stored before callback.onComplete runs, so getters called from
                    // the caller's onComplete already see the new patient. A result that is not a
                    // ResponseResult, or an error, leaves any earlier model in place.
                    patientDetailModel = responseResult.items;
                }

                callback.onComplete(obj);
            }
        });
    }


    public String getPatientId(){

        return this.patientId;
    }

    public String getPatientName(){

        return patientDetailModel == null ? "" : patientDetailModel.getPatient_name();
    }

    public String getPatientBloodtype(){

        return patientDetailModel == null ? "" : patientDetailModel.getPatient_bloodtype();
    }

    public String getPatientSex(){

        return patientDetailModel == null ? "" : patientDetailModel.getPatient_sex();
    }

    public String getPatientAge(){

        return patientDetailModel == null ? "" : patientDetailModel.getPatient_age();
    }

    public String getPatientAddress(){

        return patientDetailModel == null ? "" : patientDetailModel.getPatient_address();
    }

    public String getPatientMobile(){

        return patientDetailModel == null ? "" : patientDetailModel.getPatient_mobile();
    }

    public String getPatientDiagnosis(){

        return patientDetailModel == null ? "" : patientDetailModel.getPatient_diagnosis();
    }
    public String getPatientGeneticHistory(){

        return patientDetailModel == null ? "" : patientDetailModel.getPatient_genetic_history();
    }

    public List<PatientDetailModel.MedicalRecordModel> getMedicalRecordAry(){

        // Before a fetch this returns a new empty ArrayList on every call, so adding to it changes
        // nothing held here.
        return patientDetailModel == null ? new ArrayList<PatientDetailModel.MedicalRecordModel>() : patientDetailModel.getPatientdetail();
    }


}
