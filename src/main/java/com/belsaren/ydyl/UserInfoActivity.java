/*
 * Shows and edits the signed-in doctor's profile in one of two modes, chosen by the
 * "isAuthentication" intent extra. In certification mode the name, department, hospital and
 * qualification can be edited and the certificate photo is shown. In profile mode those fields are
 * locked and bank details are shown instead. onCreate fetches the doctor's details, stores the
 * first result on the current user and fills the widgets from it. Picker screens and the photo
 * chain of gallery or camera, then crop, then upload return through onActivityResult as view tags
 * or URL fields, which modifyBtnClick gathers into one request.
 */
package com.belsaren.ydyl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLApp;
import com.melnoren.ydyl.YDYLCache;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.BaseActivity;
import com.melnoren.ydyl.customviews.CircleImageView;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.ToastUtils;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.melnoren.ydyl.viewmodels.ConsultViewModel;
import com.melnoren.ydyl.viewmodels.DoctorDetailsViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.models.DepartmentModel;
import com.belsaren.ydyl.models.HospitalModel;
import com.belsaren.ydyl.models.Qualification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//个人资料 or 医生认证信息
@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity{

	/**
	 * ViewUtils.inject fills these in onCreate, and every view field here is null until that call
	 * runs.
	 */
	@ViewInject(R.id.doctorHeadphotoImageView) CircleImageView doctorHeadphotoImageView;
	@ViewInject(R.id.doctorNameEditText) EditText doctorNameEditText;
	@ViewInject(R.id.departmentBtn) RelativeLayout departmentBtn;
	@ViewInject(R.id.doctorDepartmentTextview) TextView doctorDepartmentTextview;
	@ViewInject(R.id.hospitalBtn) RelativeLayout hospitalBtn;
	@ViewInject(R.id.doctorHospitalTextview) TextView doctorHospitalTextview;
	@ViewInject(R.id.qualificationsBtn) RelativeLayout qualificationsBtn;
	@ViewInject(R.id.doctorQualificationsTextview) TextView doctorQualificationsTextview;
	@ViewInject(R.id.doctorBriefEditText) EditText doctorBriefEditText;
	@ViewInject(R.id.doctorDoctorGoodatEditText) EditText doctorDoctorGoodatEditText;
	@ViewInject(R.id.doctorCertificateImageView) ImageView doctorCertificateImageView;
	@ViewInject(R.id.authenticationLayout) RelativeLayout authenticationLayout;
	@ViewInject(R.id.modifyBtn) Button modifyBtn;
	@ViewInject(R.id.backInfoLayout) LinearLayout backInfoLayout;
	@ViewInject(R.id.cardownerEditText) EditText cardownerEditText;
	@ViewInject(R.id.cardEditText) EditText cardEditText;
	@ViewInject(R.id.bankEditText) EditText bankEditText;
	
	/**
	 * Set once from the intent extra in onCreate. It decides which widgets are editable, which
	 * parameters modifyBtnClick sends, the button text in initWidgets and whether the options menu
	 * is shown.
	 */
	boolean isAuthentication; //是否认证信息
	
	// 头像地址
	String doctorHeadPhotoUrl;
	// 认证证书
	String doctorCertificatePhotoUrl;
	
	/**
	 * Request code 100 is matched in onActivityResult, which stores the parent and sub department
	 * pair as the text view's tag.
	 */
	@OnClick(R.id.departmentBtn)
    void departmentBtnClick(View v) {
		Intent intent = new Intent(this, DepartmentActivity.class);
		startActivityForResult(intent, 100);
    }
	
	/**
	 * Request code 200; the chosen HospitalModel comes back in onActivityResult and becomes this
	 * text view's tag, which modifyBtnClick reads for the hospital code.
	 */
	@OnClick(R.id.hospitalBtn)
    void hospitalBtnClick(View v) {
		Intent intent = new Intent(this, HospitalActivity.class);
		startActivityForResult(intent, 200);
    }
	
	/**
	 * Request code 300; the returned Qualification is kept as a tag so modifyBtnClick can send its
	 * code rather than the displayed name.
	 */
	@OnClick(R.id.qualificationsBtn)
    void qualificationsBtnClick(View v) {
		Intent intent = new Intent(this, QualificationActivity.class);
		startActivityForResult(intent, 300);
    }
	
	//修改头像
	boolean modifyHeadphoto;
	
	/**
	 * Both photo rows share one chooser and crop flow, and the modifyHeadphoto flag alone tells
	 * the crop result which image view and which URL field it belongs to.
	 */
	@OnClick(R.id.doctorHeadphotoImageView)
    void doctorHeadphotoBtnClick(View v) {
		// Set before the dialog opens and read again when the crop result arrives, so it must not
		// change between choosing and cropping; the upload keeps the value it started with.
		modifyHeadphoto = true;
		// 设置头像
		String[] items = {"系统相册","相机"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				
				// Positions follow the items array: 0 opens the gallery, 1 the camera.
				if (position == 0) {
					
					gallery();
				}
				else if (position == 1) {
					
					camera();
				}
			}
		});
		
		builder.create().show();
    }
	
	@OnClick(R.id.authenticationLayout)
    void authenticationLayoutClick(View v) {
		// Cleared so the crop result lands in the certificate image view and the upload result in
		// doctorCertificatePhotoUrl.
		modifyHeadphoto = false;
		
		// 认证证书
		String[] items = {"系统相册","相机"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				
				if (position == 0) {
					
					gallery();
				}
				else if (position == 1) {
					
					camera();
				}
			}
		});
		
		builder.create().show();
    }

	
	/**
	 * The completeness check applies only in certification mode; in profile mode the request goes
	 * out with whatever the fields hold, including empty text.
	 */
	@OnClick(R.id.modifyBtn)
    void modifyBtnClick(View v) {
		
		//提交审核
		if (isAuthentication && 
				((doctorHeadPhotoUrl == null || doctorHeadPhotoUrl.equals("")) ||
				(doctorNameEditText.getText().toString().trim().equals("")) ||
				(doctorDepartmentTextview.getText().toString().trim().equals("")) ||
				(doctorHospitalTextview.getText().toString().trim().trim().equals("")) ||
				(doctorQualificationsTextview.getText().toString().trim().equals("")) ||
				(doctorBriefEditText.getText().toString().trim().equals("")) ||
				(doctorDoctorGoodatEditText.getText().toString().trim().equals("")) ||
				(doctorCertificatePhotoUrl == null || doctorCertificatePhotoUrl.equals("")))
			) {
			
			
			// Reached when any text is empty after trimming or either photo URL is null or empty.
			// For example, a blank brief in certification mode shows this dialog and returns
			// before any parameter is built.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请填写完善所有认证信息");
			builder.setPositiveButton("确定", null);
			builder.create().show();
			
            return;
        }
		
		// The current user's phone number and token identify the doctor being modified.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		
		// A null URL leaves the parameter out, while an empty string is still sent; in
		// certification mode the check above has already rejected both.
		if (doctorHeadPhotoUrl != null) {
			params.addQueryStringParameter("doctor_headphoto", doctorHeadPhotoUrl);
		}
		
		if (doctorCertificatePhotoUrl != null) {
			params.addQueryStringParameter("doctor_certificate", doctorCertificatePhotoUrl);
		}
		
		params.addQueryStringParameter("doctor_name", doctorNameEditText.getText().toString());
		
		// Tags are set only when a picker returns in onActivityResult. initWidgets sets text but
		// no tag, so a field left unchanged sends no code.
		if (doctorQualificationsTextview.getTag() != null) {
			String qualification_code = ((Qualification)doctorQualificationsTextview.getTag()).getQualification_code();
			params.addQueryStringParameter("doctor_qualifications", qualification_code);
		}
		
		if (doctorDepartmentTextview.getTag() != null) {
			// The tag is the two-element array built in onActivityResult, with the parent
			// department at index 0 and the sub department at index 1.
			DepartmentModel[] departmentModels = (DepartmentModel[])doctorDepartmentTextview.getTag();
			
			params.addQueryStringParameter("doctor_department", departmentModels[0].getDepartment_code());
			params.addQueryStringParameter("doctor_department_sub", departmentModels[1].getDepartment_code());
		}
		
		if (doctorHospitalTextview.getTag() != null) {
			String hospital_code = ((HospitalModel)doctorHospitalTextview.getTag()).getHospital_code();
			params.addQueryStringParameter("doctor_hospital", hospital_code);
		}
		
		params.addQueryStringParameter("doctor_brief", doctorBriefEditText.getText().toString());
		params.addQueryStringParameter("doctor_goodat", doctorDoctorGoodatEditText.getText().toString());
		
		// Bank fields are sent only in profile mode, where backInfoLayout is visible.
		if (!isAuthentication) {
			params.addQueryStringParameter("cardowner", cardownerEditText.getText().toString());
			params.addQueryStringParameter("card", cardEditText.getText().toString());
			params.addQueryStringParameter("bank", bankEditText.getText().toString());
		}
		
		YDYLHttpRequest.getHttpRequest().modifyDoctorInfo(params, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
				
				ToastUtils.show(UserInfoActivity.this, error.toString());
			}
			
			@Override
			public void onComplete(Object object) {
				
				// In profile mode success is just a toast and the screen stays open. In
				// certification mode a dialog appears whose button finishes the activity, the
				// button switches to the under-review text, and the app refreshes the doctor info.
				if (!isAuthentication) {
			        ToastUtils.show(UserInfoActivity.this, "修改成功");
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
			        builder.setTitle("提示");
			        builder.setMessage("认证信息已提交,请等待审核");
			        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							finish();
						}
					});
			        
			        builder.create().show();
			        
			        modifyBtn.setText("正在审核");
			        YDYLApp.getInstance().updateUserDoctorInfo();
				}
			}
		});
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the mode branch below, which uses the injected views.
		ViewUtils.inject(this);
		
		// The mode must be known before the fetch callback runs initWidgets, which branches on it.
		isAuthentication = getIntent().getBooleanExtra("isAuthentication", false);
		
		// Profile mode locks the identity fields and swaps the certificate row for the bank
		// details; certification mode does the reverse.
		if (!isAuthentication) {
			
			this.doctorNameEditText.setEnabled(false);
			this.departmentBtn.setEnabled(false);
			this.hospitalBtn.setEnabled(false);
			this.qualificationsBtn.setEnabled(false);
			
			this.authenticationLayout.setVisibility(View.GONE);
			this.backInfoLayout.setVisibility(View.VISIBLE);
		}
		else {
			
			this.doctorNameEditText.setEnabled(true);
			this.departmentBtn.setEnabled(true);
			this.hospitalBtn.setEnabled(true);
			this.qualificationsBtn.setEnabled(true);
			
			this.authenticationLayout.setVisibility(View.VISIBLE);
			this.backInfoLayout.setVisibility(View.GONE);
		}
		
		//获取医生信息
		DoctorDetailsViewModel doctorDetailsViewModel = new DoctorDetailsViewModel();
		// The fetch is asynchronous, so the widgets keep their layout defaults until onComplete
		// calls initWidgets.
		doctorDetailsViewModel.fetchDoctorDetails(YDYLUser.currentUser().phoneNumber, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
				
				ToastUtils.show(UserInfoActivity.this, error);
				// The profile's fields stay blank, so saving them would overwrite the doctor's own.
				modifyBtn.setEnabled(isAuthentication);
			}
			
			@Override
			public void onComplete(Object object) {
				
				// An empty result list, or an object that is not a ResponseResult, leaves the
				// screen unfilled without any message.
				if (object instanceof ResponseResult && ((List<?>) ((ResponseResult<?>) object).items).size() > 0) {
					
					@SuppressWarnings("unchecked")
					ResponseResult<DoctorModel> responseResult = (ResponseResult<DoctorModel>)object;
					// Only the first doctor is used.
					DoctorModel doctorModel = (DoctorModel) ((List<?>) responseResult.items).get(0);
					
					//更新医生信息
					YDYLUser.currentUser().setDoctor(doctorModel);
					
					//加载Wiget
					initWidgets();
				}
			}
		});
	}
	
	/**
	 * Reads the doctor that the fetch callback stored on the current user, so it must run after
	 * setDoctor. It copies the photo URLs into the fields modifyBtnClick sends, so an unchanged
	 * photo is resubmitted with the same URL.
	 */
	void initWidgets() {
		
		DoctorModel doctor = YDYLUser.currentUser().getDoctor();
		
		doctorHeadPhotoUrl = doctor.getDoctor_headphoto();
		doctorCertificatePhotoUrl = doctor.getDoctor_certificate();
		
		doctorNameEditText.setText(doctor.getDoctor_name());
		
		// The department text is set only when both parts are present, as "parent-sub". Otherwise
		// the layout text stays, and in certification mode an empty department blocks submission.
		if (doctor.getDoctor_department() != null && doctor.getDoctor_department_sub() != null) {
			doctorDepartmentTextview.setText(doctor.getDoctor_department() + "-" + doctor.getDoctor_department_sub());
		}
		doctorHospitalTextview.setText(doctor.getDoctor_hospital());
		doctorQualificationsTextview.setText(doctor.getDoctor_qualifications());
		doctorBriefEditText.setText(doctor.getDoctor_brief());
		doctorDoctorGoodatEditText.setText(doctor.getDoctor_goodat());
		
		cardownerEditText.setText(doctor.getCardowner());
		cardEditText.setText(doctor.getCard());
		bankEditText.setText(doctor.getBank());
		
		XUtilsImageLoader.getBitmapUtils().displayForDoctor(doctorHeadphotoImageView, doctor.getDoctor_headphoto());
		
		XUtilsImageLoader.getBitmapUtils().displayForDoctor(doctorCertificateImageView, doctor.getDoctor_certificate());
		
		// The status letter chooses the button text, while "Y" instead records approval in the
		// cache and closes the screen. Any other value leaves the button text unchanged.
		if (isAuthentication) {
			if (doctor.getAuthentication().equals("N")) {
				modifyBtn.setText("提交审核");
			}
			else if (doctor.getAuthentication().equals("A")) {
				modifyBtn.setText("正在审核");
			}
			else if (doctor.getAuthentication().equals("D")) {
				modifyBtn.setText("审核未通过,重新提交");
			}
			else if (doctor.getAuthentication().equals("Y")) {
				
				YDYLCache.getInstance(this).setAuthentication("Y");
				
				ToastUtils.show(this, "已通过审核");
				
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 资质
		if (requestCode == 300) {
			if (data != null) {
				Qualification qualification = (Qualification)data.getSerializableExtra("Qualification");
				doctorQualificationsTextview.setText(qualification.getQualification_name());
				doctorQualificationsTextview.setTag(qualification);
			}
		}
		//医院
		else if (requestCode == 200) {
			if (data != null) {
				HospitalModel hospitalModel = (HospitalModel)data.getSerializableExtra("HospitalModel");
				doctorHospitalTextview.setText(hospitalModel.getHospital_name());
				doctorHospitalTextview.setTag(hospitalModel);
			}
		}
		//科室
		else if (requestCode == 100) {
			if (data != null) {
				// "DepartmentModel" is the chosen sub department and "doctor_department" its
				// parent. They are stored parent first, matching the indexes modifyBtnClick reads.
				DepartmentModel departmentModel = (DepartmentModel)data.getSerializableExtra("DepartmentModel");
				DepartmentModel parentDepartmentModel = (DepartmentModel)data.getSerializableExtra("doctor_department");
				doctorDepartmentTextview.setText(parentDepartmentModel.getDepartment_name() + "-" + departmentModel.getDepartment_name());
				DepartmentModel[] departmentModels = {parentDepartmentModel,departmentModel};
				doctorDepartmentTextview.setTag(departmentModels);
			}
		}
		
		// 相册
		else if (requestCode == PHOTO_REQUEST_GALLERY) {
		
			// A gallery pick passes its content URI straight to crop, and a null data intent ends
			// the chain here.
			if (data != null) { // 图片调整
				Uri uri = data.getData();
				crop(uri);
			}
		}
		// 相机
		else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			
			// The camera wrote to tempFile, which camera() set before launching. hasSdcard always
			// returns true, so the toast branch is not reached.
			if (hasSdcard()) {
				crop(Uri.fromFile(tempFile));
			}
			else {
				
				Toast.makeText(UserInfoActivity.this, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
			}
		}
		// 设置头像
		else if (requestCode == PHOTO_REQUEST_CUT) {
		
			// The cropped image is read from imageUri, the output path crop() chose, not from the
			// returned intent; data only has to be non-null.
			if (data != null) {
				
				Uri uri = imageUri;
				// 本机获取
				Bitmap bitmap = null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
				}
				catch (Exception e) {
					// On failure bitmap stays null and the image view is cleared, but the upload
					// still runs.
					e.printStackTrace();
				}
				
				// modifyHeadphoto holds whichever photo row was tapped last, so it picks the image
				// view that shows the crop.
				if (modifyHeadphoto) {
					doctorHeadphotoImageView.setImageBitmap(bitmap);
				}
				else {
					doctorCertificateImageView.setImageBitmap(bitmap);
				}
				
				// The list holds one element, so the callback's first URL belongs to this photo.
				List<Uri> files = new ArrayList<Uri>();
				files.add(uri);

				ConsultViewModel consultViewModel = new ConsultViewModel(this);
				// The upload keeps the modifyHeadphoto of its own photo, which decides which URL
				// field receives the result, even if the other photo is tapped meanwhile.
				final boolean headphoto = modifyHeadphoto;
				consultViewModel.uploadAttachmentsToAliOSS(files, new ConsultViewModel.AttachmentUploadCallBack() {
					
					@Override
					public void onSuccess(List<String> fileUrls) {
						
						if (headphoto) {
							doctorHeadPhotoUrl = fileUrls.get(0);
						}
						else {
							doctorCertificatePhotoUrl = fileUrls.get(0);
						}
					}
					
					@Override
					public void onFailure(List<Uri> files) {
						
						// Clearing the URL makes a later certification submit fail the
						// completeness check until another upload succeeds, and in profile mode it
						// drops the photo parameter.
						if (headphoto) {
							doctorHeadPhotoUrl = null;
						}
						else {
							doctorCertificatePhotoUrl = null;
						}
					}
				});
			}
		}
	}

	/**
	 * 选择系统相册
	 */
	public void gallery() {
		// 调系统相册
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Any image MIME type is accepted; the pick returns to onActivityResult under
		// PHOTO_REQUEST_GALLERY.
		intent.setType("image/*");
		startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
	}
	
	
	/**
	 * 打开相机
	 */
	public void camera() {
		// 启动系统照相机拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断是否已插入SD卡
		if (hasSdcard()) {
			// A millisecond-timestamp name gives each capture its own file in the external storage
			// root, and tempFile keeps the path for onActivityResult.
			tempFile = new File(
					Environment.getExternalStorageDirectory(),
					System.currentTimeMillis() + ".png");
			// 把文件地址转换成Uri格式
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
	
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}
	
	
	/**
	 * 裁剪图片
	 */
	private void crop(Uri uri) {
		
		// The crop output goes to a new timestamped JPEG path under /sdcard, kept in imageUri so
		// the PHOTO_REQUEST_CUT branch can read it back.
		imageFileLocation = "file:///sdcard/" + System.currentTimeMillis() + ".jpg"; 
		imageUri = Uri.parse(imageFileLocation);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪尺寸设置裁剪框宽高的比例（裁剪时手动拉伸裁剪框改变宽高比例）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		// Together with the 1:1 aspect ratio, this asks for a square result of 250 by 250 pixels.
		intent.putExtra("outputY", 250);
		
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		// With return-data false the bitmap is not placed in the result intent, and the image is
		// read back from EXTRA_OUTPUT instead.
		intent.putExtra("return-data", false); 	// 设置为不返回数据
		// 设置裁剪输出图片的路径（裁剪结果调用的onActivityResult）
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	
	/**
	 * Always returns true, so every caller takes its storage branch.
	 */
	boolean hasSdcard() {
		
		return true;
	}
	
	
	/**
	 * These codes must differ from the picker codes 100, 200 and 300, because onActivityResult
	 * tells results apart by request code alone.
	 */
	public static int PHOTO_REQUEST_GALLERY = 101; 		// 请求码后期需要判断请求类型
	public static int PHOTO_REQUEST_CAMERA = 102; 			// 请求码
	public static int PHOTO_REQUEST_CUT = 103; 			// 请求码
	//裁剪文件地址
	String imageFileLocation;
	//裁剪图片地址
	Uri imageUri;
	//拍照临时地址
	File tempFile;
	
	
	  @Override   
	  public boolean onCreateOptionsMenu(Menu menu) {   
		  // The menu appears only in certification mode, and its skip item is handled in
		  // onMenuItemSelected.
		  if (isAuthentication) {
		      getMenuInflater().inflate(R.menu.authentication, menu);
		  }

	      return super.onCreateOptionsMenu(menu);   
	  	}
	  
	  @Override   
	  public boolean onMenuItemSelected(int featureId, MenuItem item) {  
		  
	      // Skip closes the screen without submitting anything.
	      if (item.getItemId() == R.id.skip) {   
	    	  this.finish();
	      }
	      
	      return super.onMenuItemSelected(featureId, item);   
	  	}
}
