/*
 * Shows a settings list built from a fixed title array and sends each tap, by position, to a
 * destination. The profile screen, about and feedback screens open as activities, one row opens a
 * plain-text share chooser, and one row shows a toast. The adapter draws one row per title and
 * shows the version label only on the last row. A logout button clears the user and returns the
 * tab host to its default tab.
 */
package com.belsaren.ydyl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.BaseActivity;
import com.melnoren.ydyl.activity.YDYLTabbarActivity;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_user_setting)
public class UserSettingActivity extends BaseActivity {
	
	@ViewInject(R.id.settingListView) private ListView settingListView;
	
	/**
	 * Row order defines the positions the click listener switches on, so inserting a title shifts
	 * every branch after it.
	 */
	private String[] settingTitles = {
			
			"个人资料",
			"关于我们",
			"意见反馈",
			"推荐给好友",
			"检测版本更新"
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(this);
		
		settingListView.setAdapter(new SettingAdapter());
		
		settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// 个人资料
				if (position == 0) {
					// Started without the "isAuthentication" extra, so UserInfoActivity opens in
					// profile mode.
					startActivity(new Intent(UserSettingActivity.this, UserInfoActivity.class));
				}
				// 关于我们
				else if (position == 1) {
					startActivity(new Intent(UserSettingActivity.this, AboutActivity.class));
				}
				// 意见反馈
				else if (position == 2) {
					startActivity(new Intent(UserSettingActivity.this, FeedbackActivity.class));
				}
				// 推荐给好友
				else if (position == 3) {
					
					// Sends a fixed plain-text message through the system share chooser.
					Intent shareIntent = new Intent();  
					shareIntent.setAction(Intent.ACTION_SEND); 
					shareIntent.putExtra(Intent.EXTRA_TEXT, "医带医路app");  
					shareIntent.setType("text/plain");  
			        
					// 弹出分享选择窗口
					startActivity(Intent.createChooser(shareIntent, "分享到"));
				}
				// 检测更新
				else if (position == 4) {
					
					// The reply is a fixed toast, and no version request is made.
					ToastUtils.show(UserSettingActivity.this, "当前为最新版本");
				}
			}
		});
	}
	
	/**
	 * Logs out, finishes this screen, then has the tab activity's static instance switch to its
	 * default tab.
	 */
	@OnClick(R.id.logoutBtn) public void onLogoutBtn(View v){
		
		// 退出登录
		YDYLUser.currentUser().logout();
		CCProgressHUD.showTextToast("已退出登陆");
		finish();
		YDYLTabbarActivity.instance.setDefaultTab();
	}
	
	/**
	 * Puts the subject and text on a plain-text send intent and shows it in a chooser titled
	 * activityTitle.
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText) {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
	    intent.putExtra(Intent.EXTRA_TEXT, msgText);
	    
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
	    startActivity(Intent.createChooser(intent, activityTitle));
	}
	
	class SettingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return settingTitles.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders, because the click listener uses only the
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * One holder field is shared by all rows and reassigned from the row's tag on every
		 * getView call, so the tag alone ties a holder to its view.
		 */
		ViewHolder viewHolder;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(UserSettingActivity.this).inflate(R.layout.user_setting_item, null);
				
				viewHolder.userSettingTitle = convertView.findViewById(R.id.userSettingTitle);
				viewHolder.userSettingVersion = convertView.findViewById(R.id.userSettingVersion);
				
				convertView.setTag(viewHolder);
			}
			
			viewHolder = (ViewHolder) convertView.getTag();
			
			viewHolder.userSettingTitle.setText(settingTitles[position]);
			
			// With five titles this is position 4, the update-check row.
			if (position == settingTitles.length - 1) {
				
				viewHolder.userSettingVersion.setVisibility(View.VISIBLE);
			}
			else {
				viewHolder.userSettingVersion.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Keeps the two text views that are looked up once for each inflated row.
	 */
	class ViewHolder {
		
		TextView userSettingTitle;
		TextView userSettingVersion;
	}
	
}
