/*
 * Lets a doctor create, edit or delete one patient case record: a stage chosen from a radio group,
 * a text summary of the illness, and up to six picture slots. A serialized "case" extra in the
 * launching intent makes the screen an editor: onCreate fills the form from it, and submit sends a
 * modify request instead of a save request. Pictures come from the gallery or the camera and go
 * through the system crop activity. The cropped file Uri is shown in the tapped slot and queued in
 * list. After the case request succeeds, uploadImages sends the queued files to object storage and
 * records each returned URL as an attachment before the activity finishes.
 */
package com.belsaren.ydyl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.BaseActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.melnoren.ydyl.viewmodels.ConsultViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.models.CaseModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_add_case)
public class PatientCaseModefyActivity extends BaseActivity {

    //请求相册
    public static int PHOTO_REQUEST_GALLERY = 101;
    //请求相机
    public static int PHOTO_REQUEST_CAMERA = 102;
    // 请求截图
    public static int PHOTO_REQUEST_CUT = 103;

    /**
     * The chosen stage is kept in this group's tag rather than read from the checked button;
     * onCreate seeds the tag and updates it on every change, and submitBtnClick reads it back.
     */
    @ViewInject(R.id.radionGroup)
    RadioGroup caseTypeRadionGroup;
    @ViewInject(R.id.shouzhenRadion)
    RadioButton shouzhenRadion;
    @ViewInject(R.id.fuzhenRadion)
    RadioButton fuzhenRadion;
    @ViewInject(R.id.zhuyuanRadion)
    RadioButton zhuyuanRadion;
    @ViewInject(R.id.shoushuRadion)
    RadioButton shoushuRadion;
    @ViewInject(R.id.chuyuanRadion)
    RadioButton chuyuanRadion;

    @ViewInject(R.id.illnessBriefEditText)
    EditText illnessBriefEditText;

    /**
     * A slot's tag holds its state: null means untouched (a server attachment in edit mode, or the
     * add image), "0" means emptied, and a Uri means a locally picked image waiting in list.
     */
    @ViewInject(R.id.caseImageView0)
    ImageView caseImageView0;
    @ViewInject(R.id.caseImageView1)
    ImageView caseImageView1;
    @ViewInject(R.id.caseImageView2)
    ImageView caseImageView2;
    @ViewInject(R.id.caseImageView3)
    ImageView caseImageView3;
    @ViewInject(R.id.caseImageView4)
    ImageView caseImageView4;
    @ViewInject(R.id.caseImageView5)
    ImageView caseImageView5;
    @ViewInject(R.id.deleteBtn)
    Button deleteBtn;

    /**
     * A null or "0" tag means no local image, so the tap either deletes a server attachment or
     * picks a new image; otherwise the slot's Uri is dropped from the upload queue and the slot is
     * reset to the add image.
     */
    @OnClick(R.id.caseImageView0)
    void caseImageView0Click(View view) {
        if (caseImageView0.getTag() == null || caseImageView0.getTag().toString().equals("0")) {
            deleteOrAddImageView(0);
        } else {
            // Removes by object, so the Uri stored as the tag must be the same object that
            // onActivityResult added to list.
            list.remove(caseImageView0.getTag());
            caseImageView0.setImageDrawable(getResources().getDrawable(R.drawable.btn_image_add));
            caseImageView0.setTag("0");
        }
    }

    /**
     * Same tag logic as slot 0, for index 1.
     */
    @OnClick(R.id.caseImageView1)
    void caseImageView1Click(View view) {
        if (caseImageView1.getTag() == null || caseImageView1.getTag().toString().equals("0")) {
            deleteOrAddImageView(1);

        } else {
            list.remove(caseImageView1.getTag());
            caseImageView1.setImageDrawable(getResources().getDrawable(R.drawable.btn_image_add));
            caseImageView1.setTag("0");
        }
    }

    /**
     * Same tag logic as slot 0, for index 2.
     */
    @OnClick(R.id.caseImageView2)
    void caseImageView2Click(View view) {
        if (caseImageView2.getTag() == null || caseImageView2.getTag().toString().equals("0")) {
            deleteOrAddImageView(2);
        } else {
            list.remove(caseImageView2.getTag());
            caseImageView2.setImageDrawable(getResources().getDrawable(R.drawable.btn_image_add));
            caseImageView2.setTag("0");
        }
    }

