/*
 * Shows the VIP joining layout; the ContentView annotation and the injection call set up the
 * screen, and no other behaviour is defined here.
 */
package com.belsaren.ydyl;

import android.os.Bundle;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_join_vip)
public class JoinVipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }
}
