/*
 * Declares the client-side contract for the remote service: each operation takes xUtils
 * RequestParams built by the caller and reports asynchronously through the nested HTTPCallBack.
 * The operations cover accounts, consultations and their payments, patients and case records,
 * doctor schedules and settings, chat tokens, and lookup lists of departments, areas, hospitals
 * and doctors. YDYLHttp.YDYLResponse, the adapter shown, turns each server reply into one call of
 * onError or onComplete on a non-null callback.
 */
package com.melnoren.ydyl.http.api;

import com.lidroid.xutils.http.RequestParams;

public interface HttpInterface {

	/**
	 * 返回的json中ret= 1表示正确, 其他值表示错误
	 */
	void modifyDoctorInfo(RequestParams requestParams,HTTPCallBack callBack);
	
	void login(RequestParams params, HTTPCallBack callback);

    void register(RequestParams params, HTTPCallBack callback);

    void findPassword(RequestParams params, HTTPCallBack callback);
    
    void feedback(RequestParams networkParams, HTTPCallBack callback);
    
    // 会诊
    void fetchConsultMe(RequestParams networkParams, HTTPCallBack callback);

    void fetchSpecialist(RequestParams networkParams, HTTPCallBack callback);
    
    void fetchValidCode(RequestParams params,HTTPCallBack callBack);
    
    void checkValidCode(RequestParams params,HTTPCallBack callBack);
    
    void saveDiscussionId(RequestParams params, HTTPCallBack callback);
    
    void uploadAttachments(RequestParams params,HTTPCallBack callBack);
    
    /**
     * The only operation here without an HTTPCallBack, so callers get no report of success or
     * failure.
     */
    void uploadLocationInfo(RequestParams params);
    
    void fetchConsultidByDiscussionid(RequestParams params, HTTPCallBack callback);
    
    void fetchConsultDiagnosis(RequestParams params, HTTPCallBack callback);
    
    
    void applyConsult(RequestParams params,HTTPCallBack callBack);

	void balancePay(RequestParams params,HTTPCallBack callBack);

	void cancelConsult(RequestParams params,HTTPCallBack callBack);

	void scorePay(RequestParams params,HTTPCallBack callBack);

	void wxPay(RequestParams params,HTTPCallBack callBack);

	void consultDiagnosis(RequestParams params,HTTPCallBack callBack);

	void doctorComments(RequestParams params,HTTPCallBack callBack);

	void closeConversationForProfession(RequestParams params,HTTPCallBack callBack);

	void closeConversationForConsultPeople(RequestParams params,HTTPCallBack callBack);

	void deleteConsult(RequestParams params,HTTPCallBack callBack);

	void acceptConsult(RequestParams params,HTTPCallBack callBack);

	void notifyProfessional(RequestParams params,HTTPCallBack callBack);

	void fetchMyPatient(RequestParams params,HTTPCallBack callBack);

	void fetchMyExpert(RequestParams params,HTTPCallBack callBack);

	void addPatientInfo(RequestParams params,HTTPCallBack callBack);

	void modifyPatientInfo(RequestParams params,HTTPCallBack callBack);

	void getPatientDetail(RequestParams params,HTTPCallBack callBack);

	void getPatientOtherPics(RequestParams params,HTTPCallBack callBack);

	void modifyCaseInfo(RequestParams params,HTTPCallBack callBack);

	void getCaseType(RequestParams params,HTTPCallBack callBack);

	void savePatientCasedetail(RequestParams params,HTTPCallBack callBack);

	void saveAttachment(RequestParams params,HTTPCallBack callBack);

	void deleteattachment(RequestParams networkParams, HTTPCallBack callback);

	void fetchPatientDetail(RequestParams networkParams,HTTPCallBack callback);

	void deleteCaseInfo(RequestParams networkParams,HTTPCallBack callback);

	void deletePatientInfo(RequestParams networkParams,HTTPCallBack callback);

	void acceptOrder(RequestParams networkParams,HTTPCallBack callBack);

	void fetchHisRongCloudMsg(RequestParams networkParams,HTTPCallBack callback);

	void fetchRongCloudToken(RequestParams networkParams,HTTPCallBack callback);

