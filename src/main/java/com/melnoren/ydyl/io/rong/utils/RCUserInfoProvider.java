/*
 * Answers RongIM's requests for a user's name and avatar. An id equal to the current user's phone
 * number is built from YDYLUser's doctor record, and any other id is looked up in the userInfos
 * cache. Every call, found or not, also fetches that doctor's details. The callback caches the
 * first result and pushes it to RongIM with refreshUserInfoCache, so an id seen for the first time
 * returns null and is filled in through that refresh.
 */
package com.melnoren.ydyl.io.rong.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.viewmodels.DoctorDetailsViewModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * RongCloud IM用户信息提供者
 */
public class RCUserInfoProvider implements RongIM.UserInfoProvider {

	/**
	 * Keyed by doctor mobile number, which serves as the IM user id; entries are only added or
	 * replaced, never removed.
	 */
	HashMap<String, DoctorModel> userInfos = new HashMap<String, DoctorModel>();

	@Override
	public UserInfo getUserInfo(String userId) {
		UserInfo userInfo = null;
		if (userId == null) {
			return null;
		}

		if (TextUtils.equals(userId, YDYLUser.currentUser().getPhoneNumber())) {
			Uri uri = Uri.parse(YDYLUser.currentUser().getDoctor().getDoctor_headphoto());
			userInfo = new UserInfo(userId, YDYLUser.currentUser().getDoctor().getDoctor_name(), uri);
		}

		if (userInfo == null) {
			DoctorModel doctorModel = userInfos.get(userId);
			if (doctorModel != null) {
				userInfo = new UserInfo(doctorModel.getDoctor_mobile(), doctorModel.getDoctor_name(),
						Uri.parse(doctorModel.getDoctor_headphoto()));
			}
		}

		DoctorDetailsViewModel model = new DoctorDetailsViewModel();
		model.fetchDoctorDetails(userId, new HttpInterface.HTTPCallBack() {

			@Override
			public void onError(String error) {
				CCProgressHUD.showTextToast(error);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Object object) {
				if (object instanceof ResponseResult) {
					ResponseResult<List<DoctorModel>> result = (ResponseResult<List<DoctorModel>>) object;
					// An empty result list leaves both the cache and RongIM untouched, and only
					// the first doctor is used.
					if (result.items.size() > 0) {
						DoctorModel doctor = result.items.get(0);
						userInfos.put(doctor.getDoctor_mobile(), doctor);
						// This userInfo is a new local that shadows the outer one, so it never
						// changes what getUserInfo returns.
						UserInfo userInfo = new UserInfo(doctor.getDoctor_mobile(), doctor.getDoctor_name(), Uri
								.parse(doctor.getDoctor_headphoto()));
						RongIM.getInstance().refreshUserInfoCache(userInfo);
					}
				}
			}
		});

		return userInfo;
	}

}
