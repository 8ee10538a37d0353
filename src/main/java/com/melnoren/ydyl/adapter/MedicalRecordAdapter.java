/*
 * Lists medical records. Each row shows a brief of the illness, the creation date, the case type
 * and a horizontal strip built from the record's attachment paths. The list starts empty and is
 * replaced whole by reloadData, which also refreshes the view. getView recycles rows through a
 * tagged Holder and rebinds that Holder on every call.
 */
package com.melnoren.ydyl.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.dataviews.HorScrollContentView;
import com.melnoren.ydyl.models.PatientDetailModel.MedicalRecordModel;
import com.melnoren.ydyl.utils.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MedicalRecordAdapter extends BaseAdapter {

	private Context mContext;
	private Resources re;
	private List<MedicalRecordModel> mList = new ArrayList<MedicalRecordModel>();

	public MedicalRecordAdapter(Context activity) {
		this.mContext = activity;
		re = this.mContext.getResources();
	}

	public void reloadData(List<MedicalRecordModel> list) {
		// The given list replaces the old one by reference; it is not copied.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MedicalRecordModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.listview_medical_record_item, null);
			ViewUtils.inject(holder, convertView);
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

		@ViewInject(R.id.tv_diagnosis_report)
		private TextView tv_diagnosis_report;

		@ViewInject(R.id.tv_date)
		private TextView tv_date;

		@ViewInject(R.id.tv_case_type)
		private TextView tv_case_type;

		@ViewInject(R.id.ll_content_medical_record_picture)
		private HorScrollContentView horscroll_picture;

		private int position;

		private MedicalRecordModel model;

		private void setViewListener() {

		}

		private void reuseView() {
			this.model = mList.get(position);
			// Built fresh on each bind, with one decoded path per attachment in attachment order,
			// so a record with no attachments passes an empty list.
			ArrayList<String> images = new ArrayList<String>();
			for (int i = 0; i < model.getAttachment().size(); i++) {
				images.add(CommonUtils.getDecode(model.getAttachment().get(i)
						.getAttachment_path()));
			}
			tv_diagnosis_report.setText(model.getIllness_brief());
			tv_date.setText(model.getDateCreated());
			tv_case_type.setText(model.getCase_type());
			// Called on every bind, including when a recycled row is reused for another record.
			horscroll_picture.addChilds(images);

		}

		private void displayImage(String imgURL) {

		}

		private void setItemText(String askitem) {

		}

	}

}