    void apiInfoComments(RequestParams networkParams,HTTPCallBack callback);

    void postComment(RequestParams networkParams,HTTPCallBack callback);

    void getDoctorSchedule(RequestParams networkParams,HTTPCallBack callback);

    void fetchDoctorSchedule(RequestParams networkParams,HTTPCallBack callback);

	void setDoctorSchedule(RequestParams networkParams,HTTPCallBack callback);




	/**
	 * Declared among the operations but shared by all of them; each reply handled by YDYLResponse
	 * reaches exactly one of these two methods.
	 */
	interface HTTPCallBack {
		/**
		 * Receives a readable message: the exception message on transport failure, the server's
		 * msg when ret is not 1 (an empty string if msg is absent or null), or a fixed text when
		 * the body cannot be parsed or lacks ret.
		 */
		void onError(String error);

		/**
		 * The result type depends on how the YDYLResponse was built: the filled ResponseResult
		 * when one was supplied, a Gson-built object when only an items type was given, the raw
		 * JsonElement of items otherwise, or the msg String when the reply has no items.
		 */
		void onComplete(Object result);
	}

	void infolist(RequestParams networkParams,HTTPCallBack callback);

	void addFollowDoctor(RequestParams networkParams,HTTPCallBack callback);

	void cancelFollowDoctor(RequestParams networkParams,HTTPCallBack callback);

	void queryOrderPayState(RequestParams networkParams,HTTPCallBack callback);

	void wxRecharge(RequestParams networkParams,HTTPCallBack callback);

	void deleteComment(RequestParams networkParams,HTTPCallBack callback);

	void fetchAllDepartments(RequestParams networkParams,HTTPCallBack callback);

    void listAllQualification(RequestParams networkParams,HTTPCallBack callback);

    void listAllArea(RequestParams networkParams,HTTPCallBack callback);

    void fetchPayCode(RequestParams networkParams,HTTPCallBack callback);

	void fetchFastOrders(RequestParams networkParams, HTTPCallBack callback);

	void fetchConsultForMeOrders(RequestParams networkParams, HTTPCallBack callback);

	void fetchConsultDetails(RequestParams networkParams, HTTPCallBack callback);

	void fetchMyConsult(RequestParams networkParams, HTTPCallBack callback);

    void fetchDoctorDetailInfo(RequestParams networkParams, HTTPCallBack callback);

	void fetchDoctorBusyInfo(RequestParams networkParams, HTTPCallBack callback);

	void applyConsultBroadcast(RequestParams params, HTTPCallBack callBack);

	void addfinance(RequestParams params,HTTPCallBack callBack);

	void applyConsultMany(RequestParams params, HTTPCallBack callBack);

	void fetchMyConsultOrders(RequestParams params, HTTPCallBack callBack);

	/**
	 * The settings fragment's consultation toggle calls a same-named view-model method with "Y" or
	 * "N" and reverts the toggle when onError arrives.
	 */
	void modifyConsultSwitch(RequestParams params, HTTPCallBack callBack);

    void fetchMyPoints(RequestParams params, HTTPCallBack callBack);
	
	void fetchMyFinance(RequestParams params, HTTPCallBack callBack);

    void fetchAllHospitals(RequestParams params, HTTPCallBack callBack);
    
    void fetchAllDoctors(RequestParams params, HTTPCallBack callBack);
 
    void fetchAllSpecialist(RequestParams params, HTTPCallBack callBack);

	void listAllHospital(RequestParams networkParams, HTTPCallBack callBack);

	void joingroupcheck(RequestParams networkParams, HTTPCallBack callBack);

	void joincommitteecheck(RequestParams networkParams, HTTPCallBack callBack);

	void joingroup(RequestParams networkParams, HTTPCallBack callBack);

	void joincommittee(RequestParams networkParams, HTTPCallBack callBack);

	/**
	 * Counterpart of modifyConsultSwitch for the push-message toggle, with the same Y or N values
	 * and the same rollback on error.
	 */
	void modifyPushSwitch(RequestParams networkParams, HTTPCallBack callBack);

	void modifyPrice(RequestParams networkParams, HTTPCallBack callBack);

}
