/*
 * Shows a list of consult orders. Each row has the doctor's name, a date, the illness text, an
 * avatar and a button that accepts the order over HTTP. getView inflates a row only when no
 * recycled view is given. It injects the annotated views into a Holder, keeps that Holder as the
 * view's tag, and rebinds it by storing the position and copying that row's model into the views.
 * When an accept reply arrives, the model is removed from the shared list and the list refreshes,
 * so the list's size and the rows shown stay in step.
 */
package com.melnoren.ydyl.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.ConsultOrderModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FastOrderAdapter extends BaseAdapter {

	public List<ConsultOrderModel> mList = new ArrayList<ConsultOrderModel>();
	private Context mContext;
	private Resources re;

	public FastOrderAdapter(Context activity, List<ConsultOrderModel> list) {
		this.mContext = activity;

		// The caller's list is kept by reference, not copied. Rows removed after an accept also
		// disappear from the caller's list, and changes the caller makes show only after
		// notifyDataSetChanged.
		this.mList = list;
		this.re = this.mContext.getResources();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ConsultOrderModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means no row can be recycled, so a new one is built; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.listview_fast_orders_item, null);
			ViewUtils.inject(holder, convertView);
			// The listener is attached once per inflated view. It reads the holder's orderModel at
			// click time, so it follows whichever row the recycled view shows.
			holder.setViewListener();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.position = position;
		// Set the new content in the target item view.
		holder.reuseView();
		return convertView;
	}

	private class Holder {

		@ViewInject(R.id.custom_circle_iv_doctor_avatar)
		private ImageView iv_doctor_avatar;

		@ViewInject(R.id.tv_doctor)
		private TextView tv_doctor;

		@ViewInject(R.id.tv_order_date)
		private TextView tv_order_date;

		@ViewInject(R.id.tv_desc)
		private TextView tv_desc;

		@ViewInject(R.id.btn_accept_order)
		private TextView btn_accept_order;

		private int position;

		private ConsultOrderModel orderModel;

		private void setViewListener() {
			btn_accept_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captured before the request because, by the time the reply arrives, the
					// holder may have been rebound to another row and orderModel changed.
					final ConsultOrderModel acceptedModel = orderModel;
					RequestParams params = new RequestParams();
					// The current user's phone number and token identify the doctor, and consultid
					// names the order being accepted.
					params.addQueryStringParameter("doctormobile",
							YDYLUser.currentUser().phoneNumber);
					params.addQueryStringParameter("token",
							YDYLUser.currentUser().token);
					params.addQueryStringParameter("consultid",
							orderModel.getConsult_id());
					YDYLHttpRequest.getHttpRequest().acceptOrder(params,
							new HttpInterface.HTTPCallBack() {

								@Override
								public void onError(String errMsg) {
									CCProgressHUD.showTextToast(errMsg);
								}

								@Override
								public void onComplete(Object obj) {
									CCProgressHUD.showTextToast(obj.toString());
									// The accepted order itself is removed, wherever its row
									// has moved by the time the reply arrives.
									mList.remove(acceptedModel);
									notifyDataSetChanged();
								}
							});
				}
			});
		}

		private void reuseView() {
			// Requires position to be set first; getView sets it just before this call.
			this.orderModel = mList.get(position);
			tv_doctor.setText(orderModel.getDoctor_name());
			tv_order_date.setText(orderModel.getConsult_data());
			tv_desc.setText(orderModel.getPatient_illness());
			XUtilsImageLoader.getBitmapUtils().displayForDoctor(iv_doctor_avatar, orderModel.getDoctor_headphoto());
		}

	}
}
