/*
 * Maps each client-side API operation onto one server endpoint. Every method appends a fixed path
 * to HttpAPIConstants.MS_HOST, wraps the caller's HTTPCallBack in a YDYLResponse, and hands the
 * URL, the untouched RequestParams and that response to the inherited getRequest or postRequest.
 * How a reply is read is set per method by which YDYLResponse constructor is used: callback only,
 * callback plus a fresh view model instance, or callback plus an empty ResponseResult and a Gson
 * TypeToken type for generic payloads. Callers supply every query or form field an endpoint needs,
 * because nothing here adds or checks parameters. One lazily created instance is shared through
 * getHttpRequest, and the class declares no other field.
 */
package com.melnoren.ydyl.http.api;

import com.google.gson.reflect.TypeToken;
import com.melnoren.ydyl.models.ConsultDetailsModel;
import com.melnoren.ydyl.models.ConsultOrderModel;
import com.melnoren.ydyl.models.DiagnoseRecordModel;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.models.PatientDetailModel;
import com.melnoren.ydyl.viewmodels.SpecialistViewModel;
import com.lidroid.xutils.http.RequestParams;
import com.belsaren.ydyl.viewmodels.AreaListViewModel;
import com.belsaren.ydyl.viewmodels.CommentListViewModel;
import com.belsaren.ydyl.viewmodels.ConsultListViewModel;
import com.belsaren.ydyl.viewmodels.DepartmentListViewModel;
import com.belsaren.ydyl.viewmodels.HospitalListViewModel;
import com.belsaren.ydyl.viewmodels.IllImageListViewModel;
import com.belsaren.ydyl.viewmodels.InformationBannerModel;
import com.belsaren.ydyl.viewmodels.MyExpertListViewModel;
import com.belsaren.ydyl.viewmodels.MyPatientListViewModel;
import com.belsaren.ydyl.viewmodels.MyPointsListViewModel;
import com.belsaren.ydyl.viewmodels.QualificationListViewModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Implements each HttpInterface operation as a thin request builder, with the transport methods
 * coming from YDYLHttp.
 */
public class YDYLHttpRequest extends YDYLHttp implements HttpInterface {

	/**
	 * The one shared instance; it stays null until getHttpRequest first runs and is never reset
	 * afterwards.
	 */
	private static YDYLHttpRequest httpRequest = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share one YDYLHttpRequest.
	 */
	public static YDYLHttpRequest getHttpRequest() {
		if (null == httpRequest) {
			httpRequest = new YDYLHttpRequest();
		}

		return httpRequest;
	}

	@Override
	public void uploadLocationInfo(RequestParams params) {

		// URLs are built by string concatenation, and every path here starts with '/'. The host
		// constant is therefore expected without a trailing slash: a host H yields
		// H/ydyl/apiDoctor/setmyposition, while H/ would yield a double slash.
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/setmyposition";
		// Built with no callback or model, so the caller of uploadLocationInfo gets no
		// notification of success or failure; from its side the upload is fire-and-forget.
		YDYLResponse response = new YDYLResponse();

		getRequest(url, params, response);
	}

	@Override
	public void fetchSpecialist(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/listAllProfessionDoctor";

		// A new SpecialistViewModel is created on each call and handed to the response to fill
		// from the reply, so two overlapping calls never share one model object.
		YDYLResponse response = new YDYLResponse(callback,
				new SpecialistViewModel());
		getRequest(url, params, response);
	}

	@Override
	public void fetchAllSpecialist(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Same path, same model and same GET as fetchSpecialist, so the two methods have identical
		// effect.
		url += "/ydyl/apiDoctor/listAllProfessionDoctor";

		YDYLResponse response = new YDYLResponse(callback,
				new SpecialistViewModel());
		getRequest(url, params, response);
	}

	@Override
	public void fetchAllDoctors(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/listAllDoctor";

		// The full doctor list from listAllDoctor is read with the same SpecialistViewModel as the
		// specialist lists.
		YDYLResponse response = new YDYLResponse(callback,
				new SpecialistViewModel());
		getRequest(url, params, response);
	}

	@Override
	public void fetchAllDepartments(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/listAllDepartment";
		YDYLResponse response = new YDYLResponse(callback,
				new DepartmentListViewModel());

		getRequest(url, params, response);
	}

