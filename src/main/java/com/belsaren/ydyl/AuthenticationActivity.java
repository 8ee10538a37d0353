package com.belsaren.ydyl;

import android.content.Intent;
import android.os.Bundle;

/**
 * 认证信息: the profile screen in its authentication mode.
 */
public class AuthenticationActivity extends UserInfoActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIntent(new Intent(getIntent()).putExtra("isAuthentication", true));
		super.onCreate(savedInstanceState);
	}
}