    /**
     * Same tag logic as slot 0, for index 3.
     */
    @OnClick(R.id.caseImageView3)
    void caseImageView3Click(View view) {
        if (caseImageView3.getTag() == null || caseImageView3.getTag().toString().equals("0")) {
            deleteOrAddImageView(3);
        } else {
            list.remove(caseImageView3.getTag());
            caseImageView3.setImageDrawable(getResources().getDrawable(R.drawable.btn_image_add));
            caseImageView3.setTag("0");
        }
    }

    /**
     * Same tag logic as slot 0, for index 4.
     */
    @OnClick(R.id.caseImageView4)
    void caseImageView4Click(View view) {
        if (caseImageView4.getTag() == null || caseImageView4.getTag().toString().equals("0")) {
            deleteOrAddImageView(4);
        } else {
            list.remove(caseImageView4.getTag());
            caseImageView4.setImageDrawable(getResources().getDrawable(R.drawable.btn_image_add));
            caseImageView4.setTag("0");
        }
    }

    /**
     * Same tag logic as slot 0, for index 5.
     */
    @OnClick(R.id.caseImageView5)
    void caseImageView5Click(View view) {
        if (caseImageView5.getTag() == null || caseImageView5.getTag().toString().equals("0")) {
            deleteOrAddImageView(5);
        } else {
            list.remove(caseImageView5.getTag());
            caseImageView5.setImageDrawable(getResources().getDrawable(R.drawable.btn_image_add));
            caseImageView5.setTag("0");
        }
    }

    /**
     * Created in onCreate and shared by delete, create and modify; each of those requests
     * dismisses it on both success and error.
     */
    ProgressDialog progressDialog;

    /**
     * onCreate shows deleteBtn only when the "case" extra exists, and this request depends on that
     * extra because the detail_id is read from it here.
     */
    @OnClick(R.id.deleteBtn)
    void deleteBtnClick(View view) {
        progressDialog.show();
        final CaseModel caseModel = (CaseModel) this.getIntent().getSerializableExtra("case");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
        params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
        params.addQueryStringParameter("detail_id", caseModel.getDetail_id());
        YDYLHttpRequest.getHttpRequest().deleteCaseInfo(params, new HttpInterface.HTTPCallBack() {
            @Override
            public void onError(String message) {

                progressDialog.dismiss();
                ToastUtils.show(PatientCaseModefyActivity.this, message.toString() + "");
            }

            @Override
            public void onComplete(Object object) {
                progressDialog.dismiss();
                ToastUtils.show(PatientCaseModefyActivity.this, object.toString() + "");
                // The server's reply is shown as the message, and the screen closes only on
                // success; on error it stays open for a retry.
                PatientCaseModefyActivity.this.finish();

            }
        });
    }

