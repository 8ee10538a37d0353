/*
 * Opens the URL passed in the accessurl extra in a WebView with JavaScript turned on.
 */
package com.belsaren.ydyl;

import android.os.Bundle;
import android.webkit.WebView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_illimage_detail)
public class IllImageDetailActivity extends BaseActivity {

	@ViewInject(R.id.illImageWebview)
	WebView illImageWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// No check is made here, so a missing extra yields null, and that value is both logged and
		// passed straight to loadUrl.
		String accessurl = getIntent().getStringExtra("accessurl");
		LogUtils.e("accessurl  "+accessurl);
		
		illImageWebview.getSettings().setJavaScriptEnabled(true);
		illImageWebview.loadUrl(accessurl);
	}

}
