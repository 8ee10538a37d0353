/*
 * Drives a screen for creating a medical consult order and then following it through its states.
 * onCreate reads the intent extras: the chosen doctor, the consult id and whether the user is the
 * applicant. It asks ConsultViewModel for the order details and sets the mode and order state.
 * Each details response goes through consultDetailsCallback, which refills the attachment lists,
 * patient fields and the user's own doctor entry, then calls setOrderState so
 * updateViewForOrderStatus can show or hide sections. In the INITIAL state, the operation bar runs
 * applyConsult, which creates the order, uploads attachments, registers their URLs, notifies the
 * doctors and refetches the details. In later states the bar cancels a waiting order or opens the
 * discussion chat, and results from the payment and chat screens update doctor states in place.
 */
package com.melnoren.ydyl.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.dataviews.ConsultDoctorListView;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.models.ConsultDetailsModel;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.CommonUtils;
import com.melnoren.ydyl.utils.DialogUtils;
import com.melnoren.ydyl.utils.FileUtils;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.melnoren.ydyl.viewmodels.ConsultViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.MyPatientActivity;
import com.belsaren.ydyl.PatientCaseListActivity;
import com.belsaren.ydyl.models.PatientModel;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplyConsultActivity extends BaseActivity {

    /**
     * Request codes matched in onActivityResult. SELECT_PATIENT is tested in its own if, so its
     * result also reaches the final else branch, where it is logged and ignored unless the data
     * carries an "attachments" list.
     */
    private static final int SELECT_PATIENT = 17;
    private static final int SELECT_DOCTORS = 18;
    public static final int PAYMENT_RESULT = 20;

    /**
     * Doctor passed in by the caller. Only One_To_One mode reads it, to seed the doctor list with
     * a single entry.
     */
    private DoctorModel doctor;

    @ViewInject(R.id.lv_orders) private ConsultDoctorListView lv_orders;

    /**
     * Null or empty until an order exists. It comes from the intent or from the first item of the
     * applyConsult response, and startDiscussionChat refuses to open a chat while it is empty.
     */
    private String consult_id;
    /**
     * Latest server copy of the order, null until the first fetch completes. hasDiagnoseRecord and
     * hasAcceptOrderInProfessions check for null. isFinishConsult, onMedicalRecordClick,
     * getRongChatIntent and startDiscussionChat require a completed fetch before they run.
     */
    private ConsultDetailsModel consultDetails;

    /**
     * Sizes of the two attachment lists. applyConsult uploads only when their sum is above zero.
     */
    private int attachmentCount;
    private int pictureCount;

    @ViewInject(R.id.btn_diagnose)private Button btn_diagnose;
    @ViewInject(R.id.btn_treatment)private Button btn_treatment;

    @ViewInject(R.id.tv_attchment_file_number) private TextView tv_attchment_file_number;
    @ViewInject(R.id.tv_attchment_picture_number) private TextView tv_attchment_picture_number;

    @ViewInject(R.id.et_condition) private EditText et_condition;
    @ViewInject(R.id.et_patient_age) private EditText et_patient_age;
    @ViewInject(R.id.et_patient_sex) private EditText et_patient_sex;
    @ViewInject(R.id.et_patient_diagnose) private EditText et_patient_diagnose;

    @ViewInject(R.id.ll_consult_bottom_opration)private LinearLayout ll_consult_bottom_opration;

    /**
     * Replaced wholesale by AttachmentActivity results, or cleared and rebuilt from the server's
     * attachment paths on each details refresh.
     */
    private ArrayList<Uri> fileAttachments = new ArrayList<Uri>();
    private ArrayList<Uri> pictureAttachments = new ArrayList<Uri>();

    private GlobalEnum.ConsultMode mConsultMode = GlobalEnum.ConsultMode.getDefault();
    private GlobalEnum.ConsultOrderState mOrderState = GlobalEnum.ConsultOrderState.getDefault();
    /**
     * Set by the patient picker. onApplyConsultOperationClick puts an empty PatientModel here when
     * none was picked, because applyConsult reads its id and name without a null check.
     */
    private PatientModel patient;

    @ViewInject(R.id.btn_select_patients) private Button btn_select_patients;
    @ViewInject(R.id.rl_apply_consult_opration) private RelativeLayout rl_apply_consult_opration;
    @ViewInject(R.id.tv_consult_progress) private TextView tv_consult_progress;
    @ViewInject(R.id.tv_consult_purpose_fill) private TextView tv_consult_purpose_fill;


    @ViewInject(R.id.tv_apply_consult) private TextView tv_apply_consult;
    @ViewInject(R.id.tv_apply_consult2)private TextView tv_apply_consult2;
    @ViewInject(R.id.ll_patient_information)private LinearLayout ll_patient_information;
    @ViewInject(R.id.include_consulter)private LinearLayout include_consulter;
    /**
     * Holds the views of the included consulter card, which are injected when showConsulter runs.
     */
    ShowConsulter mConsulter;

    @ViewInject(R.id.rl_consult_type) private RelativeLayout rl_consult_type;
    @ViewInject(R.id.rl_select_patient) private RelativeLayout rl_select_patient;
    @ViewInject(R.id.rl_patient_information) private RelativeLayout rl_patient_information;
    @ViewInject(R.id.rl_consult_purpose) private RelativeLayout rl_consult_purpose;
    @ViewInject(R.id.btn_select_doctor) private Button btn_select_doctor;
    @ViewInject(R.id.rl_consult_doctors) private RelativeLayout rl_consult_doctors;

    /**
     * The entry in consultDetails.professions whose mobile equals the current user's phone number.
     * It starts as a blank DoctorModel and is used when the user is one of the consulted doctors
     * rather than the applicant.
     */
    private DoctorModel mProDoctorModel;

    private String mConsultTypeStr;

    /**
     * Starts from the "isApplicant" extra, which defaults to true, and is overwritten by
     * consultDetails.isApplicantMySelf() on every refresh.
     */
    private boolean isApplicant = false;

    private ConsultViewModel viewModel;

    /**
     * Countdown shown on the cancel bar while the order waits. Its remainTimes also decides
     * whether cancelling is allowed yet.
     */
    private ConsultOrderRemainTimeRunnable remainTimeRunnable;
    /**
     * Created during construction, so it posts to the looper of the thread that built the
     * activity. The countdown runs there and touches views there.
     */
    private Handler remainTimeHandler = new Handler();

    @ViewInject(R.id.btn_speech_to_text)
    private Button btn_speech_to_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        // Injection must run before initWidget and the details callback, which both use the
        // injected views.
        ViewUtils.inject(this);

        // Starts the details fetch before initWidget builds mConsulter. The callback ends in
        // setOrderState, which calls mConsulter.showConsulter.
        initData(getIntent());
        initWidget();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.consult);
    }

    /**
     * Also called from onNewIntent. Each call resets mProDoctorModel to a blank model, builds a
     * new ConsultViewModel for the given id and role, and fetches that order again.
     */
    private void initData(Intent intent){
        LogUtils.d("刷新 data");

        doctor = intent.getParcelableExtra("doctorModel");
        mProDoctorModel = new DoctorModel();
        consult_id = intent.getStringExtra("consultId");
        isApplicant = intent.getBooleanExtra("isApplicant", true);

        viewModel = new ConsultViewModel(this, consult_id, isApplicant);
        viewModel.fetchConsultDetails(consult_id, consultDetailsCallback);
    }

    private void initWidget(){
        lv_orders.initIfNot();
        mConsulter = new ShowConsulter();
        // setMode must come before setOrderState. updateViewForMode shows btn_select_doctor for
        // One_To_Many and BROADCAST, and the non-initial branch of updateViewForOrderStatus hides
        // it again. Reversing the two calls would leave the picker visible on an order that
        // already exists.
        setMode(GlobalEnum.ConsultMode.mapIntToValue(getIntent().getIntExtra("consultMode", 0)));
        setOrderState(GlobalEnum.ConsultOrderState.mapIntToValue(getIntent().getIntExtra("consultOrderState", GlobalEnum.ConsultOrderState.INITIAL.getIntValue())));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            initData(intent);
        }
    }

    private void setMode(GlobalEnum.ConsultMode mode){
        mConsultMode = mode;
        updateViewForMode(mode);
    }

    private void setOrderState(GlobalEnum.ConsultOrderState state){
        mOrderState = state;
        updateViewForOrderStatus(state);
    }

    /**
     * True when details are loaded and either the order is CONSULT_COMPLETED or any professional
     * is in WAITTING_COMMENT or CONSULT_COMPLETED. It returns false when details are null or the
     * list is empty. doctor_state is a numeric string parsed with Integer.valueOf.
     */
    private boolean hasDiagnoseRecord(){
        if(consultDetails != null){
            if(mOrderState == GlobalEnum.ConsultOrderState.CONSULT_COMPLETED){
               return true;
            }else{
                for(int i = 0; i < consultDetails.professions.size(); i++){
                    DoctorModel proDoctorModel = consultDetails.professions.get(i);
                    GlobalEnum.DoctorState mProDoctorState = GlobalEnum.DoctorState.mapIntToValue(Integer.valueOf(proDoctorModel.doctor_state));
                    if(mProDoctorState == GlobalEnum.DoctorState.WAITTING_COMMENT || mProDoctorState == GlobalEnum.DoctorState.CONSULT_COMPLETED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Result goes into the chat intent as "isFinishConsult". The applicant counts as finished when
     * no professional is CONSULTING: states [WAITTING_DIAGNOSE, CONSULTING] give false, and
     * [WAITTING_DIAGNOSE, CONSULT_COMPLETED] give true. A consulted doctor counts as finished when
     * its own state is WAITTING_DIAGNOSE, WAITTING_COMMENT or CONSULT_COMPLETED.
     */
    private boolean isFinishConsult(){
        if(mOrderState == GlobalEnum.ConsultOrderState.CONSULT_COMPLETED){
            return true;
        }else{
            if(isApplicant) {//主动问诊,检查订单中是否有正在进行的问诊
                for (int i = 0; i < consultDetails.professions.size(); i++){
                    DoctorModel proDoctorModel = consultDetails.professions.get(i);
                    GlobalEnum.DoctorState mProDoctorState = GlobalEnum.DoctorState.mapIntToValue(Integer.valueOf(proDoctorModel.doctor_state));
                    if (mProDoctorState == GlobalEnum.DoctorState.CONSULTING) {
                        return false;
                    }
                }
                return true;
            }else{//被动问诊 检查自己的状态
                GlobalEnum.DoctorState mProDoctorState = GlobalEnum.DoctorState.mapIntToValue(Integer.valueOf(mProDoctorModel.doctor_state));
                if (mProDoctorState == GlobalEnum.DoctorState.WAITTING_DIAGNOSE || mProDoctorState == GlobalEnum.DoctorState.WAITTING_COMMENT || mProDoctorState == GlobalEnum.DoctorState.CONSULT_COMPLETED) {
                    return true;
                }else{
                    return false;
                }
            }
        }
    }

    /**
     * True when any professional is in WAITTING_PAYMENT, the state that acceptConsult moves a
     * doctor into. Null, missing or empty lists give false.
     */
    private boolean hasAcceptOrderInProfessions(){
        if(consultDetails == null || consultDetails.professions == null || consultDetails.professions.size() == 0){
            return false;
        }else{
            for(int i = 0; i < consultDetails.professions.size(); i++){
                DoctorModel proDoctorModel = consultDetails.professions.get(i);
                GlobalEnum.DoctorState mProDoctorState = GlobalEnum.DoctorState.mapIntToValue(Integer.valueOf(proDoctorModel.doctor_state));
                if(mProDoctorState == GlobalEnum.DoctorState.WAITTING_PAYMENT){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 所有专家都不在咨询、写诊断或待评价状态时,刷新咨询单并标记为已完成
     */
    public void updateConsultOrderStateIsCompleted(){
        // With no professionals loaded nothing changes, so an empty order is never marked
        // completed here.
        if(consultDetails == null || consultDetails.professions == null || consultDetails.professions.size() == 0){
            return;
        }
        for(int i = 0; i < consultDetails.professions.size(); i++){
            DoctorModel proDoctorModel = consultDetails.professions.get(i);
            GlobalEnum.DoctorState proDoctorState = GlobalEnum.DoctorState.mapIntToValue(Integer.valueOf(proDoctorModel.getDoctor_state()));
            if(proDoctorState == GlobalEnum.DoctorState.CONSULTING
                    || proDoctorState == GlobalEnum.DoctorState.WAITTING_DIAGNOSE
                    || proDoctorState == GlobalEnum.DoctorState.WAITTING_COMMENT){
                return;
            }
        }
        // Sets CONSULT_COMPLETED at once for the view. The refetch started just before will later
        // call setOrderState again with whatever consult_state the server returns.
        viewModel.fetchConsultDetails(consult_id, consultDetailsCallback);
        setOrderState(GlobalEnum.ConsultOrderState.CONSULT_COMPLETED);
    }

    /**
     * Shows the doctor card inside include_consulter. Its injected fields stay null until
     * showConsulter is called with a non-null doctor.
     */
    private final class ShowConsulter{

        @ViewInject(R.id.custom_circle_iv_doctor_avatar)private ImageView iv_doctor_avatar;
        @ViewInject(R.id.tv_department)private TextView tv_department;
        @ViewInject(R.id.tv_doctor)private TextView tv_doctor;
        @ViewInject(R.id.tv_doctor_state)private TextView tv_doctor_state;
        @ViewInject(R.id.tv_hospital)private TextView tv_hospital;
        @ViewInject(R.id.tv_job_title)private TextView tv_job_title;


        /**
         * The background is reset to white first because only some states set their own
         * background. Without the reset, a WAITTING_PAYMENT label would keep the colored
         * background from WAITTING. When mProDoctorModel is null the default state is used, and
         * CONSULT_CANCELED shows an empty label.
         */
        private void updateDoctorStateText(){
            tv_doctor_state.setBackgroundColor(getResources().getColor(R.color.white));
            GlobalEnum.DoctorState mDoctorState = GlobalEnum.DoctorState.getDefault();
            if(mProDoctorModel != null){
                mDoctorState = GlobalEnum.DoctorState.mapIntToValue(Integer.valueOf(mProDoctorModel.getDoctor_state()));
            }
            if(mDoctorState == GlobalEnum.DoctorState.WAITTING){
                tv_doctor_state.setText("同意咨询");
                tv_doctor_state.setTextColor(getResources().getColor(R.color.white));
                tv_doctor_state.setBackgroundColor(getResources().getColor(R.color.doctor_state_agree_consult_text_color));
            }else if(mDoctorState == GlobalEnum.DoctorState.WAITTING_PAYMENT){
                tv_doctor_state.setText("待付款");
                tv_doctor_state.setTextColor(getResources().getColor(R.color.doctor_state_waiting_payment_text_color));
            }else if(mDoctorState == GlobalEnum.DoctorState.WAITTING_DIAGNOSE){
                tv_doctor_state.setText("写诊断");
                tv_doctor_state.setTextColor(getResources().getColor(R.color.white));
                tv_doctor_state.setBackgroundColor(getResources().getColor(R.color.doctor_state_diagnose_text_color));
            }else if(mDoctorState == GlobalEnum.DoctorState.WAITTING_COMMENT){
                tv_doctor_state.setText("待评价");
                tv_doctor_state.setTextColor(getResources().getColor(R.color.doctor_state_waiting_payment_text_color));
            }else if(mDoctorState == GlobalEnum.DoctorState.CONSULTING){
                tv_doctor_state.setText("咨询中");
                tv_doctor_state.setTextColor(getResources().getColor(R.color.doctor_state_consulting_payment_text_color));
            }else if(mDoctorState == GlobalEnum.DoctorState.CONSULT_COMPLETED){
                tv_doctor_state.setText("已完成");
                tv_doctor_state.setTextColor(getResources().getColor(R.color.doctor_state_completed_text_color));
            }else if(mDoctorState == GlobalEnum.DoctorState.CONSULT_CANCELED){
                tv_doctor_state.setText("");
            }
        }


        /**
         * Acts only for a consulted doctor. WAITTING accepts the order and WAITTING_DIAGNOSE opens
         * the diagnosis dialog. Every other state, and every tap by the applicant, does nothing.
         */
        @OnClick(R.id.tv_doctor_state)
        public void onConsultStateOperation(View view){
            if(!isApplicant) {
                final GlobalEnum.DoctorState mDoctorState = GlobalEnum.DoctorState.mapIntToValue(Integer.valueOf(mProDoctorModel.getDoctor_state()));
                if (mDoctorState == GlobalEnum.DoctorState.WAITTING) {
                    viewModel.acceptConsult(consult_id, new HttpInterface.HTTPCallBack() {
                        @Override
                        public void onError(String message) {
                            CCProgressHUD.showTextToast(message);
                        }

                        @Override
                        public void onComplete(Object result) {
                            CCProgressHUD.showTextToast(result.toString());
                            // Sets the state locally so the label and list change without waiting
                            // for a refetch.
                            mProDoctorModel.setDoctor_state(String.valueOf(GlobalEnum.DoctorState.WAITTING_PAYMENT.getIntValue()));
                            updateDoctorStateText();
                            lv_orders.notifyItems();
                        }
                    });
                }else if (mDoctorState == GlobalEnum.DoctorState.WAITTING_PAYMENT){
                    return;
                } else if (mDoctorState == GlobalEnum.DoctorState.WAITTING_DIAGNOSE) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View diagnoseLayout = inflater.inflate(R.layout.dialog_write_diagnose_layout, null);
                    final EditText et_Diagnose = diagnoseLayout.findViewById(R.id.et_diagnose);
                    DialogUtils.showDialog(ApplyConsultActivity.this, diagnoseLayout, "请填写诊断意见", new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onSureClick() {
                            String diagnose = et_Diagnose.getText().toString().trim();

                            // The text is trimmed first, so input of only spaces counts as empty
                            // and nothing is sent.
                            if (TextUtils.isEmpty(diagnose)) {
                                CCProgressHUD.showTextToast("诊断信息不能为空!");
                                return;
                            }

                            viewModel.consultDiagnosis(consult_id, diagnose, new HttpInterface.HTTPCallBack() {
                                @Override
                                public void onError(String message) {
                                    CCProgressHUD.showTextToast(message);
                                }

                                @Override
                                public void onComplete(Object result) {
                                    //修改医生咨询的数据状态
                                    CCProgressHUD.showTextToast("请等待患者评价!");
                                    mProDoctorModel.setDoctor_state(String.valueOf(GlobalEnum.DoctorState.WAITTING_COMMENT.getIntValue()));
                                    // Setting the same order state again re-runs
                                    // updateViewForOrderStatus, so the new WAITTING_COMMENT state
                                    // shows in the bar and on the card.
                                    setOrderState(mOrderState);
                                }
                            });
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                } else if (mDoctorState == GlobalEnum.DoctorState.CONSULTING) {
                    return;
                } else if (mDoctorState == GlobalEnum.DoctorState.CONSULT_COMPLETED) {
                    return;
                }

            }
        }

        /**
         * A null doctor leaves the card as it was. The views are injected on each call before
         * being filled, and the state label is shown only to a consulted doctor.
         */
        public void showConsulter(DoctorModel doctorModel){
            if(doctorModel != null) {
                ViewUtils.inject(this, include_consulter);
                tv_doctor.setText(doctorModel.getDoctor_name());
                tv_hospital.setText(doctorModel.getDoctor_hospital());
                tv_department.setText(doctorModel.getDoctor_department_sub());
                if(isApplicant){
                    tv_doctor_state.setVisibility(View.GONE);
                }else{
                    tv_doctor_state.setVisibility(View.VISIBLE);
                    updateDoctorStateText();
                }

                XUtilsImageLoader.getBitmapUtils().displayForDoctor(iv_doctor_avatar, doctorModel.doctor_headphoto);
            }
        }

    }

    /**
     * One_To_One lists only the doctor from the intent, when there is one, and hides the doctor
     * picker. The other two modes show the picker with a mode-specific hint, and the list is
     * filled later from the SELECT_DOCTORS result.
     */
    private void updateViewForMode(GlobalEnum.ConsultMode mode){
        if(mode == GlobalEnum.ConsultMode.One_To_One){
            tv_apply_consult.setText(R.string.apple_consult);
            tv_apply_consult2.setVisibility(View.GONE);
            if(doctor != null){
                List<DoctorModel> doctorList = new ArrayList<DoctorModel>();
                doctorList.add(doctor);
                lv_orders.setDoctorList(doctorList);
            }
            btn_select_doctor.setVisibility(View.GONE);
        }else if(mode == GlobalEnum.ConsultMode.One_To_Many){
            tv_apply_consult.setText(R.string.send_apply);
            tv_apply_consult2.setText(R.string.select_specialist_hint);
            tv_apply_consult2.setVisibility(View.VISIBLE);
            btn_select_doctor.setVisibility(View.VISIBLE);
        }else if(mode == GlobalEnum.ConsultMode.BROADCAST){
            tv_apply_consult.setText(R.string.send_apply);
            tv_apply_consult2.setText(R.string.location_specialist_hint);
            tv_apply_consult2.setVisibility(View.VISIBLE);
            btn_select_doctor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INITIAL shows the form as editable with patient and doctor pickers. Every other state makes
     * the fields read-only and shows the progress bar, whose text and color depend on the state.
     * Every state ends by refreshing the consulter card.
     */
    private void updateViewForOrderStatus(GlobalEnum.ConsultOrderState state){
        //问诊状态为初始化时
        if(state == GlobalEnum.ConsultOrderState.INITIAL){
            rl_consult_type.setVisibility(View.VISIBLE);
            rl_select_patient.setVisibility(View.VISIBLE);
            rl_patient_information.setVisibility(View.GONE);
            rl_consult_purpose.setVisibility(View.GONE);
            tv_consult_progress.setVisibility(View.GONE);
            tv_apply_consult.setVisibility(View.VISIBLE);
            tv_apply_consult2.setVisibility(View.VISIBLE);
            ll_consult_bottom_opration.setVisibility(View.GONE);
            ll_patient_information.setPadding(CommonUtils.dp2px(this, 30), 0, CommonUtils.dp2px(this, 15), 0);
            btn_speech_to_text.setVisibility(View.VISIBLE);

            et_condition.setEnabled(true);
            et_patient_age.setEnabled(true);
            et_patient_sex.setEnabled(true);
            et_patient_diagnose.setEnabled(true);

        }else{//问诊非初始化状态
            btn_speech_to_text.setVisibility(View.GONE);
            btn_select_doctor.setVisibility(View.GONE);
            rl_consult_type.setVisibility(View.GONE);
            rl_select_patient.setVisibility(View.GONE);
            rl_patient_information.setVisibility(View.VISIBLE);
            rl_consult_purpose.setVisibility(View.VISIBLE);
            tv_consult_progress.setVisibility(View.VISIBLE);
            tv_apply_consult.setVisibility(View.GONE);
            tv_apply_consult2.setVisibility(View.GONE);
            ll_consult_bottom_opration.setVisibility(View.GONE);
            // A consulted doctor never sees the progress bar. Later branches may still make it
            // visible or INVISIBLE for that role.
            if(!isApplicant){//被动问诊 隐藏问诊进度按钮
                rl_apply_consult_opration.setVisibility(View.GONE);
            }
            ll_patient_information.setPadding(CommonUtils.dp2px(this, 15), 0, CommonUtils.dp2px(this, 15), 0);

            et_condition.setEnabled(false);
            et_patient_age.setEnabled(false);
            et_patient_sex.setEnabled(false);
            et_patient_diagnose.setEnabled(false);

            // Parses the user's own doctor state. mProDoctorModel must hold a numeric doctor_state
            // here, or Integer.valueOf throws.
            GlobalEnum.DoctorState mProDoctorState = GlobalEnum.DoctorState.mapIntToValue(Integer.valueOf(mProDoctorModel.getDoctor_state()));
            //问诊操作步骤视图
            if(state == GlobalEnum.ConsultOrderState.WAITTING){
                // Once a doctor is waiting for payment the order can no longer be cancelled from
                // here, so the bar is hidden.
                if(hasAcceptOrderInProfessions()){//有专家已接单,不显示底部的操作流程
                    rl_apply_consult_opration.setVisibility(View.GONE);
                }else {
                    rl_apply_consult_opration.setBackgroundColor(getResources().getColor(R.color.consult_order_state_waiting_bg_color));
                    tv_consult_progress.setText("取消咨询");
                    if (consultDetails != null){
                        // Any running countdown is removed before a new one is posted. Repeated
                        // setOrderState calls would otherwise stack countdowns, each taking 1000
                        // ms off its own copy every second.
                        remainTimeHandler.removeCallbacks(remainTimeRunnable);
                        remainTimeRunnable = new ConsultOrderRemainTimeRunnable(consultDetails.remaintimes);
                        remainTimeHandler.post(remainTimeRunnable);
                    }
                }

            }else if(state == GlobalEnum.ConsultOrderState.CONSULTING){
                tv_consult_progress.setText("点击查看咨询详情");
                if(remainTimeRunnable != null){
                    remainTimeHandler.removeCallbacks(remainTimeRunnable);
                }
                // && binds tighter than ||. The block runs for the applicant, or for a doctor
                // whose state value is at least CONSULTING and not CONSULT_CANCELED, which depends
                // on the numeric order of DoctorState values.
                if(isApplicant ||
                        mProDoctorState.getIntValue() >= GlobalEnum.DoctorState.CONSULTING.getIntValue() && mProDoctorState != GlobalEnum.DoctorState.CONSULT_CANCELED){
                    // With a diagnosis already written, the record and chat-history buttons
                    // replace the bar. INVISIBLE keeps the bar's layout space.
                    if(hasDiagnoseRecord()){
                        ll_consult_bottom_opration.setVisibility(View.VISIBLE);
                        rl_apply_consult_opration.setVisibility(View.INVISIBLE);
                    }else{
                        rl_apply_consult_opration.setVisibility(View.VISIBLE);
                        rl_apply_consult_opration.setBackgroundColor(getResources().getColor(R.color.rl_consult_location_specialist_bg_color));
                    }
                }
            }else if(state == GlobalEnum.ConsultOrderState.CONSULT_COMPLETED){
                if(isApplicant || mProDoctorState == GlobalEnum.DoctorState.CONSULT_COMPLETED) {
                    ll_consult_bottom_opration.setVisibility(View.VISIBLE);
                    rl_apply_consult_opration.setVisibility(View.INVISIBLE);
                }
            }else if(state == GlobalEnum.ConsultOrderState.CONSULT_CANCELED){
                tv_consult_progress.setText("已取消");
                tv_consult_progress.setTextColor(getResources().getColor(R.color.ydyl_default_textview_gray_color));
                rl_apply_consult_opration.setBackgroundColor(getResources().getColor(R.color.ydyl_default_light_bg_color));
            }


            // The list takes the server's professionals, consult code and role only once details
            // are loaded. Before that it keeps what updateViewForMode or the picker set.
            if (consultDetails != null) {
                lv_orders.setApplicant(consultDetails.isApplicantMySelf());
                lv_orders.setConsultId(consult_id);
                lv_orders.setConsultCode(consultDetails.consult_code);
                lv_orders.setDoctorList(consultDetails.professions);
            }
        }

        mConsulter.showConsulter(viewModel.getApplicantDoctor());

    }

    @OnClick({R.id.btn_diagnose,R.id.btn_treatment})
    public void onSelectConsultTypeClick(Button btn_consultType){
        // Each tap flips the button's selected state, and getConsultPurpose builds the purpose
        // text from these states.
        btn_consultType.setSelected(!btn_consultType.isSelected());
        if(btn_consultType.getId() == btn_diagnose.getId()){
            mConsultTypeStr = btn_consultType.getText().toString();
        }
    }

    @OnClick(R.id.btn_medicalrecord)
    public void onMedicalRecordClick(View view){
        Intent intent = new Intent(this,PatientCaseListActivity.class);
        intent.putExtra("isView", true);
        // Needs loaded details for the patient id.
        intent.putExtra("patientid", consultDetails.getPatient_id());
        startActivity(intent);
    }

    /**
     * 使用科大讯飞语音转文字
     * @param view
     */
    @OnClick(R.id.btn_speech_to_text)
    public void onSpeechToTextClick(View view){
        // The buffer is cleared so the previous session's results are not carried over. onResult
        // can fire several times, and only the last call (isLast true) appends the text after a space.
        viewModel.clearSpeechResultBuffer();
        RecognizerDialog iatDialog = new RecognizerDialog(this, new InitListener() {
            @Override
            public void onInit(int errorCode) {
                LogUtils.d("科大讯飞 onInit " + errorCode);
            }
        });

        iatDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                LogUtils.d("科大讯飞 onResult" + recognizerResult.getResultString() + " isLast " + isLast);
                String text = viewModel.printSpeechResult(recognizerResult);

                if(isLast){
                    // Appends after a space. A field holding "A" and a final result "B" become "A
                    // B", and an empty field becomes " B".
                    et_condition.setText(et_condition.getText().toString() + " " + text);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                LogUtils.d("科大讯飞 onError" + speechError.getMessage());
            }
        });
        iatDialog.show();
    }

    @OnClick(R.id.btn_select_patients)
    public void onSelectPatientClick(View view){
        Intent intent = new Intent(this,MyPatientActivity.class);
        intent.putExtra("isConsult", true);
        // The chosen patient comes back in onActivityResult as the "patientModel" extra.
        startActivityForResult(intent, SELECT_PATIENT);
    }

    @OnClick(R.id.btn_select_doctor)
    public void onSelectDoctorClick(View view){
        Intent intent = new Intent(this,SpecialistActivity.class);
        Bundle b = new Bundle();
        // Passes the current mode so the specialist screen can match it. The chosen doctors come
        // back as "checkedDoctors".
        b.putInt("mode", mConsultMode.getIntValue());
        intent.putExtras(b);
        startActivityForResult(intent, SELECT_DOCTORS);
    }

    @OnClick(R.id.btn_add_attachment)
    public void onAddAttachmentClick(View view){
        Intent intent = new Intent(this,AttachmentActivity.class);
        Bundle b = new Bundle();
        b.putInt("attachmentType", AttachmentActivity.FILE_SELECT_CODE);
        b.putParcelableArrayList("attachments", fileAttachments);
        // The current list is handed over for viewing. Adding is allowed only before the order is
        // created.
        b.putBoolean("isAllowAddAttachment", mOrderState == GlobalEnum.ConsultOrderState.INITIAL);
        intent.putExtras(b);
        startActivityForResult(intent, AttachmentActivity.FILE_SELECT_CODE);
    }

    @OnClick(R.id.btn_add_picture)
    public void onAddPictureClick(View view){
        Intent intent = new Intent(this,AttachmentActivity.class);
        Bundle b = new Bundle();
        b.putInt("attachmentType", AttachmentActivity.PICTURE_SELECT_CODE);
        b.putParcelableArrayList("attachments", pictureAttachments);
        b.putBoolean("isAllowAddAttachment", mOrderState == GlobalEnum.ConsultOrderState.INITIAL);
        intent.putExtras(b);
        startActivityForResult(intent, AttachmentActivity.PICTURE_SELECT_CODE);
    }

    @OnClick(R.id.ll_diagnose_record)
    public void onDiagnoseRecord(View view){
        Intent intent = new Intent(ApplyConsultActivity.this, DiagnoseRecordActivity.class);
        intent.putExtra("consultid", consult_id);
        startActivity(intent);
    }

    @OnClick(R.id.ll_consult_record)
    public void onConsultRecord(View view){
        startDiscussionChat();
    }

    /**
     * Joins the labels of the selected buttons with a comma, diagnose first. With both selected
     * the result is "<diagnose label>,<treatment label>"; with neither it is the empty string,
     * which onApplyConsultOperationClick rejects.
     */
    private String getConsultPurpose(){
        StringBuilder sb = new StringBuilder();
        if(btn_diagnose.isSelected()){
            sb.append(btn_diagnose.getText().toString());
        }

        if(btn_treatment.isSelected()){
            if(sb.length() > 0){
                sb.append(",");
            }

            sb.append(btn_treatment.getText().toString());
        }

        return sb.toString();
    }

    /**
     * Second upload step: registers the URLs already stored by uploadAttachmentsToAliOSS with the
     * order. On error the dialog closes and the bar is re-enabled so the user can submit again.
     */
    private void uploadFilesToServer(final String consultId, List<String> fileUrls){
        viewModel.uploadAttachments(consultId, fileUrls, new HttpInterface.HTTPCallBack() {
            @Override
            public void onError(String message) {
                CCProgressHUD.dismissDialog();
                CCProgressHUD.showTextToast(message);
                rl_apply_consult_opration.setEnabled(true);
            }

            @Override
            public void onComplete(Object result) {
                CCProgressHUD.showDialog(ApplyConsultActivity.this, "附件已上传完毕,通知专家接单!");
                // Notifies with the consult_id field, which applyConsult set before starting the
                // upload.
                notifyProfessional(consult_id);
            }
        });
    }

    /**
     * Last step of applying. It joins the listed doctors' mobile numbers with "|" and no trailing
     * separator, so three doctors give "a|b|c". Success closes the progress dialog, shows a notice
     * and refetches details, whose callback moves the view out of INITIAL.
     */
    private void notifyProfessional(final String consultId){
        // With no doctors there is no one to notify, so the bar is re-enabled. The order created
        // before this point is kept.
        if(lv_orders.getDoctorList() == null || lv_orders.getDoctorList().size() == 0){
            CCProgressHUD.showTextToast("没有需要通知的专家！");
            rl_apply_consult_opration.setEnabled(true);
            return;
        }

        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < lv_orders.getDoctorList().size(); i++){
            String doctorPhone = lv_orders.getDoctorList().get(i).getDoctor_mobile();
            sb.append(doctorPhone);
            if(i < lv_orders.getDoctorList().size() - 1){
                sb.append("|");
            }

        }


        final String professions = sb.toString();
        viewModel.notifyProfessional(consultId, professions, new HttpInterface.HTTPCallBack() {
            @Override
            public void onError(String message) {
                CCProgressHUD.dismissDialog();
                CCProgressHUD.showTextToast(message);
                rl_apply_consult_opration.setEnabled(true);
            }

            @Override
            public void onComplete(Object result) {
                CCProgressHUD.dismissDialog();
                View dialogNotifyView = View.inflate(getApplicationContext(), R.layout.dialog_notify_professional_layout, null);
                DialogUtils.showDialog(ApplyConsultActivity.this, dialogNotifyView, "", null);

                viewModel.fetchConsultDetails(consultId, consultDetailsCallback);
            }
        });
    }

    /**
     * Single refresh path for order details, used by initData, notifyProfessional and
     * updateConsultOrderStateIsCompleted. Results that are not a ConsultDetailsModel are ignored.
     */
    private HttpInterface.HTTPCallBack consultDetailsCallback = new HttpInterface.HTTPCallBack() {
        @Override
        public void onError(String message) {
            CCProgressHUD.showTextToast(message);
        }

        @Override
        public void onComplete(final Object result) {
            if(result instanceof ConsultDetailsModel){
                LogUtils.d("刷新咨询单");
                consultDetails = (ConsultDetailsModel)result;
                isApplicant = consultDetails.isApplicantMySelf();
                List<HashMap<String, String>> attachments = consultDetails.attachment;
                // Both lists are cleared before refilling, so a second refresh does not duplicate
                // entries. Each path goes to the picture list when FileUtils.isPhoto accepts it
                // and to the file list otherwise.
                pictureAttachments.clear();
                fileAttachments.clear();
                for (int i = 0; i < attachments.size(); i++) {
                    String filePath = attachments.get(i).get("attachment_path");
                    Uri fileUri = Uri.parse(filePath);
                    if (FileUtils.isPhoto(filePath)) {
                        pictureAttachments.add(fileUri);
                    } else {
                        fileAttachments.add(fileUri);
                    }
                }

                attachmentCount = fileAttachments.size();
                tv_attchment_file_number.setText(fileAttachments.size() + "");
                // pictureCount takes the count of both kinds here, not pictures only. applyConsult
                // only tests attachmentCount + pictureCount > 0.
                pictureCount = attachments.size();
                tv_attchment_picture_number.setText(pictureAttachments.size() + "");

                // The last professional whose mobile equals the current user's phone becomes
                // mProDoctorModel. With no match, the earlier value, possibly the blank model, is
                // kept.
                for(int i = 0; i < consultDetails.professions.size(); i++){
                    DoctorModel proDoctorModel = consultDetails.professions.get(i);
                    if(TextUtils.equals(proDoctorModel.doctor_mobile, YDYLUser.currentUser().phoneNumber)){
                        mProDoctorModel = proDoctorModel;
                    }
                }

                tv_consult_purpose_fill.setText(consultDetails.getConsult_purpose());

                et_condition.setText(consultDetails.getPatient_illness());
                et_patient_age.setText(consultDetails.getPatient_age());
                et_patient_sex.setText(consultDetails.getPatient_sex());
                et_patient_diagnose.setText(consultDetails.getPatient_diagnosis());

                //刷新问诊状态
                setOrderState(GlobalEnum.ConsultOrderState.mapIntToValue(Integer.valueOf(consultDetails.consult_state)));
            }
        }
    };

    /**
     * Validates age, sex, diagnosis and illness in that order and stops at the first gap.
     * Diagnosis is required only when the purpose equals "治疗", which happens when treatment alone
     * is selected and its label is exactly that text. The caller must make sure patient is
     * non-null.
     */
    private void applyConsult() {
        //发起咨询操作
        String patientId = patient.getPatient_id();
        final String patientAge = et_patient_age.getText().toString().trim();
        final String patientSex = et_patient_sex.getText().toString().trim();
        String patientDiagnosis = et_patient_diagnose.getText().toString().trim();
        final String patientIllness = et_condition.getText().toString().trim();

        if(TextUtils.isEmpty(patientAge)){
            CCProgressHUD.showTextToast("请填写患者年龄");
            return;
        }else if(TextUtils.isEmpty(patientSex)){
            CCProgressHUD.showTextToast("请填写患者性别");
            return;
        }else if(TextUtils.equals(getConsultPurpose(), "治疗") && TextUtils.isEmpty(patientDiagnosis)){
            CCProgressHUD.showTextToast("请填写诊断信息");
            return;
        }else if(TextUtils.isEmpty(patientIllness)){
            CCProgressHUD.showTextToast("请填写基本病情");
            return;
        }else{
            // Disabled so a second tap cannot create a second order while this one is in flight.
            // Every failure path below re-enables it.
            rl_apply_consult_opration.setEnabled(false);
            viewModel.applyConsult(mConsultMode,
                    getConsultPurpose(),
                    patientId,
                    patient.getPatient_name(),
                    patientAge,
                    patientSex,
                    patientDiagnosis,
                    patientIllness,
                    new HttpInterface.HTTPCallBack() {

                        @Override
                        public void onError(String errorMessage) {
                            CCProgressHUD.showTextToast(errorMessage);
                            rl_apply_consult_opration.setEnabled(true);
                        }

                        @Override
                        public void onComplete(Object obj) {

                            if(obj instanceof ResponseResult<?>) {
                                ResponseResult<List<HashMap<String, String>>> responseResult = (ResponseResult<List<HashMap<String, String>>>) obj;
                                // The new order id is the "consult_id" of the first response item.
                                // The view model gets it before any upload or notification uses
                                // it.
                                consult_id = responseResult.items.get(0).get("consult_id");
                                viewModel.setConsultId(consult_id);

                                if (TextUtils.isEmpty(consult_id)) {
                                    CCProgressHUD.showTextToast("未能创建咨询单,请稍后重试!");
                                    rl_apply_consult_opration.setEnabled(true);
                                    return;
                                }

                                // With attachments, the files are stored first and their URLs
                                // registered next, and only then are the doctors notified. Without
                                // attachments notification happens at once. Pictures come before
                                // files in the upload list.
                                if (attachmentCount + pictureCount > 0) {

                                    CCProgressHUD.showDialog(ApplyConsultActivity.this, "上传附件请稍后...");

                                    List<Uri> files = new ArrayList<>();
                                    files.addAll(pictureAttachments);
                                    files.addAll(fileAttachments);
                                    viewModel.uploadAttachmentsToAliOSS(files, new ConsultViewModel.AttachmentUploadCallBack() {
                                        @Override
                                        public void onSuccess(List<String> list) {
                                            uploadFilesToServer(consult_id, list);
                                        }

                                        @Override
                                        public void onFailure(List<Uri> list) {
                                            CCProgressHUD.dismissDialog();
                                            CCProgressHUD.showTextToast("附件上传失败,请重试");
                                            rl_apply_consult_opration.setEnabled(true);
                                        }
                                    });
                                }else{
                                    notifyProfessional(consult_id);
                                }
                            }
                        }
                    });
        }
    }

    private Intent getRongChatIntent(Conversation.ConversationType conversationType, String targetDiscussion){
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName())
                .appendQueryParameter("targetId", targetDiscussion)
                .build();
        Intent intent = new Intent(ApplyConsultActivity.this, DoctorConversationActivity.class);
        intent.putExtra("targetId", targetDiscussion);
        intent.putExtra("conversationType", conversationType);
        intent.putExtra("title", "咨询");
        intent.putExtra("consultId", consult_id);
        intent.putExtra("isApplicant", isApplicant);
        intent.putExtra("consultPurpose", consultDetails.getConsult_purpose());
        intent.putExtra("isFinishConsult", isFinishConsult());
        intent.setData(uri);
        return intent;
    }

    /**
     * Without a discussion id the discussion is created and its id stored in consultDetails.
     * Otherwise membership is checked first. Both paths open the chat with the DISCUSSION value as
     * request code, so onActivityResult can tell when the chat is finished.
     */
    private void startDiscussionChat(){
        if(TextUtils.isEmpty(consult_id)){
            CCProgressHUD.showTextToast("无法启动会话,目标用户不存在");
        }else {

            if (TextUtils.isEmpty(consultDetails.getDiscussion_id())) {

                viewModel.createDiscussionChat(new HttpInterface.HTTPCallBack() {
                    @Override
                    public void onError(String message) {
                        CCProgressHUD.showTextToast("创建讨论组失败,请稍后再试");
                    }

                    @Override
                    public void onComplete(Object result) {
                        CCProgressHUD.showTextToast("创建讨论组成功!");
                        consultDetails.setDiscussion_id(result.toString());
                        startActivityForResult(getRongChatIntent(Conversation.ConversationType.DISCUSSION, result.toString()), Conversation.ConversationType.DISCUSSION.getValue());
                    }
                });

            } else {

                viewModel.checkIsJoinDiscussion(new HttpInterface.HTTPCallBack() {
                    @Override
                    public void onError(String message) {
                        CCProgressHUD.showTextToast(message);
                    }

                    @Override
                    public void onComplete(Object result) {
                        CCProgressHUD.showTextToast("加入讨论组成功!");
                        startActivityForResult(getRongChatIntent(Conversation.ConversationType.DISCUSSION, consultDetails.getDiscussion_id()), Conversation.ConversationType.DISCUSSION.getValue());
                    }
                });
            }
        }
    }

    /**
     * INITIAL checks the purpose, supplies an empty patient if none was chosen, and requires at
     * least one doctor before applying. WAITTING cancels the order. CONSULT_CANCELED does nothing,
     * and every other state opens the chat.
     */
    @OnClick(R.id.rl_apply_consult_opration)
    public void onApplyConsultOperationClick(View button){
        if(mOrderState == GlobalEnum.ConsultOrderState.INITIAL){

            if(TextUtils.isEmpty(getConsultPurpose())){
                CCProgressHUD.showTextToast("请选择咨询目的");
                return;
            }

            if(patient == null){
                patient = new PatientModel();
            }

            if(lv_orders.getDoctorList() == null || lv_orders.getDoctorList().size() == 0){
                CCProgressHUD.showTextToast("请选择要咨询的医生");
            }else{
                applyConsult();
            }

        }else if(mOrderState == GlobalEnum.ConsultOrderState.WAITTING){

            //取消咨询
            if(remainTimeRunnable != null && remainTimeRunnable.remainTimes <= 0){
                viewModel.cancelConsult(consult_id, new HttpInterface.HTTPCallBack() {
                    @Override
                    public void onError(String message) {
                        CCProgressHUD.showTextToast(message);
                    }

                    @Override
                    public void onComplete(Object result) {
                        CCProgressHUD.showTextToast(result.toString());
                        // After the server cancels, the view model is told the consult is over,
                        // and the screen switches to the cancelled look without refetching.
                        viewModel.finishConsult();
                        setOrderState(GlobalEnum.ConsultOrderState.CONSULT_CANCELED);
                    }
                });
            }

        }else if(mOrderState != GlobalEnum.ConsultOrderState.CONSULT_CANCELED){
            startDiscussionChat();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == SELECT_PATIENT){
            if(data == null) return;
            // Replaces the patient and copies its age, sex and diagnosis into the editable fields.
            // A null patient leaves the fields as they were.
            patient = data.getExtras().getParcelable("patientModel");
            if (patient != null) {
                btn_select_patients.setText(patient.getPatient_name());
                et_patient_age.setText(patient.getPatient_age());
                et_patient_sex.setText(patient.getPatient_sex());
                et_patient_diagnose.setText(patient.getPatient_diagnosis());
            }
        }

        if(requestCode == SELECT_DOCTORS){
            if(data != null){
                final List<DoctorModel> checkedDoctors = data.getExtras().getParcelableArrayList("checkedDoctors");
                if(checkedDoctors != null){
                    lv_orders.setDoctorList(checkedDoctors);
                }
            }
        }else if(requestCode == PAYMENT_RESULT){
            // data must be non-null when the payment succeeded.
            if(resultCode == PaymentActivity.PAYMENT_SUCCESS){
                //支付完成
                String targetDoctorPhone = data.getStringExtra("targetDoctorPhone");

                // Finds the doctor whose mobile matches the paid doctor and stops at the first
                // match. That doctor is marked CONSULTING, the order switches to CONSULTING, and
                // the doctor's phone is added to the discussion with no callback.
                for(int i = 0; i < consultDetails.professions.size(); i++){
                    DoctorModel targetDoctorModel = consultDetails.professions.get(i);
                    if(TextUtils.equals(targetDoctorPhone, targetDoctorModel.getDoctor_mobile())){
                        LogUtils.d("医生 " + targetDoctorPhone + " 支付成功!");

                        targetDoctorModel.setDoctor_state(String.valueOf(GlobalEnum.DoctorState.CONSULTING.getIntValue()));
                        setOrderState(GlobalEnum.ConsultOrderState.CONSULTING);

                        ArrayList<String> userIds = new ArrayList<>();
                        userIds.add(targetDoctorPhone);
                        viewModel.addMemberToDiscussion(userIds, null);
                        break;
                    }
                }
            }
        }else if(requestCode == Conversation.ConversationType.DISCUSSION.getValue()){
            // FINISH_CONVERSATION means the chat ended. The applicant finishes the consult. The
            // doctor moves itself to WAITTING_DIAGNOSE and finishes only when no one is still
            // consulting.
            if(resultCode == DoctorConversationActivity.FINISH_CONVERSATION){
                if(isApplicant) {
                    viewModel.finishConsult();
                }else{
                    // Moving to WAITTING_DIAGNOSE takes this doctor out of the CONSULTING group,
                    // so hasConsulting can report that no one else is consulting.
                    mProDoctorModel.setDoctor_state(String.valueOf(GlobalEnum.DoctorState.WAITTING_DIAGNOSE.getIntValue()));
                    if(!viewModel.hasConsulting()) {
                        viewModel.finishConsult();
                    }
                }
                // Redraws the list and the card so the state changes made above appear.
                lv_orders.notifyItems();
                mConsulter.showConsulter(viewModel.getApplicantDoctor());
            }
        }else{
            if(data != null) {
                // The list returned by AttachmentActivity replaces the old list, and its size
                // becomes the new count. A result without this list is logged and ignored.
                ArrayList<Uri> attachments = data.getExtras().getParcelableArrayList("attachments");
                if(attachments == null){
                    LogUtils.d("异常附件");
                    return;
                }
                if (requestCode == AttachmentActivity.FILE_SELECT_CODE) {
                    fileAttachments = attachments;
                    attachmentCount = attachments.size();
                    tv_attchment_file_number.setText(fileAttachments.size() + "");
                } else if (requestCode == AttachmentActivity.PICTURE_SELECT_CODE) {
                    pictureAttachments = attachments;
                    pictureCount = attachments.size();
                    tv_attchment_picture_number.setText(pictureAttachments.size() + "");
                }
            }
        }
    }


    /**
     * Counts down in milliseconds from the server's remaintimes, which must be a numeric string.
     * Each run takes off 1000 and reposts itself one second later. From 3000 the label shows 2000,
     * 1000 and 0, and the next run sees 0, shows the plain label and stops. Cancelling is allowed
     * once remainTimes is at or below zero.
     */
    class ConsultOrderRemainTimeRunnable implements Runnable {
        private long remainTimes;

        public ConsultOrderRemainTimeRunnable(String remainTime){
            remainTimes = Long.valueOf(remainTime);
        }

        @Override
        public void run() {
            if(remainTimes > 0){
                remainTimes = remainTimes - 1000;
                tv_consult_progress.setText("取消咨询  " + CommonUtils.calculateDuration(remainTimes));
                remainTimeHandler.postDelayed(this, 1000);
            }else{
                //剩余时间结束
                tv_consult_progress.setText("取消咨询");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the countdown does not update views after the activity is
        // destroyed.
        remainTimeHandler.removeCallbacks(remainTimeRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