    @OnClick(R.id.submitBtn)
    void submitBtnClick(View view) {
        // The tag may hold a CharSequence taken from a radio button's text, so toString turns it
        // into the plain stage name sent to the server.
        final String case_type = caseTypeRadionGroup.getTag().toString();
        final String illness_brief = illnessBriefEditText.getText().toString();

        // Stage is checked first, then the illness summary; only the first missing field is
        // reported.
        if (case_type.equals("")) {
            ToastUtils.show(this, "请选择阶段");
        } else if (illness_brief.equals("")) {
            ToastUtils.show(this, "请填写病情");
        } else {

            // Re-read from the intent on each submit: null selects creating a new case, non-null
            // selects modifying that record.
            final CaseModel caseModel = (CaseModel) this.getIntent().getSerializableExtra("case");

            if (caseModel == null) {
                progressDialog.show();
//                存储当前时间
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // Only new cases send a diagnosis date: today's local date in yyyy-MM-dd form. The
                // modify branch sends no date.
                final String diagnosis_date = formatter.format(new Date());
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
                params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
                params.addQueryStringParameter("case_type", case_type);
                params.addQueryStringParameter("illness_brief", illness_brief);
                params.addQueryStringParameter("diagnosis_date", diagnosis_date);
                // patientid comes from the launching intent and is null if the caller did not pass
                // the extra.
                params.addQueryStringParameter("patientid", patientid);

                YDYLHttpRequest.getHttpRequest().savePatientCasedetail(params, new HttpInterface.HTTPCallBack() {
                    @Override
                    public void onError(String message) {
                        ToastUtils.show(PatientCaseModefyActivity.this, message.toString() + "");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onComplete(Object object) {
                        progressDialog.dismiss();
                        ToastUtils.show(PatientCaseModefyActivity.this, "成功");

                        // Images can only be attached once the server returns the new record's
                        // "detailid". With images, the activity is finished from the upload callback.
                        if (list.size() != 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                String detailid = jsonObject.getString("detailid");
                                uploadImages(detailid, new UploadCallback() {
                                    @Override
                                    public void success() {
                                        PatientCaseModefyActivity.this.finish();
                                    }
                                });
                            } catch (JSONException e) {
                                // If the reply is not JSON or lacks "detailid", the trace is
                                // printed, the images stay queued and the activity remains open.
                                e.printStackTrace();
                            }

                        } else {
                            PatientCaseModefyActivity.this.finish();
                        }

                    }
                });
            } else {
                progressDialog.show();
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
                params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
                params.addQueryStringParameter("case_type", case_type);
                // The modify request identifies the record by its detail_id and resends the stage
                // and the summary.
                params.addQueryStringParameter("detail_id", caseModel.getDetail_id());
                params.addQueryStringParameter("illness_brief", illness_brief);

                YDYLHttpRequest.getHttpRequest().modifyCaseInfo(params, new HttpInterface.HTTPCallBack() {
                    @Override
                    public void onError(String message) {

                        progressDialog.dismiss();
                        ToastUtils.show(PatientCaseModefyActivity.this, message.toString() + "");

                    }

                    @Override
                    public void onComplete(Object object) {
                        progressDialog.dismiss();

                        ToastUtils.show(PatientCaseModefyActivity.this, object.toString() + "");


                        // With no picked images, uploadImages calls success at once, so the
                        // activity finishes right away.
                        uploadImages(caseModel.getDetail_id(), new UploadCallback() {
                            @Override
                            public void success() {
                                PatientCaseModefyActivity.this.finish();
                            }
                        });
                    }
                });
            }

        }
    }

    ImageView[] imageList;

    /**
     * Holds the slot index of the last tap. It is set before the picker dialog opens and read in
     * onActivityResult after the crop returns, so it must not change in between.
     */
    int imageIndex = 0;//点击图片位置

    List<ImageView> imageViewList;//这个用来存ImageView当我删除指定Imageview时用

    // 声明文件对象
    File tempFile;

    /**
     * imageFileLocation and imageUri hold the crop output target. crop sets both and
     * onActivityResult reads imageUri when the crop returns, so only one crop can be pending at a
     * time.
     */
    String imageFileLocation;

    Uri imageUri;

    /**
     * Called once all picked images have been stored as attachments, or at once when none are
     * queued.
     */
    public static interface UploadCallback {
        void success();
    }

    /**
     * Read from the "patientid" intent extra in onCreate and sent with new cases and with each
     * attachment.
     */
    String patientid;

