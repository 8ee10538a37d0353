/*
 * Lists a consultation's experts and lets the applicant act on each one by tapping its state
 * label. Rows are recycled through a Holder whose listeners are attached once per inflated view
 * and read the Holder's current doctor, which reuseView replaces on each bind. setApplicant,
 * setConsultId and setConsultCode should be called before the list shows, because labels depend on
 * the role and payment and evaluation send the ids. Paying starts PaymentActivity for a result,
 * and a successful evaluation marks the expert completed locally and tells ApplyConsultActivity.
 */
package com.melnoren.ydyl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.ApplyConsultActivity;
import com.melnoren.ydyl.activity.DoctorHomeActivity;
import com.melnoren.ydyl.activity.PaymentActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.DialogUtils;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.melnoren.ydyl.utils.XUtilsImageLoader;

import java.util.List;

/**
 * The experts of one consultation, each with his state as the applicant or the expert sees it.
 * A row opens the expert's profile; the applicant pays an expert who waits for payment and
 * evaluates one who waits for evaluation.
 */
public class ConsultDoctorAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<DoctorModel> mList;
	/**
	 * False until setApplicant(true). While it is false, labels use the expert's wording and
	 * tapping a state does nothing.
	 */
	private boolean isApplicant;
	/**
	 * Sent with both payment and evaluation; it stays null if the setter was never called.
	 */
	private String consultId;
	private String consultCode;

	public ConsultDoctorAdapter(Context context, List<DoctorModel> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setApplicant(boolean isApplicant) {
		this.isApplicant = isApplicant;
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}

	public void setConsultCode(String consultCode) {
		this.consultCode = consultCode;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DoctorModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.listview_consult_doctor_item, null);
			// Fills the Holder's annotated views from the row. It must run before setViewListener,
			// which uses tv_doctor_state.
			ViewUtils.inject(holder, convertView);
			holder.setViewListener(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Binds on every call, fresh or recycled, so the Holder's doctor always matches this
		// position.
		holder.reuseView(getItem(position));
		return convertView;
	}

	private GlobalEnum.DoctorState stateOf(DoctorModel doctor) {
		// doctor_state is held as text and must be a decimal number; anything else makes
		// Integer.valueOf throw NumberFormatException.
		return GlobalEnum.DoctorState.mapIntToValue(Integer.valueOf(doctor.getDoctor_state()));
	}

	private void startPayment(DoctorModel doctor) {
		// The current user is the paying side and the row's doctor is the payee; the amount comes
		// from the payee's paymoney.
		DoctorModel me = YDYLUser.currentUser().getDoctor();
		// mContext must be an Activity, because the intent is started for a result with request
		// code PAYMENT_RESULT, which the hosting activity receives in onActivityResult.
		Intent intent = new Intent(mContext, PaymentActivity.class);
		intent.putExtra("consultId", consultId);
		intent.putExtra("consultCode", consultCode);
		intent.putExtra("targetDoctor", doctor.getDoctor_name());
		intent.putExtra("targetPhone", doctor.getDoctor_mobile());
		intent.putExtra("consultDoctor", me.getDoctor_name());
		intent.putExtra("consultPhone", me.getDoctor_mobile());
		intent.putExtra("amount", doctor.getPaymoney());
		((Activity) mContext).startActivityForResult(intent, ApplyConsultActivity.PAYMENT_RESULT);
	}

	private void evaluate(final DoctorModel doctor) {
		// A bare EditText becomes the dialog body. Its text is read only when the user confirms,
		// so an empty comment is sent as an empty string.
		final EditText comment = new EditText(mContext);
		comment.setHint("评价");
		DialogUtils.showDialog(mContext, comment, "评价 " + doctor.getDoctor_name(), new DialogUtils.DialogButtonListener() {
			@Override
			public void onSureClick() {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
				params.addQueryStringParameter("token", YDYLUser.currentUser().token);
				params.addQueryStringParameter("consultid", consultId);
				params.addQueryStringParameter("targetmobile", doctor.getDoctor_mobile());
				params.addQueryStringParameter("content", comment.getText().toString());
				YDYLHttpRequest.getHttpRequest().doctorComments(params, new HttpInterface.HTTPCallBack() {
					@Override
					public void onError(String error) {
						// On failure only a toast appears and the state stays at waiting for
						// evaluation, so the label can be tapped again.
						CCProgressHUD.showTextToast(error);
					}

					@Override
					public void onComplete(Object result) {
						CCProgressHUD.showTextToast(result.toString());
						// Marking the doctor completed locally changes the label and stops further
						// taps from evaluating again, without reloading from the server.
						doctor.setDoctor_state(String.valueOf(GlobalEnum.DoctorState.CONSULT_COMPLETED.getIntValue()));
						// The rows are redrawn first, then the host is told the order is
						// completed. mContext must be an ApplyConsultActivity, or the cast throws
						// ClassCastException.
						notifyDataSetChanged();
						((ApplyConsultActivity) mContext).updateConsultOrderStateIsCompleted();
					}
				});
			}

			@Override
			public void onCancelClick() {
			}
		});
	}

	private class Holder {
		@ViewInject(R.id.custom_circle_iv_doctor_avatar)
		private ImageView custom_circle_iv_doctor_avatar;
		@ViewInject(R.id.tv_doctor)
		private TextView tv_doctor;
		@ViewInject(R.id.tv_hospital)
		private TextView tv_hospital;
		@ViewInject(R.id.tv_department)
		private TextView tv_department;
		@ViewInject(R.id.tv_doctor_state)
		private TextView tv_doctor_state;

		/**
		 * Replaced on every bind. The click listeners read it when tapped, not when attached, so a
		 * recycled row opens and acts on its current doctor.
		 */
		private DoctorModel doctor;

		private void setViewListener(View row) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DoctorHomeActivity.class);
					intent.putExtra("doctor", doctor);
					mContext.startActivity(intent);
				}
			});
			tv_doctor_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GlobalEnum.DoctorState state = stateOf(doctor);
					// Only the applicant can act. WAITTING_PAYMENT opens payment, WAITTING_COMMENT
					// opens the evaluation dialog, and every other state or role ignores the tap.
					if (isApplicant && state == GlobalEnum.DoctorState.WAITTING_PAYMENT) {
						startPayment(doctor);
					} else if (isApplicant && state == GlobalEnum.DoctorState.WAITTING_COMMENT) {
						evaluate(doctor);
					}
				}
			});
		}

		private void reuseView(DoctorModel doctor) {
			this.doctor = doctor;
			XUtilsImageLoader.getBitmapUtils().displayForDoctor(custom_circle_iv_doctor_avatar, doctor.getDoctor_headphoto());
			tv_doctor.setText(doctor.getDoctor_name() + "  " + doctor.getDoctor_qualifications());
			tv_hospital.setText(doctor.getDoctor_hospital());
			tv_department.setText(doctor.getDoctor_department());
			// The same state number reads differently for the applicant and the expert, chosen by
			// isApplicant.
			tv_doctor_state.setText(stateOf(doctor).getStringValue(isApplicant));
		}
	}
}
