/*
 * Binds diagnosis records to recycled rows, inflating and injecting a Holder only for a new row
 * and otherwise reusing it from the view's tag.
 */
package com.melnoren.ydyl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.models.DiagnoseRecordModel;

import java.util.List;

/**
 * Rows of an order's diagnoses: the expert, the time and the text.
 */
public class DiagnoseRecordAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<DiagnoseRecordModel> mList;

	/**
	 * The list is held by reference, not copied, so changes to it show after notifyDataSetChanged.
	 */
	public DiagnoseRecordAdapter(Context context, List<DiagnoseRecordModel> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DiagnoseRecordModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// convertView is null only when the list has no row to recycle, which is the one time the
		// layout is inflated.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.listview_diagnose_record_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DiagnoseRecordModel model = getItem(position);
		// All three texts are set on every bind, so nothing is left over from a recycled row.
		// dateCreated is shown exactly as it arrives, not made relative.
		holder.tv_doctor.setText(model.getDoctor_name());
		holder.tv_date.setText(model.getDateCreated());
		holder.tv_content.setText(model.getContent());
		return convertView;
	}

	private class Holder {
		@ViewInject(R.id.tv_doctor)
		private TextView tv_doctor;
		@ViewInject(R.id.tv_date)
		private TextView tv_date;
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
	}
}
