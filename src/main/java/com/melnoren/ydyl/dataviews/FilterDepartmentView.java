/*
 * A two-column department picker: the left list shows top-level departments fetched from the
 * server, and the right list shows the sub-departments of the chosen one. initIfNot binds the two
 * ListViews, sends the fetch and builds both adapters. When the reply arrives, the left names are
 * filled in and the right list is filled from the first department. Selection lives in each
 * adapter's mCurSelectedIndex, which the getters turn into department codes, and picking a
 * sub-department asks the hosting SpecialistActivity to refresh its list.
 */
package com.melnoren.ydyl.dataviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.belsaren.ydyl.models.DepartmentModel;

import java.util.ArrayList;
import java.util.List;

public class FilterDepartmentView extends LinearLayout {
	protected static final String TAG = "AllAskListView";
	@ViewInject(R.id.lv_fliert_left)
	private ListView lv_fliert_left;
	@ViewInject(R.id.lv_fliert_right)
	private ListView lv_fliert_right;

	private TextView mCurSelectedView;
	private List<DepartmentModel> mList = new ArrayList<DepartmentModel>();
	private ArrayList<String> mLeftList = new ArrayList<String>();
	private ArrayList<String> mRightList = new ArrayList<String>();

	public SimpleAdapter leftAdapter;
	public SimpleAdapter rightAdapter;
	private boolean isInit = false;
	private Context context;
	
	public FilterDepartmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Returns an empty string when no left row is selected, which index -1 marks. Otherwise it
	 * returns the code of the department at that index in mList.
	 */
	public String getCheckedDepartment() {
		if(leftAdapter.mCurSelectedIndex == -1)
			return "";
		return mList.get(leftAdapter.mCurSelectedIndex).getDepartment_code();
	}
	
	/**
	 * Both indexes must be set. The left one picks a department in mList, and the right one picks
	 * its sub-department from getSubnode, in the same order as the names in mRightList.
	 */
	public String getCheckedSubDepartment() {
		if(leftAdapter.mCurSelectedIndex == -1)
			return "";
		if(rightAdapter.mCurSelectedIndex == -1) {
			return "";
		}

		DepartmentModel subDepartment = mList.get(leftAdapter.mCurSelectedIndex).getSubnode().get(rightAdapter.mCurSelectedIndex);
		return subDepartment.getDepartment_code();
	}

	public void initIfNot() {
		if (!isInit) {
			isInit = true;
			init(context);
		}
	}

	private void init(Context context) {
		// Must run before the adapters are set, since it fills lv_fliert_left and lv_fliert_right
		// from their @ViewInject ids.
		ViewUtils.inject(this);
		// The request goes out before the adapters exist; its callback uses leftAdapter and
		// rightAdapter when the reply arrives.
		refreshData();

		leftAdapter = new SimpleAdapter(context, mLeftList);
		leftAdapter.selectedBgColor = getResources().getColor(R.color.listview_selector_item_bg_color);
		leftAdapter.deselectedBgColor = getResources().getColor(R.color.listview_filter_department_bg_color);
		leftAdapter.selectedTextColor = getResources().getColor(R.color.white);
		leftAdapter.deselectedTextColor = getResources().getColor(R.color.black);
		leftAdapter.gravityType = Gravity.CENTER;
		leftAdapter.edgeInset = new Rect(0, 0, 0, 0);
		lv_fliert_left.setAdapter(leftAdapter);
		rightAdapter = new SimpleAdapter(context, mRightList);
		rightAdapter.selectedBgColor = getResources().getColor(R.color.listview_selector_item_bg_color);
		rightAdapter.selectedTextColor = getResources().getColor(R.color.white);
		rightAdapter.deselectedTextColor = getResources().getColor(R.color.ydyl_default_textview_gray_color);
		rightAdapter.gravityType = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// Only the right list's rows get a left inset of 140, which indents sub-department names
		// under the centred department names.
		rightAdapter.edgeInset = new Rect(140, 0, 0, 0);
		lv_fliert_right.setAdapter(rightAdapter);

		lv_fliert_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				leftAdapter.mCurSelectedIndex = position;
				leftAdapter.notifyDataSetChanged();
				// A new department makes the old sub-department choice invalid, so the right
				// selection is cleared to -1 before its names are rebuilt.
				rightAdapter.mCurSelectedIndex = -1;
				updateRightDepartments(position);

			}
		});

		lv_fliert_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rightAdapter.mCurSelectedIndex = position;
				rightAdapter.notifyDataSetChanged();

				((SpecialistActivity) getContext()).refreshListView();
			}
		});
	}
	
	/**
	 * Rebuilds mRightList from the sub-departments of department i. Nothing happens while mList is
	 * empty; otherwise i must be a valid index.
	 */
	void updateRightDepartments(int i) {
		if(mList.size() != 0) {
			DepartmentModel curDepartment = mList.get(i);
			mRightList.clear();
			for(int j = 0; j < curDepartment.getSubnode().size(); ++j) {
				mRightList.add(curDepartment.getSubnode().get(j).getDepartment_name());
			}
			rightAdapter.notifyDataSetChanged();
		}
	}

	void refreshData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
		params.addQueryStringParameter("token", YDYLUser.currentUser().token);

		YDYLHttpRequest.getHttpRequest().fetchAllDepartments(params, new HttpInterface.HTTPCallBack() {
			@Override
			public void onError(String string) {
				LogUtils.d(string);
			}

			@Override
			public void onComplete(Object obj) {
				if (obj instanceof ResponseResult) {
					@SuppressWarnings("unchecked")
					ResponseResult<List<DepartmentModel>> result = (ResponseResult<List<DepartmentModel>>) obj;
					// mList now refers to the response list itself, if it has one. Names are
					// appended to mLeftList without clearing it first.
					if (result.items != null) {
						mList = result.items;
					}
					for(int i = 0; i < mList.size(); ++i) {
						mLeftList.add(mList.get(i).getDepartment_name());
					}
					leftAdapter.notifyDataSetChanged();
					
					// Shows the first department's sub-departments on the right without marking
					// any left row as selected.
					updateRightDepartments(0);
				}
			}
		});
	}
}