    /**
     * Works in two stages: the queued Uris in list are uploaded together through ConsultViewModel,
     * then each returned URL is registered against detailid with a separate saveAttachment
     * request.
     */
    void uploadImages(final String detailid, final UploadCallback callback) {

        if (list.size() == 0) {
            callback.success();
        } else {

            ConsultViewModel consultViewModel = new ConsultViewModel(PatientCaseModefyActivity.this);
            consultViewModel.uploadAttachmentsToAliOSS(list, new ConsultViewModel.AttachmentUploadCallBack() {
                @Override
                public void onSuccess(final List<String> fileUrls) {


                    // One saveAttachment request per uploaded URL. Requests run in parallel, so
                    // completion order is not the loop order. A failed one keeps the screen open.
                    uploadedCount = 0;
                    for (int i = 0; i < fileUrls.size(); i++) {
                        final int position = i;

                        RequestParams params = new RequestParams();
                        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
                        params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
                        params.addQueryStringParameter("detailid", detailid);
                        params.addQueryStringParameter("attachment_path", fileUrls.get(position));
                        params.addQueryStringParameter("patientid", patientid);

                        YDYLHttpRequest.getHttpRequest().saveAttachment(params, new HttpInterface.HTTPCallBack() {
                            @Override
                            public void onError(String message) {
                                // An error shows a toast but is not counted, so success is not
                                // reached for this upload, and uploadedCount keeps its partial
                                // value until the next onSuccess resets it.
                                ToastUtils.show(PatientCaseModefyActivity.this, message);
                            }

                            @Override
                            public void onComplete(Object object) {
                                // 全部附件保存完成后回调
                                uploadedCount++;
                                // With 3 URLs, the first two completions only increment the count;
                                // the third makes uploadedCount equal 3, resets it to 0 and calls
                                // success, whatever order the replies arrive in.
                                if (uploadedCount == fileUrls.size()) {
                                    uploadedCount = 0;
                                    callback.success();
                                }


                                LogUtils.e(object.toString());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(List<Uri> files) {
                    // A failed storage upload stops here: no attachment requests are made and
                    // callback is not called, so the activity stays open with list unchanged.
                    ToastUtils.show(PatientCaseModefyActivity.this, "附件上传失败,请重试");
                }
            });

        }

    }

    /**
     * The item index picks the source: 0 opens the gallery picker and 1 opens the camera. Both
     * return through onActivityResult, which then starts the crop.
     */
    void showMyDialog() {

        String[] items = {"系统相册", "相机"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) { // 如果是0
                    gallery();
                } else if (which == 1) { // 如果是1
                    camera();
                }
            }
        });

        AlertDialog ad = builder.create();
        ad.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the ViewInject fields and binds the OnClick methods, so it must run before any
        // view is touched below.
        ViewUtils.inject(PatientCaseModefyActivity.this);

        patientid = getIntent().getStringExtra("patientid");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍后...");


        // List order is the slot index used by imageIndex, deleteOrAddImageView and attachment loading.
        imageViewList = new ArrayList<>();

        // Filling this list uses the injected views, so it must come after the inject call.
        imageViewList.add(caseImageView0);
        imageViewList.add(caseImageView1);
        imageViewList.add(caseImageView2);
        imageViewList.add(caseImageView3);
        imageViewList.add(caseImageView4);
        imageViewList.add(caseImageView5);


        // Seeds the stage with the first-visit value so a submit without touching the radios still
        // passes the empty-stage check. In edit mode, checking a radio below fires the listener
        // and overwrites it.
        caseTypeRadionGroup.setTag("首诊");
        caseTypeRadionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's label becomes the stage, so the stage sent is whatever text
                // the layout shows for that button.
                RadioButton radioButton = findViewById(checkedId);
                caseTypeRadionGroup.setTag(radioButton.getText());
            }
        });

