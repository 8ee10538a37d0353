/*
 * Shows the expert list layout. The list view must be injected before initIfNot is called on it in
 * onCreate, because the field is null until injection.
 */
package com.belsaren.ydyl;

import android.os.Bundle;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.dataviews.MyExpertListView;

@ContentView(R.layout.activity_expert)
public class MyExpertActivity extends BaseActivity {

    @ViewInject(R.id.expertListView)
    MyExpertListView expertListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        expertListView.initIfNot();
    }
}
