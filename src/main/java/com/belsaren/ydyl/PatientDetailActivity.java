/*
 * Shows a form for one patient record and sends it to the server to add, modify or delete that
 * record. The form is filled from Intent extras when editing and left blank when adding. Whether a
 * patient_id extra is present decides the mode: with one, initData reveals the delete button and
 * submit calls modifyPatientInfo; without one, submit calls addPatientInfo. The head photo passes
 * through a chain of activity results: gallery or camera, then a square crop into imageUri, then a
 * preview and an upload. The upload's returned URL lands in doctorHeadPhotoUrl and goes out with
 * the next submit. The fields tempFile, imageUri and doctorHeadPhotoUrl carry state between these
 * asynchronous steps, so the steps must happen in that order.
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
import android.widget.TextView;
import android.widget.Toast;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.BaseActivity;
import com.melnoren.ydyl.customviews.CircleImageView;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_patient_detail)
public class PatientDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.patientAgeEditText)
	EditText patientAgeEditText;
	@ViewInject(R.id.patientNameEditText)
	EditText patientNameEditText;
	@ViewInject(R.id.patientAddressEditText)
	EditText patientAddressEditText;
	@ViewInject(R.id.patientBloodtypeEditText)
	EditText patientBloodtypeEditText;
	@ViewInject(R.id.patientCodeEditText)
	EditText patientCodeEditText;
	@ViewInject(R.id.patientDiagnosisEditText)
	EditText patientDiagnosisEditText;
	@ViewInject(R.id.patientGeneticHistoryEditText)
	EditText patientGeneticHistoryEditText;
	@ViewInject(R.id.patientMobileEditText)
	EditText patientMobileEditText;
	@ViewInject(R.id.patientSexEditText)
	TextView patientSexEditText;
	@ViewInject(R.id.deleteInfoBtn)
	Button deleteInfoBtn;
	
	@ViewInject(R.id.patientHeadphotoIamgeView)
	CircleImageView patientHeadphotoIamgeView;
	/**
	 * Shared by delete and submit: it is shown before each request and dismissed in both the error
	 * and the complete callback.
	 */
	ProgressDialog progressDialog;

	/**
	 * These request codes tell the three photo results apart in onActivityResult, so the three
	 * values must stay distinct.
	 */
	public static int PHOTO_REQUEST_GALLERY = 101;// 相册标示
	public static int PHOTO_REQUEST_CAMERA = 102;// 相机标示
	public static int PHOTO_REQUEST_CUT = 103;// 截图标示
	/**
	 * Returns true unconditionally, so camera always sets EXTRA_OUTPUT to tempFile and the camera
	 * result always goes on to crop.
	 */
	boolean hasSdcard() {
		return true;
	}
	
	/**
	 * Set in camera() before the capture starts and read back when the camera result arrives.
	 */
	File tempFile;
	String imageFileLocation;
	Uri imageUri;
	/**
	 * URL of the uploaded head photo. It is null until an upload succeeds and is set back to null
	 * when one fails. Submit sends patient_headphoto only when it is non-null, so a submit made
	 * before the upload callback arrives leaves the photo out.
	 */
	String doctorHeadPhotoUrl;
	
	
	/**
	 * Null means a new patient is being added; non-null means an existing record is being edited
	 * or deleted.
	 */
	String patient_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initData, because initData writes into the injected views.
		ViewUtils.inject(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候...");
		
		initData();
		
	}
	
	
	
	@OnClick(R.id.sexRelativeLayout)
	void sexRelativeLayoutClick(View view){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The list position is the index into items, so tapping the first row writes 男 into the
		// sex field.
		final String[] items = { "男", "女" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				patientSexEditText.setText(items[position]);
			}
		});
		builder.create().show();
	}
	
	
	void initData(){
		
		patient_id = getIntent().getStringExtra("patient_id");
		String patient_code = getIntent().getStringExtra("patient_code");
		String patient_name = getIntent().getStringExtra("patient_name");
		String patient_headphoto = getIntent().getStringExtra("patient_headphoto");
		String patient_bloodtype = getIntent().getStringExtra("patient_bloodtype");
		String patient_age = getIntent().getStringExtra("patient_age");
		String patient_diagnosis = getIntent().getStringExtra("patient_diagnosis");
		String patient_genetic_history = getIntent().getStringExtra("patient_genetic_history");
		String patient_mobile = getIntent().getStringExtra("patient_mobile");
		String patient_address = getIntent().getStringExtra("patient_address");
		String patient_sex = getIntent().getStringExtra("patient_sex");
		// Without a patient_id every field stays empty and the delete button keeps its layout
		// visibility.
		if (patient_id != null ) {
			deleteInfoBtn.setVisibility(View.VISIBLE);
			XUtilsImageLoader.getBitmapUtils().displayForDoctor(patientHeadphotoIamgeView, patient_headphoto);
			patientCodeEditText.setText(patient_code);
			patientNameEditText.setText(patient_name);
			patientSexEditText.setText(patient_sex);
			patientAgeEditText.setText(patient_age);
			patientBloodtypeEditText.setText(patient_bloodtype);
			patientDiagnosisEditText.setText(patient_diagnosis);
			patientGeneticHistoryEditText.setText(patient_genetic_history);
			patientMobileEditText.setText(patient_mobile);
			patientAddressEditText.setText(patient_address);
		}
		
	}
	
	
	@OnClick(R.id.deleteInfoBtn)
	void deleteInfoBtnClick(View view){
		progressDialog.show();
		RequestParams params = new RequestParams();
		// The doctor's phone number and token go with every request here and in submit.
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		params.addQueryStringParameter("patient_id",patient_id);
	
		YDYLHttpRequest.getHttpRequest().deletePatientInfo(params, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
				ToastUtils.show(PatientDetailActivity.this, error.toString());
				progressDialog.dismiss();
			}
			
			@Override
			public void onComplete(Object object) {
				ToastUtils.show(PatientDetailActivity.this, object.toString());
				progressDialog.dismiss();
				// On success this closes both this screen and the case list screen, reached
				// through its static instance field.
				finish();
				PatientCaseListActivity.instance.finish();
			}
		});
	}
	
	@OnClick(R.id.submitInfoBtn)
	void submitInfoBtnClick(View  view){
		String patient_code = patientCodeEditText.getText().toString();
		String patient_name = patientNameEditText.getText().toString();
		String patient_bloodtype = patientBloodtypeEditText.getText().toString();
		String patient_sex = patientSexEditText.getText().toString();
		String patient_age = patientAgeEditText.getText().toString();
		String patient_diagnosis = patientDiagnosisEditText.getText().toString();
		String patient_genetic_history = patientGeneticHistoryEditText.getText().toString();
		String patient_mobileString = patientMobileEditText.getText().toString();
		String patient_addressString = patientAddressEditText.getText().toString();
		
		// Checks run in this order and only the first empty field is reported. For example, if
		// both name and age are empty, only the name prompt appears. Patient code and address are
		// not required.
		if (patient_name.equals("")) {
			ToastUtils.show(this, "请填写姓名");
		}else if (patient_sex.equals("")) {
			ToastUtils.show(this, "请填写性别");
		}else if (patient_age.equals("")) {
			ToastUtils.show(this, "请填写年龄");
		}else if (patient_mobileString.equals("")) {
			ToastUtils.show(this, "请填写联系方式");
		}else if (patient_bloodtype.equals("")) {
			ToastUtils.show(this, "请填写血型");
		}else if (patient_diagnosis.equals("")) {
			ToastUtils.show(this, "请填写诊断");
		}else if (patient_genetic_history.equals("")) {
			ToastUtils.show(this, "请填写遗传病史");
		}else{
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
			params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
			params.addQueryStringParameter("patient_code", patient_code);
			params.addQueryStringParameter("patient_name", patient_name);
			params.addQueryStringParameter("patient_bloodtype", patient_bloodtype);
			params.addQueryStringParameter("patient_sex", patient_sex);
			params.addQueryStringParameter("patient_age", patient_age);
			params.addQueryStringParameter("patient_diagnosis", patient_diagnosis);
			params.addQueryStringParameter("patient_genetic_history", patient_genetic_history);
			params.addQueryStringParameter("patient_mobile", patient_mobileString);
			params.addQueryStringParameter("patient_address", patient_addressString);
			// The head photo parameter is added only after an upload has succeeded.
			if (doctorHeadPhotoUrl != null) {	
				params.addQueryStringParameter("patient_headphoto", doctorHeadPhotoUrl);
			}
			// Modify keeps the screen open and shows the server's message. Add shows a fixed
			// success text and closes the screen.
			if (patient_id != null) {
				params.addQueryStringParameter("patient_id", patient_id);
				LogUtils.e("patient_id"+patient_id);
				YDYLHttpRequest.getHttpRequest().modifyPatientInfo(params, new HttpInterface.HTTPCallBack() {

					@Override
					public void onError(String error) {
						ToastUtils.show(PatientDetailActivity.this, error.toString());
						progressDialog.dismiss();
						
					}

					@Override
					public void onComplete(Object object) {
						ToastUtils.show(PatientDetailActivity.this, object.toString());
						progressDialog.dismiss();
					}
				});
			}else {
				YDYLHttpRequest.getHttpRequest().addPatientInfo(params, new HttpInterface.HTTPCallBack() {
					
					@Override
					public void onError(String error) {
						ToastUtils.show(PatientDetailActivity.this, error.toString());
						progressDialog.dismiss();
					}
					
					@Override
					public void onComplete(Object object) {
						ToastUtils.show(PatientDetailActivity.this, "添加成功");
						progressDialog.dismiss();
						finish();
					}
				});
			}
		}
	}
	
	@OnClick(R.id.headPhotoBtn)
	void headPhotoBtnClick(View view){
		final String[] array = { "系统相册", "相机" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// Positions match the order of array: 0 opens the gallery, 1 opens the camera.
				if (position == 0) {// 相册
					gallery();
				} else if (position == 1) {// 照相
					camera();
				}
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch checks for non-null data rather than resultCode; the camera branch
		// requires RESULT_OK.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                    Uri uri = data.getData();
                    crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (hasSdcard()) {
                    // The camera wrote its image to tempFile through EXTRA_OUTPUT, so the file's
                    // URI is cropped instead of anything read from data.
                    crop(Uri.fromFile(tempFile));
            } else {
                    Toast.makeText(PatientDetailActivity.this, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
            }
        }
		else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
            		 // The image is read from imageUri, which crop set as its EXTRA_OUTPUT; the
            		 // result data is only checked for null.
            		 Uri file = imageUri; 
                 Bitmap bitmap;
				try {
					// If loading the preview fails, the exception is printed and the upload below
					// still runs.
					bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), file);
					 patientHeadphotoIamgeView.setImageBitmap(bitmap);  
				} catch (Exception e) {
					e.printStackTrace();
				}  
               
                
                // A single-element list is uploaded, which is why onSuccess reads index 0.
                List<Uri> list = new ArrayList<Uri>();
                list.add(file);
                
                ConsultViewModel consultViewModel = new ConsultViewModel(this);
                consultViewModel.uploadAttachmentsToAliOSS(list, new ConsultViewModel.AttachmentUploadCallBack() {
					
					@Override
					public void onSuccess(List<String> fileUrls) {
						doctorHeadPhotoUrl = fileUrls.get(0);
						LogUtils.e(doctorHeadPhotoUrl);
					}
					
					@Override
					public void onFailure(List<Uri> files) {
						doctorHeadPhotoUrl =null;
					}
				});
               
            }
		}
		 
	}
	/**
     * 打开相册
     */
    public void gallery() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 照相获取图片
     */
    public void camera() {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断存储卡是否可以用，可用进行存储
            if (hasSdcard()) {
                    // The file is named by the current time in milliseconds plus .png, so each
                    // capture gets a new name.
                    tempFile = new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis() + ".png");
                    Uri uri = Uri.fromFile(tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 剪切图片
     */
    private void crop(Uri uri) {
    	// Each crop builds a new time-based destination and stores it in imageUri, where the
    	// PHOTO_REQUEST_CUT branch reads it.
    	imageFileLocation = "file:///sdcard/"+System.currentTimeMillis()+".jpg";//temp file
    	imageUri = Uri.parse( imageFileLocation );
    	
    	
          Intent intent = new Intent("com.android.camera.action.CROP");
          intent.setDataAndType(uri, "image/*");
          // Requests a 1:1 crop scaled to 250 by 250 pixels in JPEG. With return-data false, the
          // image comes back through the EXTRA_OUTPUT file rather than inside the result Intent.
          intent.putExtra("crop", "true");
          intent.putExtra("aspectX", 1);
          intent.putExtra("aspectY", 1);
          intent.putExtra("outputX", 250);
          intent.putExtra("outputY", 250);
          intent.putExtra("outputFormat", "JPEG");
          intent.putExtra("noFaceDetection", true); 
          intent.putExtra("return-data", false);
          intent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri );
          startActivityForResult(intent, PHOTO_REQUEST_CUT);
  }
}