        CaseModel caseModel = (CaseModel) getIntent().getSerializableExtra("case");
        if (caseModel != null) {
            deleteBtn.setVisibility(View.VISIBLE);
            illnessBriefEditText.setText(caseModel.getIllness_brief());
            // A stage name not in this chain leaves every radio unchanged and the tag at its
            // seeded value.
            if (caseModel.getCase_type().equals("首诊")) {
                shouzhenRadion.setChecked(true);
            } else if (caseModel.getCase_type().equals("复诊")) {
                fuzhenRadion.setChecked(true);
            } else if (caseModel.getCase_type().equals("住院")) {
                zhuyuanRadion.setChecked(true);
            } else if (caseModel.getCase_type().equals("手术")) {
                shoushuRadion.setChecked(true);
            } else if (caseModel.getCase_type().equals("出院")) {
                chuyuanRadion.setChecked(true);
            }

            // Attachment i is shown in slot i, the same index deleteOrAddImageView later uses to
            // find the attachment_id to delete. These slots keep a null tag, which marks them as
            // server images.
            List<CaseModel.Attachment> list = caseModel.getAttachmentList();
            for (int i = 0; i < list.size(); i++) {
                CaseModel.Attachment attachment = list.get(i);
                XUtilsImageLoader.getBitmapUtils().displayForDoctor(imageViewList.get(i), attachment.getAttachment_path());
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results are cropped whenever data is present, without a resultCode check; camera
        // and crop results also require RESULT_OK.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (hasSdcard()) {
                // camera() passed tempFile as EXTRA_OUTPUT, so the crop reads that file rather
                // than the intent data.
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(PatientCaseModefyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
            // The cropped image is read from imageUri, the EXTRA_OUTPUT target set in crop,
            // because return-data is false and the intent carries no bitmap.
            if (data != null) {
                Bitmap bitmap = null;
                try {
                    // If reading fails, bitmap stays null and the slot shows nothing, yet the Uri
                    // is still set as the tag and queued for upload.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Uri uri = imageUri;

                // imageIndex is the slot chosen before the picker dialog was shown.
                imageViewList.get(imageIndex).setImageBitmap(bitmap);
                imageViewList.get(imageIndex).setTag(uri);
                list.add(uri);
            }
        }
    }

    // 从相册获取
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    // 从相机获取
    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // The timestamp gives each photo its own file name. tempFile is kept in a field so
            // onActivityResult can find the photo.
            tempFile = new File(
                    Environment.getExternalStorageDirectory(),
                    System.currentTimeMillis() + ".png");
            // 从文件中创建uri
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * Starts the system crop activity for a 1:1 crop scaled to 250 by 250 pixels, written as a
     * JPEG to a new timestamped file under /sdcard.
     */
    private void crop(Uri uri) {
        imageFileLocation = "file:///sdcard/" + System.currentTimeMillis() + ".jpg";// 照片命名
        imageUri = Uri.parse(imageFileLocation);
        // 裁剪图片的Intent
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        // x:y=1:1
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Returns true in every case, so both callers always take their storage branch.
     */
    boolean hasSdcard() {
        return true;
    }

    /**
     * Queue of newly picked images waiting for upload. It is filled in onActivityResult, pruned
     * when a slot is cleared, and read by uploadImages. It only ever holds crop output Uris, never
     * server attachments.
     */
    List<Uri> list = new ArrayList<>();

    /**
     * In edit mode, an untouched slot that holds a server attachment deletes that attachment. Any
     * other slot remembers its index in imageIndex and opens the image source dialog.
     */
    void deleteOrAddImageView(final int index) {

        CaseModel caseModel = (CaseModel) this.getIntent().getSerializableExtra("case");
        if (caseModel != null) {
            List<CaseModel.Attachment> list = caseModel.getAttachmentList();
            // A slot tagged "0" was already emptied, so it goes to the picker instead. With two
            // attachments, taps on slots 0 and 1 delete, and taps on slots 2 to 5 open the picker.
            if (list.size() > index && imageViewList.get(index).getTag() == null)
                deleteattachment(list.get(index).getAttachment_id(), new DeleteCallback() {
                    @Override
                    public void deleteSuccess() {
                        // The slot is reset only after the server confirms; on error the image
                        // stays and a toast is shown.
                        imageViewList.get(index).setImageDrawable(getResources().getDrawable(R.drawable.btn_image_add));
                        imageViewList.get(index).setTag("0");

                    }
                });
            else {
                imageIndex = index;
                showMyDialog();
            }
        } else {
            imageIndex = index;
            showMyDialog();
        }
    }


    interface DeleteCallback {
        void deleteSuccess();
    }

    /**
     * Deletes one attachment by id at once, separately from submit, so removing a server image
     * takes effect even if the form is never saved.
     */
    void deleteattachment(final String attachment_id, final DeleteCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
        params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
        params.addQueryStringParameter("attachment_id", attachment_id);

        YDYLHttpRequest.getHttpRequest().deleteattachment(params, new HttpInterface.HTTPCallBack() {
            @Override
            public void onComplete(Object object) {
                callback.deleteSuccess();

            }

            @Override
            public void onError(String message) {
                ToastUtils.show(PatientCaseModefyActivity.this, message.toString());
            }
        });
    }

    /**
     * Completion counter shared by the parallel saveAttachment callbacks in uploadImages.
     */
    int uploadedCount = 0;
}
