/*
 * Binds consult orders to recycled rows, each Holder filled once by ViewUtils injection and reused
 * through the view's tag. Each bind loads the doctor's avatar, turns the numeric state text into
 * its label and shows the order time relative to now.
 */
package com.melnoren.ydyl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.models.ConsultOrderModel;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.melnoren.ydyl.utils.StringUtils;
import com.melnoren.ydyl.utils.XUtilsImageLoader;

import java.util.List;

/**
 * Rows of the consult order lists: the doctor, the order's state and time, the illness.
 */
public class ConsultOrderAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ConsultOrderModel> mList;
	private final boolean isApplicant;

	public ConsultOrderAdapter(Context context, List<ConsultOrderModel> list, boolean isApplicant) {
		this.mContext = context;
		this.mList = list;
		this.isApplicant = isApplicant;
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
		Holder holder;
		// Only a fresh row is inflated and injected; a recycled row brings its Holder in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.listview_consult_order_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ConsultOrderModel model = getItem(position);
		// Every field is set on each bind, so a recycled row never keeps the previous order's
		// values.
		XUtilsImageLoader.getBitmapUtils().displayForDoctor(holder.custom_circle_iv_doctor_avatar, model.getDoctor_headphoto());
		holder.tv_doctor.setText(model.getDoctor_name());
		// consult_state must be decimal digits. For example, "2" goes through
		// ConsultOrderState.mapIntToValue(2) and shows that state's label, while null or
		// non-numeric text throws.
		holder.tv_order_state.setText(GlobalEnum.ConsultOrderState.mapIntToValue(Integer.valueOf(model.getConsult_state())).getStringValue());
		// consult_data goes through friendly_time. A time ninety minutes ago reads 1小时前, and text
		// that is not yyyy-MM-dd HH:mm:ss is shown unchanged.
		holder.tv_order_date.setText(StringUtils.friendly_time(model.getConsult_data()));
		holder.tv_desc.setText(model.getPatient_illness());
		return convertView;
	}

	private class Holder {
		@ViewInject(R.id.custom_circle_iv_doctor_avatar)
		private ImageView custom_circle_iv_doctor_avatar;
		@ViewInject(R.id.tv_doctor)
		private TextView tv_doctor;
		@ViewInject(R.id.tv_order_state)
		private TextView tv_order_state;
		@ViewInject(R.id.tv_order_date)
		private TextView tv_order_date;
		@ViewInject(R.id.tv_desc)
		private TextView tv_desc;
	}
}
