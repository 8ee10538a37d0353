/*
 * Two-column filter: the user picks an area on the left and a hospital from that area on the
 * right, and both lists are loaded from the server. initIfNot must run before getCheckedHospital,
 * because init is where the adapters and list views are set up. The area and hospital requests run
 * independently. When hospitals arrive, the right column is filtered to the first area, and each
 * left click filters it again. A hospital click tells the hosting SpecialistActivity to refresh,
 * and the activity then reads the choice through getCheckedHospital.
 */
package com.melnoren.ydyl.dataviews;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.SpecialistActivity;
import com.melnoren.ydyl.adapter.SimpleAdapter;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.models.AreaModel;
import com.belsaren.ydyl.models.HospitalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 最外层的线性布局
 * 
 */
public class FilterHospitalView extends LinearLayout {

	protected static final String TAG = "AllAskListView";
	private Context       context;
	
	/**
	 * Replaced by the area list from the server when it arrives. mAreaNames holds the matching names
	 * shown on the left.
	 */
	private List<AreaModel>     mList = new ArrayList<AreaModel>();
	/**
	 * Full hospital list from the server. mShownHospitals holds the subset for the selected area,
	 * in the same order as mHospitalNames, so a right-column position maps back to its model.
	 */
	private List<HospitalModel> mHospitalList = new ArrayList<HospitalModel>();
	
	private List<String>  mAreaNames = new ArrayList<String>();
	private List<String>  mHospitalNames = new ArrayList<String>();
	private List<HospitalModel> mShownHospitals = new ArrayList<HospitalModel>();
	
	@ViewInject(R.id.lv_fliert_left) private ListView lv_fliert_left;
	@ViewInject(R.id.lv_fliert_right) private ListView lv_fliert_right;
	
	private int     mCurSelectedIndex = -1;
	//左边的适配器
	private SimpleAdapter leftAdapter;
	//右边的适配器
	private SimpleAdapter rightAdapter;
	
	/**
	 * Guards init so that injection, adapter setup and the two requests happen only once per view.
	 */
	private boolean isInit = false;
	
	public FilterHospitalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void initIfNot()
	{
		if (!isInit) 
		{
			isInit = true;
			init(context);
		}
	}
	
	public String getCheckedHospital()
	{
		// Returns an empty string when no hospital is selected, for example right after a left
		// click resets the right index to -1. Otherwise the position indexes mShownHospitals,
		// which is ordered like the right adapter's names.
		return  rightAdapter.mCurSelectedIndex == -1 ? "" : mShownHospitals.get(rightAdapter.mCurSelectedIndex).getHospital_code();
	}
	
