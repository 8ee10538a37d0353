/*
 * Sets up the process: it records the instance for static access, lets a system property replace
 * the server host, registers with WeChat and starts the IM library. For a doctor already logged in
 * it then fetches the IM token and connects, and uploads his last known position. The remaining
 * methods are called from elsewhere: they log out of IM, set the push alias to the phone number,
 * and refresh the stored doctor record. Each of them reads the phone number and token from
 * YDYLUser.currentUser().
 */
package com.melnoren.ydyl;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.melnoren.ydyl.http.api.HttpAPIConstants;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.io.rong.utils.RCUserInfoProvider;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.viewmodels.DoctorDetailsViewModel;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The application: the server address, WeChat, and the IM connection and position of the
 * logged-in doctor.
 * The server address comes from the system property "ydyl.host" when it is set.
 */
public class YDYLApp extends Application {
	/** The values of DoctorModel.follow: followed, not followed. */
	public static String STRUE = "Y";
	public static String SFALSE = "N";

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static YDYLApp instance;

	/**
	 * The WeChat API handle, created and registered in onCreate and shared through the instance.
	 */
	public IWXAPI msgApi;

	public static YDYLApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Runs before any request is made, so every later request uses the overriding host.
		String host = System.getProperty("ydyl.host");
		if (host != null && host.length() > 0) {
			HttpAPIConstants.MS_HOST = host;
		}
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		RongIM.init(this);
		// Installs the provider the IM library asks for names and avatars of chat users.
		RongIM.setUserInfoProvider(new RCUserInfoProvider(), true);
		// Without a saved token there is nothing to authenticate with, so the IM connection and
		// the location upload are skipped.
		if (YDYLUser.currentUser().isLogin()) {
			updateIMUserTokenWithRongCloud();
			uploadLocationInfo();
		}
	}

	/** Sends the logged-in doctor's last known position, which the server sorts by distance from. */
	public void uploadLocationInfo() {
		// Without the permission the method returns quietly; no request is made.
		if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location last = null;
		// Takes the newest fix among enabled providers: a GPS fix at time 1000 and a network fix
		// at time 2000 give the network fix.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		// With no cached fix at all, nothing is sent; no new fix is requested.
		if (last == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		params.addQueryStringParameter("latitude", String.valueOf(last.getLatitude()));
		params.addQueryStringParameter("longitude", String.valueOf(last.getLongitude()));
		YDYLHttpRequest.getHttpRequest().uploadLocationInfo(params);
	}

	public void logoutRongIM() {
		RongIM.getInstance().logout();
	}

	/** Fetches the logged-in doctor's IM token and connects with it. */
	public void updateIMUserTokenWithRongCloud() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		YDYLHttpRequest.getHttpRequest().fetchRongCloudToken(params, new HttpInterface.HTTPCallBack() {
			@Override
			public void onError(String error) {
				LogUtils.e("getRongCloudToken: " + error);
			}

			@Override
			public void onComplete(Object result) {
				// Only a JSON object is read; any other result leaves IM disconnected, and the
				// connect outcome below is only logged.
				if (result instanceof JsonElement && ((JsonElement) result).isJsonObject()) {
					JsonObject items = ((JsonElement) result).getAsJsonObject();
					RongIM.connect(items.get("token").getAsString(), new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(String userId) {
							LogUtils.d("RongIM connected as " + userId);
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							LogUtils.e("RongIM connect: " + errorCode.getMessage());
						}

						@Override
						public void onTokenIncorrect() {
							LogUtils.e("RongIM connect: token incorrect");
						}
					});
				}
			}
		});
	}

	/** Push messages reach the logged-in doctor under his phone number. */
	public void updateJPushAlias() {
		JPushInterface.setAlias(this, YDYLUser.currentUser().getPhoneNumber(), null);
	}

	/** Fetches the logged-in doctor's record again, with his balance and points. */
	public void updateUserDoctorInfo() {
		new DoctorDetailsViewModel().fetchDoctorDetails(YDYLUser.currentUser().getPhoneNumber(), new HttpInterface.HTTPCallBack() {
			@Override
			public void onError(String error) {
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onComplete(Object result) {
				// The first doctor in the list replaces the stored record, which setDoctor also
				// writes to disk; an error or an empty list leaves the old record as it is.
				if (result instanceof ResponseResult && ((List<DoctorModel>) ((ResponseResult<?>) result).items).size() > 0) {
					YDYLUser.currentUser().setDoctor(((List<DoctorModel>) ((ResponseResult<?>) result).items).get(0));
				}
			}
		});
	}
}
