/*
 * Adapts a list of PatientModel records to ListView rows showing a patient's head photo, name and
 * diagnosis. reloadData replaces the list and loadMoreData appends a page, and each notifies the
 * list to redraw. getView recycles rows through a HolderView kept as the view tag, which loads the
 * photo through the shared image loader and sets both texts.
 */
package com.belsaren.ydyl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.customviews.CircleImageView;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.models.PatientModel;

import java.util.ArrayList;
import java.util.List;

public class PatientListViewAdapter extends BaseAdapter {

	Context context;
	List<PatientModel> list;
	HolderView holderView;
	
	public PatientListViewAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<PatientModel>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View contentView, ViewGroup parent) {
		PatientModel patientModel=list.get(index);
		
		// A row is inflated and injected only when no recycled row is offered; otherwise the
		// holder saved as its tag is reused.
		if (contentView==null) {
			contentView=LayoutInflater.from(context).inflate(R.layout.patient_item, null);
			holderView=new HolderView();
			ViewUtils.inject(holderView, contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		
		// Kept on the public field so the holder refers to the patient its row is currently
		// displaying.
		holderView.patientModel=patientModel;
		holderView.reuseView(patientModel);
		
		return contentView;
	}

	public boolean reloadData(List<PatientModel> list) {
		
		// A null list is ignored and leaves the rows as they are, while an empty list clears them;
		// false is returned on both paths.
		if (list!=null) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}
		
		return false;
	}
	
	public boolean loadMoreData(List<PatientModel> list) {
		
		// A null or empty page returns false and changes nothing; otherwise the rows are appended
		// and true is returned.
		if (list==null||list.size()==0) {
			return false;
		}
		
		this.list.addAll(list);
		notifyDataSetChanged();
		
		return true;
	}
	public class HolderView{
		public PatientModel patientModel;
		@ViewInject(R.id.patientNameTextView)
		private TextView patientNameTextView;
		
		@ViewInject(R.id.patientDiagnosis)
		private TextView patientDiagnosis;
		
		@ViewInject(R.id.patientHeadphotoImageView)
		private CircleImageView patientHeadphotoImageView;
	
		void reuseView (PatientModel patientModel) {
			XUtilsImageLoader.getBitmapUtils().displayForDoctor(patientHeadphotoImageView, patientModel.getPatient_headphoto());
			patientNameTextView.setText(patientModel.getPatient_name());
			patientDiagnosis.setText(patientModel.getPatient_diagnosis());
		}	   
	}

}
