/*
 * Collects a doctor's application to join a group or a committee and sends it to the server. Three
 * picker views open selection screens, and onActivityResult stores the chosen model in each view's
 * tag. The certificate image is picked or captured, then cropped, then uploaded, and its URL ends
 * up in doctorHeadPhotoUrl. On create, joinCommittee is read from the intent, the form is
 * prefilled from the current user's doctor record, and check labels the submit button with the
 * review state the server reports. Submit checks the tags, makes a first joingroup call with phone
 * and token only, and in its success callback sends the full form to joincommittee or joingroup.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.BaseActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.ToastUtils;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.melnoren.ydyl.viewmodels.ConsultViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.models.DepartmentModel;
import com.belsaren.ydyl.models.HospitalModel;
import com.belsaren.ydyl.models.Qualification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_join_doctor)
public class JoinDoctorActivity extends BaseActivity {
	
	@ViewInject(R.id.qualificationTextView)
	TextView qualificationTextView;
	@OnClick(R.id.qualificationTextView)
	private void qualificationOnClick(View v) {
		Intent intent = new Intent(this, QualificationActivity.class);
		// Request code 100 routes the result to the qualification branch of onActivityResult; 200
		// and 300 below do the same for the hospital and department branches.
		startActivityForResult(intent, 100);
	}
	
	@ViewInject(R.id.hospitalTextView)
    TextView hospitalTextView;
	@OnClick(R.id.hospitalTextView)
    private void hospitalOnClick(View v) {
		Intent intent = new Intent(this, HospitalActivity.class);
		startActivityForResult(intent, 200);
    }
    
	@ViewInject(R.id.departmentTextview)
    TextView departmentTextview;
	@OnClick(R.id.departmentTextview)
    private void departmentOnClick(View v) {
		Intent intent = new Intent(this, DepartmentActivity.class);
		startActivityForResult(intent, 300);
    }

    @ViewInject(R.id.certificateIamgeView)
    ImageView certificateIamgeView;
    @OnClick(R.id.certificateIamgeView)
    void certificateIamgeViewBtnClick(View v) {
        // Index 0 opens the gallery and index 1 the camera, so the order of this array must match
        // the which checks in the listener.
        String[] choiceList = new String[]{"系统相册", "相机"};
        AlertDialog.Builder chooseDialog = new AlertDialog.Builder(this);
        chooseDialog.setItems(choiceList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    gallery();
                }else if (which == 1) {
                    camera();
                }
            }
        });
        AlertDialog choose = chooseDialog.create();
        choose.show();
    }

    @ViewInject(R.id.doctorNameEditText)
    EditText doctorNameEditText;

    @ViewInject(R.id.phoneEditText)
    EditText phoneEditText;

    @ViewInject(R.id.doctor_briefEditText)
    EditText doctorBriefEditText;

    @ViewInject(R.id.sumitBtn)
    Button sumitBtn;

    /**
     * Set once in onCreate from the intent extra, false by default; false selects the group
     * endpoints and true the committee endpoints, in both check and submit.
     */
    boolean joinCommittee;

    @OnClick(R.id.sumitBtn)
    void submitBtnClick(View v) {
    	// Only the three picker tags are checked; name, brief and the certificate URL may be empty
    	// or null and are sent as they are.
    	if (qualificationTextView.getTag() == null || hospitalTextView.getTag() == null || departmentTextview.getTag() == null) {
    		ToastUtils.show(this, "请选择职称、医院和科室");
    		return;
    	}
    	RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		// This first request carries only phone and token, and the full form is sent only from its
		// success callback; on error only the message is shown.
		YDYLHttpRequest.getHttpRequest().joingroup(params, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
				ToastUtils.show(JoinDoctorActivity.this, error.toString());
			}
			
			@Override
			public void onComplete(Object object) {
				// Each picker view carries its model in its tag, set by initWidgets or
				// onActivityResult; submitBtnClick sends nothing while one is unset.
				String  qualification_code =((Qualification)qualificationTextView.getTag()).getQualification_code();
				String  hospital_code =((HospitalModel)hospitalTextView.getTag()).getHospital_code();
				DepartmentModel [] doctor_department =(DepartmentModel []) departmentTextview.getTag();
				// Holds whatever was last set when the reply arrives: the prefilled URL, an upload
				// result, or null after a failed upload; an upload still running has not replaced
				// it yet.
				String doctor_certificate = doctorHeadPhotoUrl;
				String doctor_brief = doctorBriefEditText.getText().toString();
				String doctor_name = doctorNameEditText.getText().toString();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
				params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
				params.addQueryStringParameter("doctor_certificate",doctor_certificate);
				params.addQueryStringParameter("doctor_name",doctor_name);
				params.addQueryStringParameter("doctor_hospital",hospital_code);
				// Index 0 is the parent department and index 1 the sub-department, the order both
				// initWidgets and onActivityResult use when they build this array.
				params.addQueryStringParameter("doctor_department",doctor_department[0].getDepartment_code());
				params.addQueryStringParameter("doctor_department_sub",doctor_department[1].getDepartment_code());
				params.addQueryStringParameter("doctor_qualifications",qualification_code);
				params.addQueryStringParameter("doctor_brief",doctor_brief);
				params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
				
				// Both branches send the same parameters and differ only in the endpoint; the
				// server's reply or error text is shown as a toast.
				if (joinCommittee) {
					YDYLHttpRequest.getHttpRequest().joincommittee(params, new HttpInterface.HTTPCallBack() {
						
						@Override
						public void onError(String error) {
							ToastUtils.show(JoinDoctorActivity.this, error.toString());
						}
						
						@Override
						public void onComplete(Object object) {
							ToastUtils.show(JoinDoctorActivity.this, object.toString());
						}
					});
				}else {
					YDYLHttpRequest.getHttpRequest().joingroup(params, new HttpInterface.HTTPCallBack() {
						
						@Override
						public void onError(String error) {
							ToastUtils.show(JoinDoctorActivity.this, error.toString());
						}
						
						@Override
						public void onComplete(Object object) {
							ToastUtils.show(JoinDoctorActivity.this, object.toString());
						}
					});
				}
			}
		});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initWidgets and check, which use the injected views.
        ViewUtils.inject(this);

        joinCommittee = getIntent().getBooleanExtra("joinCommittee", false);

        initWidgets();

        // Runs after initWidgets, and its asynchronous reply may replace the submit button text
        // with the review state.
        check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three picker branches ignore resultCode and act whenever data is returned, so a
        // result without data leaves the earlier text and tag untouched.
        if (requestCode ==100) {
            if (data != null) {
                Qualification qualification = (Qualification) data.getSerializableExtra("Qualification");
                qualificationTextView.setText(qualification.getQualification_name());
                qualificationTextView.setTag(qualification);
            }
        }
        else if (requestCode ==200) {
            if (data != null) {
                HospitalModel hospital = (HospitalModel) data.getSerializableExtra("HospitalModel");
                hospitalTextView.setText(hospital.getHospital_name());
                hospitalTextView.setTag(hospital);
            }
        }else if (requestCode ==300) {
            if (data != null) {
                DepartmentModel subDepartment = (DepartmentModel) data.getSerializableExtra("DepartmentModel");
                // The selection screen returns the sub-department under DepartmentModel and the
                // parent under doctor_department; the label is the parent name, a hyphen, then the
                // sub name.
                DepartmentModel department = (DepartmentModel) data.getSerializableExtra("doctor_department");
                departmentTextview.setText(department.getDepartment_name() + "-" + subDepartment.getDepartment_name());
                DepartmentModel[] departments = new DepartmentModel[2];
                departments[0] = department;
                departments[1] = subDepartment;
                departmentTextview.setTag(departments);
            }
        }
        else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                //获得图片的uri
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            //判断sd卡是否存在
            if (hasSdcard()) {
                // Only this branch requires RESULT_OK; the camera wrote its picture to tempFile
                // through the EXTRA_OUTPUT set in camera(), so that file, not the result intent,
                // is cropped.
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                // The crop result intent only signals completion here; setImageToView reads the
                // image from the imageUri that crop() chose.
                setImageToView(data);
            }
        }
    }

    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    public void camera() {
        //激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            // The file name is the current time in milliseconds plus .png, and tempFile keeps it
            // for the camera branch of onActivityResult.
            tempFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");

            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * Request codes for the photo flow; they differ from 100, 200 and 300 so onActivityResult can
     * tell every result apart.
     */
    public static int PHOTO_REQUEST_GALLERY = 101;
    public static int PHOTO_REQUEST_CAMERA = 102;
    public static int PHOTO_REQUEST_CUT = 103;
    File tempFile;
    /**
     * Certificate image URL sent as doctor_certificate; set by initWidgets and by the upload
     * callbacks in setImageToView.
     */
    String doctorHeadPhotoUrl;

    Uri imageUri;
    String imageFileLocation;
    private void crop(Uri uri) {
        imageFileLocation = "file:///sdcard/" + System.currentTimeMillis() + ".jpg";//temp file
        imageUri = Uri.parse(imageFileLocation);//The Uri to store the big bitmap

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //裁剪框的宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //回传图片的大小250*250
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With return-data false, the cropped 250 by 250 square is written to imageUri through
        // EXTRA_OUTPUT and is not returned inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private void setImageToView(Intent data) {
        Uri uri = imageUri;
        // A decode failure is only printed; the upload below still runs with the same URI.
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),uri);
            certificateIamgeView.setImageBitmap(bitmap);
        }catch (Exception e) {
            e.printStackTrace();
        }

        List<Uri> uriList = new ArrayList<>();
        uriList.add(uri);

        ConsultViewModel consultViewModel = new ConsultViewModel(this);
        // The upload completes asynchronously; with one URI in the list, the first returned URL is
        // the certificate, and a failure sets it to null.
        consultViewModel.uploadAttachmentsToAliOSS(uriList, new ConsultViewModel.AttachmentUploadCallBack() {
            @Override
            public void onSuccess(List<String> fileUrls) {
                doctorHeadPhotoUrl = fileUrls.get(0);
            }

            @Override
            public void onFailure(List<Uri> files) {
                doctorHeadPhotoUrl = null;
            }
        });
    }

    boolean hasSdcard() {
        // Returns true without inspecting storage, so camera() always sets an output file and the
        // camera result is always cropped.
        return true;
    }

    /**
     * Both branches parse the reply the same way: join_state Y, A or N picks one of three button
     * labels, and any other value leaves the label unchanged. A reply without join_state, or one
     * that is not JSON, raises JSONException, which is only printed; request errors are ignored.
     */
    void check() {
    	RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
        
        if (joinCommittee) {
            YDYLHttpRequest.getHttpRequest().joincommitteecheck(params, new HttpInterface.HTTPCallBack() {

				@Override
				public void onError(String error) {
					
				}

				@Override
				public void onComplete(Object object) {
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						LogUtils.e(object.toString());
						String join_state = jsonObject.getString("join_state");
						if (join_state.equals("Y")) {
                            sumitBtn.setText("已审核通过");
                        }else if (join_state.equals("A")) {
                            sumitBtn.setText("正在审核");
                        }else if (join_state.equals("N")) {
                            sumitBtn.setText("审核未通过");
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
        }else {
            YDYLHttpRequest.getHttpRequest().joingroupcheck(params, new HttpInterface.HTTPCallBack() {

				@Override
				public void onError(String error) {
					
				}

				@Override
				public void onComplete(Object object) {
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						LogUtils.e(object.toString());
						String join_state = jsonObject.getString("join_state");
						if (join_state.equals("Y")) {
                            sumitBtn.setText("已审核通过");
                        }else if (join_state.equals("A")) {
                            sumitBtn.setText("正在审核");
                        }else if (join_state.equals("N")) {
                            sumitBtn.setText("审核未通过");
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
        }
    }

    void initWidgets() {
        // Without a doctor record the form stays empty, and the pickers must be used before submit
        // passes its check. With one, each picker view gets both its text and a tag model built
        // from the record, so submit works without reopening any picker.
        DoctorModel doctor = YDYLUser.currentUser().getDoctor();
        if (doctor != null) {
            qualificationTextView.setText(doctor.getDoctor_qualifications());
            Qualification qualification = new Qualification();
            qualification.setQualification_code(doctor.getDoctor_qualifications_code());
            qualification.setQualification_name(doctor.getDoctor_qualifications());
            qualificationTextView.setTag(qualification);
            
        	hospitalTextView.setText((doctor.getDoctor_hospital()));
            HospitalModel hospitalModel = new HospitalModel();
            hospitalModel.setHospital_name(doctor.getDoctor_hospital());
            hospitalModel.setHospital_code(doctor.getDoctor_hospital_code());
            hospitalTextView.setTag(hospitalModel);
            
            DepartmentModel[] departmentModels = new DepartmentModel[2];
            DepartmentModel parentDepartmentModel = new DepartmentModel();
            parentDepartmentModel.setDepartment_code( doctor.getDoctor_department_code());
            parentDepartmentModel.setDepartment_name(doctor.getDoctor_department());
            DepartmentModel subDepartmentModel = new DepartmentModel();
            subDepartmentModel.setDepartment_code(doctor.getDoctor_department_sub_code());
            subDepartmentModel.setDepartment_name(doctor.getDoctor_department_sub());
            departmentModels[0] = parentDepartmentModel;
            departmentModels[1] = subDepartmentModel;
            departmentTextview.setTag(departmentModels);
            departmentTextview.setText((doctor.getDoctor_department()) + "-" + (doctor.getDoctor_department_sub()));
            doctorBriefEditText.setText(doctor.getDoctor_brief());
            
            // The stored certificate URL is both displayed and kept, so an unchanged image is
            // submitted again under the same URL.
            XUtilsImageLoader.getBitmapUtils().displayForDoctor(certificateIamgeView, doctor.getDoctor_certificate());
            doctorHeadPhotoUrl = doctor.getDoctor_certificate();
            doctorNameEditText.setText(doctor.getDoctor_name());
            phoneEditText.setText(doctor.getDoctor_mobile());
        }
    }
}
