/*
 * Lets the doctor view and change the diagnosis and treatment prices. On open, the doctor's
 * details are fetched, cached on the current YDYLUser and used to fill both fields. The menu's
 * save item checks the fields, sends the prices through UserSettingViewModel.modifyPrice and, on
 * success, writes them into the cached DoctorModel. Other readers of that model then see the new
 * prices without another fetch. The progressDialog field is shared by the load and each save.
 */
package com.belsaren.ydyl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.BaseActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.ToastUtils;
import com.melnoren.ydyl.viewmodels.DoctorDetailsViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.viewmodels.UserSettingViewModel;

import java.util.List;

@ContentView(R.layout.activity_setting_price)
public class SettingPriceActivity extends BaseActivity {

	@ViewInject(R.id.doctorDiagnosisPriceEditText)	EditText doctorDiagnosisPriceEditView;
	@ViewInject(R.id.doctorTreatmentPriceEditText)	EditText doctorTreatmentPriceEditView;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候...");
		
		// Injection runs before the fetch, because the fetch callback writes into the injected
		// fields.
		ViewUtils.inject(this);
		
		progressDialog.show();
		DoctorDetailsViewModel doc = new DoctorDetailsViewModel();
		doc.fetchDoctorDetails(YDYLUser.currentUser().phoneNumber, new HttpInterface.HTTPCallBack() {
			@Override
			public void onError(String error) {
				progressDialog.dismiss();			
			}
			
			@Override
			public void onComplete(Object object) {
				progressDialog.dismiss();
				// Fields are filled only when the result is a ResponseResult with at least one
				// item; otherwise they stay empty.
				if (object instanceof ResponseResult<?> && ((List<?>) ((ResponseResult<?>) object).items).size() > 0) {

					@SuppressWarnings("unchecked")
					ResponseResult<DoctorModel> responseResult = (ResponseResult<DoctorModel>) object;
					
					// Only the first element of items is used.
					DoctorModel doctorModel=(DoctorModel) ((List<?>) responseResult.items).get(0);
					YDYLUser.currentUser().setDoctor(doctorModel);
					
					doctorDiagnosisPriceEditView.setText(doctorModel.getDoctor_diagnosis_price());
					doctorTreatmentPriceEditView.setText(doctorModel.getDoctor_treatment_price());
					
				}
			}
			
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//在actionbar 添加保存提交按钮
		getMenuInflater().inflate(R.menu.calendar_save, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.save) {
			final String diagnosisPrice = doctorDiagnosisPriceEditView.getText().toString();
			final String treatmentPrice = doctorTreatmentPriceEditView.getText().toString();
			
			// Compares the exact text: an empty field or a literal "0" in either field is rejected
			// with a prompt.
			if (diagnosisPrice.equals("")||diagnosisPrice.equals("0")||treatmentPrice.equals("")||treatmentPrice.equals("0")) {
				ToastUtils.show(this, "请填写大于0的数字");
			}else{
				// Each save replaces the shared dialog with a new one that has no message.
				progressDialog = new ProgressDialog(this);
				progressDialog.show();
				String phone = YDYLUser.currentUser().getPhoneNumber();
				UserSettingViewModel userSettingViewModel = new UserSettingViewModel();
				userSettingViewModel.modifyPrice(phone,diagnosisPrice,treatmentPrice, new HttpInterface.HTTPCallBack() {
					
					@Override
					public void onError(String error) {
						progressDialog.dismiss();
						ToastUtils.show(SettingPriceActivity.this, error.toString());
					}
					
					@Override
					public void onComplete(Object object) {
						progressDialog.dismiss();
						ToastUtils.show(SettingPriceActivity.this, object.toString());
						
						// Copies the values just sent into the cached doctor model, so it matches
						// what the server accepted.
						DoctorModel doctorModel=YDYLUser.currentUser().getDoctor();
						doctorModel.setDoctor_diagnosis_price(diagnosisPrice);
						doctorModel.setDoctor_treatment_price(treatmentPrice);
						YDYLUser.currentUser().setDoctor(doctorModel);
						
					}
				});
			}

		}
		
		// Every item, save included, is still passed on to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}
}