	@Override
	public void fetchAllHospitals(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/listAllHospital";
		// Callback-only response. listAllHospital uses this same path but supplies a
		// HospitalListViewModel, so choose between them by the result form the caller consumes.
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void login(RequestParams params, HTTPCallBack callback) {

		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/login";

		// Login, code request, code check, registration and password change all send GET with a
		// bare callback. Any credential or code fields must already be in the RequestParams the
		// caller builds.
		YDYLResponse response = new YDYLResponse(callback);
		getRequest(url, params, response);
	}

	@Override
	public void fetchValidCode(RequestParams params, HTTPCallBack callback) {

		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/getValidCode";

		YDYLResponse response = new YDYLResponse(callback);
		getRequest(url, params, response);
	}

	@Override
	public void checkValidCode(RequestParams params, HTTPCallBack callback) {

		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/validCode";

		YDYLResponse response = new YDYLResponse(callback);
		getRequest(url, params, response);
	}

	@Override
	public void register(RequestParams params, HTTPCallBack callback) {

		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/reg";

		YDYLResponse response = new YDYLResponse(callback);
		getRequest(url, params, response);
	}

	@Override
	public void fetchPatientDetail(RequestParams params, HTTPCallBack callback) {

		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiPatient/getPatientDetail";

		// The anonymous TypeToken subclass captures PatientDetailModel as a
		// java.lang.reflect.Type. The type is passed together with an empty ResponseResult, so the
		// payload can be read as that model.
		Type type = new TypeToken<PatientDetailModel>() {
		}.getType();
		YDYLResponse response = new YDYLResponse(callback, new ResponseResult(),
				type);

		getRequest(url, params, response);
	}

	@Override
	public void fetchMyPoints(RequestParams params, HTTPCallBack callback) {

		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/mypoint";
		// Points are read into a new MyPointsListViewModel, unlike the finance query below, which
		// uses a bare callback and POST.
		YDYLResponse response = new YDYLResponse(callback, new MyPointsListViewModel());

		getRequest(url, params, response);
	}

	@Override
	public void findPassword(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/modifypwd";

		YDYLResponse response = new YDYLResponse(callback);
		getRequest(url, params, response);
	}

	@Override
	public void fetchDoctorBusyInfo(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Same path as fetchDoctorSchedule and getDoctorSchedule; all three send GET with only the
		// callback.
		url += "/ydyl/apiDoctor/getDoctorSchedule";

		YDYLResponse response = new YDYLResponse(callback);
		getRequest(url, params, response);
	}

	@Override
	public void fetchDoctorDetailInfo(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/getDoctorInfo";

		// A TypeToken is needed because List<DoctorModel> loses its element type at runtime. The
		// anonymous subclass keeps the full generic type, so a Gson-based reader can produce
		// DoctorModel elements instead of generic maps.
		Type type = new TypeToken<List<DoctorModel>>() {
		}.getType();
		YDYLResponse response = new YDYLResponse(callback, new ResponseResult(),
				type);

		getRequest(url, params, response);
	}

	@Override
	public void applyConsult(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/pubConsultOne";

		// Each publish variant reads its reply as a list of string-to-string maps, so the returned
		// fields are reached by key rather than through a model class.
		Type type = new TypeToken<List<HashMap<String, String>>>() {
		}.getType();
		YDYLResponse response = new YDYLResponse(callback, new ResponseResult(),
				type);

		// Uses postRequest. The choice between getRequest and postRequest is fixed per endpoint in
		// this class and has to match what the server accepts for that path.
		postRequest(url, params, response);
	}

	@Override
	public void applyConsultBroadcast(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/pubConsultBroadcast";

		Type type = new TypeToken<List<HashMap<String, String>>>() {
		}.getType();
		// Same reply type and POST as applyConsult; only the path differs.
		YDYLResponse response = new YDYLResponse(callback, new ResponseResult(),
				type);

		postRequest(url, params, response);
	}

	@Override
	public void applyConsultMany(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/pubConsultMany";

		Type type = new TypeToken<List<HashMap<String, String>>>() {
		}.getType();
		// Same reply type and POST as the other two publish variants; only the path differs.
		YDYLResponse response = new YDYLResponse(callback, new ResponseResult(),
				type);

		postRequest(url, params, response);
	}

	@Override
	public void fetchConsultDetails(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/consultDetail";

		// Consult details come back typed as a List<ConsultDetailsModel>, even when the caller
		// asks for a single consult.
		Type type = new TypeToken<List<ConsultDetailsModel>>() {
		}.getType();
		YDYLResponse response = new YDYLResponse(callback, new ResponseResult(),
				type);

		getRequest(url, params, response);
	}

	@Override
	public void notifyProfessional(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/notifyProfessional";

		// Only the callback is given, leaving the reply to YDYLResponse's default handling and the
		// callback.
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
	}

	@Override
	public void fetchMyConsultOrders(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/myConsult";

		// Same path as fetchMyConsult, but here the reply is read as a List<ConsultOrderModel>
		// through a TypeToken rather than into a ConsultListViewModel.
		Type type = new TypeToken<List<ConsultOrderModel>>() {
		}.getType();
		YDYLResponse response = new YDYLResponse(callback, new ResponseResult(),
				type);

		getRequest(url, params, response);
	}

	@Override
	public void fetchConsultForMeOrders(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/consultMe";

		// Same path as fetchConsultMe, read as a typed List<ConsultOrderModel> instead of a
		// ConsultListViewModel.
		Type type = new TypeToken<List<ConsultOrderModel>>() {
		}.getType();
		YDYLResponse response = new YDYLResponse(callback, new ResponseResult(),
				type);

		getRequest(url, params, response);
	}

	@Override
	public void cancelConsult(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/cancelConsult";

		YDYLResponse response = new YDYLResponse(callback);

		// Cancel, accept, delete and fast-accept change consult state yet are sent with
		// getRequest, so their parameters follow whatever GET handling getRequest applies.
		getRequest(url, params, response);
	}

	@Override
	public void acceptConsult(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/acceptConsult";

		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void uploadAttachments(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/uploadConsultAttachment";

		// Sent with postRequest, since file parts in RequestParams can only travel in a request
		// body.
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
	}

	@Override
	public void doctorComments(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Doctor comments are posted with a bare callback; no typed result is requested.
		url += "/ydyl/apiConsultOrder/doctorcomments";

		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
	}

	@Override
	public void fetchConsultDiagnosis(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/listConsultDiagnosis";

		// Diagnosis records are read as a typed List<DiagnoseRecordModel>; consultDiagnosis below
		// posts a new one to a related path.
		Type type = new TypeToken<List<DiagnoseRecordModel>>() {
		}.getType();
		YDYLResponse response = new YDYLResponse(callback, new ResponseResult(),
				type);

		getRequest(url, params, response);
	}

	@Override
	public void consultDiagnosis(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Writes a diagnosis with postRequest; a caller can read the records back through
		// fetchConsultDiagnosis.
		url += "/ydyl/apiConsultOrder/consultDiagnosis";

		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
	}

	@Override
	public void deleteConsult(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Deletion goes through getRequest with only the callback, so nothing typed comes back.
		url += "/ydyl/apiConsultOrder/consultDelete";

		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void acceptOrder(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// The fast-accept path is separate from acceptConsult. It is used for orders listed by
		// fetchFastOrders, which reads the consultBroadcast path.
		url += "/ydyl/apiConsultOrder/fastAcceptConsult";

		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void fetchFastOrders(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/consultBroadcast";

		// Broadcast orders share the List<ConsultOrderModel> type with the my-consult and
		// consult-me lists, so one list display can take any of the three.
		Type type = new TypeToken<List<ConsultOrderModel>>() {
		}.getType();
		YDYLResponse response = new YDYLResponse(callback, new ResponseResult(),
				type);

		getRequest(url, params, response);
	}

	@Override
	public void fetchMyFinance(RequestParams params, HTTPCallBack callback) {

		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/myfinance";
		YDYLResponse response = new YDYLResponse(callback);

		// Finance is queried with postRequest, while the similar points query above uses
		// getRequest.
		postRequest(url, params, response);
	}

	@Override
	public void fetchMyPatient(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiPatient/listMyPatients";

		// Reads into a MyPatientListViewModel. getCaseType calls this same listMyPatients path
		// with a bare callback instead.
		YDYLResponse response = new YDYLResponse(callback, new MyPatientListViewModel());

		getRequest(url, params, response);
	}

	@Override
	public void fetchMyExpert(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Lists followed doctors; addFollowDoctor and cancelFollowDoctor change that list through
		// the follow and cancelfollow paths.
		url += "/ydyl/apiDoctor/myfollow";
		YDYLResponse response = new YDYLResponse(callback, new MyExpertListViewModel());

		getRequest(url, params, response);
		
	}

	@Override
	public void addPatientInfo(RequestParams params, HTTPCallBack callback) {

		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiPatient/saveinfo";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
	}

	@Override
	public void addFollowDoctor(RequestParams params, HTTPCallBack callback) {
		
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/follow";
		YDYLResponse response = new YDYLResponse(callback);

		// Follow and unfollow both send GET with only the callback.
		getRequest(url, params, response);
	}

	@Override
	public void cancelFollowDoctor(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/cancelfollow";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);		
	}

	@Override
	public void fetchDoctorSchedule(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Third method on the getDoctorSchedule path, identical in effect to fetchDoctorBusyInfo
		// and getDoctorSchedule.
		url += "/ydyl/apiDoctor/getDoctorSchedule";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
		
	}

	@Override
	public void modifyConsultSwitch(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// The consult switch, push switch and price updates are each a single GET with the new
		// value carried in params.
		url += "/ydyl/apiDoctor/modifyConsultSwitch";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
		
	}

	@Override
	public void modifyPushSwitch(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Same pattern as modifyConsultSwitch; only the path differs.
		url += "/ydyl/apiDoctor/modifyPushSwitch";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
		
	}

	@Override
	public void modifyPrice(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Same pattern as the two switch methods; the price is whatever params carries.
		url += "/ydyl/apiDoctor/modifyPrice";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
		
	}

	@Override
	public void infolist(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiInfo/infolist";
		// The information list is read into an InformationBannerModel rather than a list view
		// model.
		YDYLResponse response = new YDYLResponse(callback, new InformationBannerModel());

		getRequest(url, params, response);
		
	}

	@Override
	public void apiInfoComments(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiInfoComments/listCommentsByInfoId";
		// Comments are listed by the id the caller puts in params and read into a
		// CommentListViewModel.
		YDYLResponse response = new YDYLResponse(callback, new CommentListViewModel());

		getRequest(url, params, response);
		
	}

	@Override
	public void joingroup(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Joining a group is posted. joingroupcheck reads the related check path with GET.
		url += "/ydyl/apiDoctor/joingroup";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
		
	}

	@Override
	public void addfinance(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/addfinance";
		YDYLResponse response = new YDYLResponse(callback, new CommentListViewModel());

		getRequest(url, params, response);
		
	}

	@Override
	public void postComment(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Posting a comment uses postRequest, while deleteComment on the same comments API uses
		// getRequest.
		url += "/ydyl/apiInfoComments/postComment";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
	}

	@Override
	public void deleteComment(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiInfoComments/deleteComment";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void setDoctorSchedule(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Writes a schedule with postRequest; it is read back with getRequest through
		// getDoctorSchedule and the two other methods on that path.
		url += "/ydyl/apiDoctor/setDoctorSchedule";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
	}

	@Override
	public void getDoctorSchedule(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/getDoctorSchedule";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void listAllQualification(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/listAllQualification";

		// Qualifications, areas and hospitals each get a fresh list view model of their own type
		// for the response to fill.
		YDYLResponse response = new YDYLResponse(callback, new QualificationListViewModel());

		getRequest(url, params, response);
	}

	@Override
	public void listAllArea(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/listAllArea";
		// Areas come from the apiConsultOrder group, not apiDoctor.
		YDYLResponse response = new YDYLResponse(callback, new AreaListViewModel());

		getRequest(url, params, response);
	}

	@Override
	public void listAllHospital(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/listAllHospital";
		// Same path as fetchAllHospitals, but parsed into a HospitalListViewModel.
		YDYLResponse response = new YDYLResponse(callback, new HospitalListViewModel());

		getRequest(url, params, response);
	}

	@Override
	public void fetchRongCloudToken(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Fetches a chat token with a bare callback; the token is read from the raw reply by the
		// caller.
		url += "/ydyl/apiRongCloud/getRongCloudToken";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
		
	}

	@Override
	public void scorePay(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Points payment uses the outpoint path and balance payment uses outfinance; both are GET
		// with only the callback.
		url += "/ydyl/apiDoctor/outpoint";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void balancePay(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/outfinance";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void wxPay(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Starts an in-app payment. Its state is checked separately through queryOrderPayState on
		// the webOrderQuery path.
		url += "/ydyl/apiWeiXin/appPay";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void queryOrderPayState(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Payment state is polled through its own endpoint; nothing here ties it to the payment
		// that started the order.
		url += "/ydyl/apiWeiXin/webOrderQuery";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void fetchPayCode(RequestParams params,HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Requests a code for scan payment on the same apiWeiXin group as the other payment paths.
		url += "/ydyl/apiWeiXin/scanCodePay";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void closeConversationForConsultPeople(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Each side of a conversation has its own finish path; this method and
		// closeConversationForProfession differ only in that path.
		url += "/ydyl/apiConsultOrder/finishConsult";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void closeConversationForProfession(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Finish path for the other side of the conversation; same GET and bare callback as
		// closeConversationForConsultPeople.
		url += "/ydyl/apiConsultOrder/professionfinishConsult";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void saveDiscussionId(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Stores a discussion id against a consult. fetchConsultidByDiscussionid does the reverse
		// lookup.
		url += "/ydyl/apiConsultOrder/saveDiscussionid";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void fetchHisRongCloudMsg(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Chat history is fetched with postRequest and a bare callback.
		url += "/ydyl/apiRongCloud/getHisRongCloudMsg";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
	}

	@Override
	public void fetchMyConsult(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/myConsult";
		// Reads the myConsult path into a ConsultListViewModel. fetchMyConsultOrders uses the same
		// path with a typed list instead.
		YDYLResponse response = new YDYLResponse(callback, new ConsultListViewModel());

		getRequest(url, params, response);
	}

	@Override
	public void fetchConsultMe(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiConsultOrder/consultMe";
		// Reads the consultMe path into a ConsultListViewModel. fetchConsultForMeOrders uses the
		// same path with a typed list.
		YDYLResponse response = new YDYLResponse(callback, new ConsultListViewModel());

		getRequest(url, params, response);
	}

	@Override
	public void fetchConsultidByDiscussionid(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Reverse of saveDiscussionId: given a discussion id in params, asks for the matching
		// consult id.
		url += "/ydyl/apiConsultOrder/getConsultidByDiscussionid";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void feedback(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/feedback";
		// Feedback and doctor profile edits are posted with a bare callback.
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
		
	}

	@Override
	public void modifyDoctorInfo(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiDoctor/modifyDoctorInfo";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
		
	}

	@Override
	public void getPatientDetail(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiPatient/getPatientDetail";
		// Same path as fetchPatientDetail, but with a bare callback, so no PatientDetailModel is
		// produced.
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
		
	}

	@Override
	public void savePatientCasedetail(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Case details are saved, changed and deleted through savedetail, modifydetail and
		// deletedetail. The first two use POST; deletion uses GET.
		url += "/ydyl/apiPatient/savedetail";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
	}

	@Override
	public void saveAttachment(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Attachments are saved with POST and removed with deleteattachment over GET.
		url += "/ydyl/apiPatient/saveattachment";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);		
	}

	@Override
	public void getCaseType(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Calls the listMyPatients path, the same as fetchMyPatient, but with only the callback
		// and no list view model.
		url += "/ydyl/apiPatient/listMyPatients";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
		
	}

	@Override
	public void modifyPatientInfo(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Patient info changes and deletions are both posted.
		url += "/ydyl/apiPatient/modifyinfo";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
		
	}

	@Override
	public void deletePatientInfo(RequestParams params,
			HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Deleting patient info uses POST, whereas deleting a case detail uses GET.
		url += "/ydyl/apiPatient/deleteinfo";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
		
	}

	@Override
	public void modifyCaseInfo(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Posts changed case detail fields to modifydetail.
		url += "/ydyl/apiPatient/modifydetail";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
		
	}

	@Override
	public void deleteCaseInfo(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Case detail deletion uses getRequest with a bare callback.
		url += "/ydyl/apiPatient/deletedetail";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void wxRecharge(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Recharge uses its own apiWeiXin path, separate from appPay, with GET and a bare
		// callback.
		url += "/ydyl/apiWeiXin/appChargemoney";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void getPatientOtherPics(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		url += "/ydyl/apiPatient/getPatientOtherPics";
		// Other patient images are read into an IllImageListViewModel.
		YDYLResponse response = new YDYLResponse(callback, new IllImageListViewModel());

		getRequest(url, params, response);
	}

	@Override
	public void joingroupcheck(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// The group check and committee check are GET reads that pair with the posted joingroup
		// and joincommittee actions.
		url += "/ydyl/apiDoctor/joingroupcheck";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void joincommitteecheck(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Same pattern as joingroupcheck for the committee path.
		url += "/ydyl/apiDoctor/joincommitteecheck";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}

	@Override
	public void joincommittee(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Joining the committee is posted, like joingroup.
		url += "/ydyl/apiDoctor/joincommittee";
		YDYLResponse response = new YDYLResponse(callback);

		postRequest(url, params, response);
	}

	@Override
	public void deleteattachment(RequestParams params, HTTPCallBack callback) {
		String url = HttpAPIConstants.MS_HOST;
		// Removes an attachment with GET and only the callback; saveAttachment added it with POST.
		url += "/ydyl/apiPatient/deleteattachment";
		YDYLResponse response = new YDYLResponse(callback);

		getRequest(url, params, response);
	}



}