	private void init(Context context) 
	{
		// Injection must come first so that lv_fliert_left and lv_fliert_right are bound before
		// adapters and listeners are attached.
		ViewUtils.inject(this); 

		// The adapters below wrap mAreaNames and mHospitalNames, the lists the callbacks fill.
		// Responses therefore appear through notifyDataSetChanged without rebinding.
		refreshData();
		
		leftAdapter = new SimpleAdapter(context, mAreaNames);
		
        // 设置背景
		leftAdapter.selectedBgColor = getResources().getColor(R.color.listview_selector_item_bg_color);
        leftAdapter.deselectedBgColor = getResources().getColor(R.color.listview_filter_department_bg_color);
        
        // 设置字体颜色
        leftAdapter.selectedTextColor = getResources().getColor(R.color.white);
        leftAdapter.deselectedTextColor = getResources().getColor(R.color.black);
        
        leftAdapter.gravityType = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        leftAdapter.edgeInset  = new Rect(0,0,0,0);
        
        
        lv_fliert_left.setAdapter(leftAdapter);
        
        // 右边适配器
        rightAdapter = new SimpleAdapter(context, mHospitalNames);
        
        rightAdapter.selectedBgColor = getResources().getColor(R.color.listview_selector_item_bg_color);
        
        rightAdapter.selectedTextColor = getResources().getColor(R.color.white);
        rightAdapter.deselectedTextColor = getResources().getColor(R.color.ydyl_default_textview_gray_color);
        
        rightAdapter.gravityType = Gravity.LEFT| Gravity.CENTER_VERTICAL ;
        // A left inset of 140 moves the left-aligned hospital names away from the column edge. The
        // left column has no inset and centres its text.
        rightAdapter.edgeInset  = new Rect(140,0,0,0);
        
        lv_fliert_right.setAdapter(rightAdapter);
        
        lv_fliert_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				
				leftAdapter.mCurSelectedIndex = position;
				leftAdapter.notifyDataSetChanged();
				// The old hospital index would point into a list that is about to be rebuilt, so
				// the selection is cleared before refiltering.
				rightAdapter.mCurSelectedIndex = -1;
				updateRightHospitals(position);
			}
		});
        
        
        lv_fliert_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				rightAdapter.mCurSelectedIndex = position;
				rightAdapter.notifyDataSetChanged();
				
				//刷新UI 
				((SpecialistActivity)getContext()).refreshListView();
			}
		});
        
	}
	
	void updateRightHospitals(int position)
	{
		// There is nothing to filter against until the area list has arrived. In that case the
		// right column keeps what it already held, for example the full hospital list.
		if (mList.size() == 0) 
		{
			return ;
		}
		AreaModel areaModel =  mList.get(position);
		
		//清空
		mHospitalNames.clear();
		mShownHospitals.clear();
		
		for (int i = 0; i < mHospitalList.size(); i++) 
		{
			HospitalModel hospitalModel = mHospitalList.get(i);
			
			// A hospital belongs to the area only when both the code and the name match.
			// TextUtils.equals treats two nulls as equal.
			if (TextUtils.equals(areaModel.getArea_code(), hospitalModel.getArea_code())
					&& TextUtils.equals(areaModel.getArea_name(), hospitalModel.getArea_name()) ) 
			{
				mHospitalNames.add(hospitalModel.getHospital_name());
				mShownHospitals.add(hospitalModel);
			}
		}
		
		//刷新UI
		rightAdapter.notifyDataSetChanged();
	}
	
	void refreshData()
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile",
				YDYLUser.currentUser().phoneNumber);
		
		params.addQueryStringParameter("token", YDYLUser.currentUser().token);
		
		YDYLHttpRequest.getHttpRequest().listAllArea(params, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String errorDes) 
			{
				LogUtils.d(errorDes);
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Object data) 
			{
				if (data instanceof ResponseResult) 
				{
					ResponseResult<List<AreaModel>> result = (ResponseResult<List<AreaModel>>)data;
					// mAreaNames is appended to, not cleared. A second call would add the names again.
					mList = result.items;
					
					for (int i = 0; i < mList.size(); i++) 
					{
						mAreaNames.add(mList.get(i).getArea_name());
					}
					
					//刷新UI
					leftAdapter.notifyDataSetChanged();
				}
			}
		});
		
		
		RequestParams hospitalParams = new RequestParams();
		hospitalParams.addQueryStringParameter("doctormobile",
				YDYLUser.currentUser().phoneNumber);
		
		hospitalParams.addQueryStringParameter("token", YDYLUser.currentUser().token);
		
		YDYLHttpRequest.getHttpRequest().listAllHospital(hospitalParams, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String errorDes) 
			{
				LogUtils.d(errorDes);
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Object data) 
			{
				if (data instanceof ResponseResult) 
				{
					ResponseResult<List<HospitalModel>> result = (ResponseResult<List<HospitalModel>>)data;
					// The full list is first copied into the shown lists, then
					// updateRightHospitals(0) replaces it with the first area's hospitals. If the
					// areas have not loaded yet, the early return leaves every hospital shown.
					mHospitalList = result.items;
					
					for (int i = 0; i < mHospitalList.size(); i++) 
					{
						mHospitalNames.add(mHospitalList.get(i).getHospital_name());
						mShownHospitals.add(mHospitalList.get(i));
					}
					
					int position = 0;
					updateRightHospitals(position);
				}
			}
		});
	}
	
	

}
