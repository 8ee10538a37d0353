/*
 * Adapts a list of CaseModel records to ListView rows, each showing the case type, creation date,
 * illness brief and up to six attachment images. reloadData replaces the contents and loadMoreData
 * appends a page, and both notify the list so it redraws. getView inflates or recycles a row and
 * hands it to the inner HolderView, which keeps the bound case so its edit button can open
 * PatientCaseModefyActivity. The isView flag is fixed at construction and hides that button.
 */
package com.belsaren.ydyl.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.PatientCaseModefyActivity;
import com.belsaren.ydyl.models.CaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历
 */
public class PatientCaseListViewAdapter extends BaseAdapter {

	/**
	 * When true the adapter is read-only and the edit button of every row is hidden.
	 */
	boolean isView=false;
	Context context;
	List<CaseModel> list;
	HolderView holderView;
	
	
	public PatientCaseListViewAdapter(Context context, boolean isView) {
		super();
		this.context = context;
		this.isView = isView;
		this.list = new ArrayList<CaseModel>();
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View contentView, ViewGroup parent) {
		CaseModel caseModel=list.get(index);
		// A null contentView means there is no row to recycle, so a new row is inflated, its
		// annotated fields are bound by ViewUtils.inject, and the holder is stored as the tag for
		// later reuse.
		if (contentView==null) {
			contentView=LayoutInflater.from(context).inflate(R.layout.listview_case_item, null);
			holderView=new HolderView();
			ViewUtils.inject(holderView, contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		
		holderView.reuseView(caseModel);
		
		return contentView;
	}
	
	public boolean loadMoreData(List<CaseModel> list) {
		
		// A null or empty page returns false and leaves the rows unchanged; true means rows were
		// appended.
		if (list==null||list.size()==0) {
			return false;
		}
		
		this.list.addAll(list);
		notifyDataSetChanged();
		
		return true;
	}
	
	public boolean reloadData(List<CaseModel> list) {
		
		// Only null is refused; an empty list is accepted and clears the adapter.
		if (list==null) {
			return false;
		}
		
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
		
		return true;
	}
	
	public class HolderView{
		
		@ViewInject(R.id.caseTypeTextView)
		TextView caseTypeTextView; 
		
		@ViewInject(R.id.dateCreatedTextView)
		TextView dateCreatedTextView; 
		
		@ViewInject(R.id.illnessBriefTextView)
		TextView illnessBriefTextView; 
		
		@ViewInject(R.id.caseImageView0)
		ImageView caseImageView0; 
		
		@ViewInject(R.id.caseImageView1)
		ImageView caseImageView1; 
		
		@ViewInject(R.id.caseImageView2)
		ImageView caseImageView2; 
		
		@ViewInject(R.id.caseImageView3)
		ImageView caseImageView3; 
		
		@ViewInject(R.id.caseImageView4)
		ImageView caseImageView4; 
		
		@ViewInject(R.id.caseImageView5)
		ImageView caseImageView5; 	
		
		@ViewInject(R.id.layout1)
		LinearLayout layout1; 
		
		@ViewInject(R.id.layout2)
		LinearLayout layout2; 
		
		@SuppressWarnings("unused")
		@ViewInject(R.id.modefyCaseBtn)
		TextView modefyCaseBtn; 
		
		@SuppressWarnings("unused")
		@OnClick(R.id.modefyCaseBtn)
		void modefyCaseBtnClick(View v) {
			// Uses the caseModel stored by reuseView, so the edit screen gets the case this row
			// currently shows, under the extra key "case".
			Intent intent=new Intent(context, PatientCaseModefyActivity.class);
			intent.putExtra("case", caseModel);
			context.startActivity(intent);
		}
		
		CaseModel caseModel;
		void reuseView(CaseModel caseModel) {
			
			// The button is hidden here but never shown again, which holds up because isView is
			// the same for every row of one adapter.
			if (isView) {
				modefyCaseBtn.setVisibility(View.GONE);
			}
			
			this.caseModel=caseModel;
			ImageView [] im={caseImageView0,caseImageView1,caseImageView2,caseImageView3,caseImageView4,caseImageView5};
			caseTypeTextView.setText(caseModel.getCase_type());
			dateCreatedTextView.setText(caseModel.getDateCreated());
			illnessBriefTextView.setText(caseModel.getIllness_brief());
			
			List<CaseModel.Attachment> attachmentList=caseModel.getAttachmentList();
			// All six images are hidden first, since a recycled row may still show images from a
			// case with more attachments.
			for (int i = 0; i < im.length; i++) {
				 im[i].setVisibility(View.GONE);
			}
			
			//表示无病历图片
			if (attachmentList.size()==0) {
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
			}else if (attachmentList.size()<4) {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
			}else {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
			}
			
			/**加载图片**/
			for(int i=0;i<attachmentList.size();i++){
				
				// There are only six image views, so attachments past the sixth are skipped; with
				// 5 attachments im0 to im4 become visible and im5 stays hidden.
				if (i==6) {
					break;
				}
				
				CaseModel.Attachment attachment= attachmentList.get(i);
				XUtilsImageLoader.getBitmapUtils().displayForDoctor(im[i], attachment.getAttachment_path());
				im[i].setVisibility(View.VISIBLE);
			}
			   
		}
		
	}

}
