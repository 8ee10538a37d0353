/*
 * Keeps the logged-in doctor's phone number, token and record, saved by Java serialization to a
 * private app file. currentUser loads the user once through LoginActivity and then keeps that
 * object. The record is stored as JSON in doctorJson and rebuilt when first asked for. setDoctor
 * saves the file, and logout clears the fields and deletes it.
 */
package com.melnoren.ydyl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melnoren.ydyl.activity.LoginActivity;
import com.melnoren.ydyl.models.DoctorModel;

import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The logged-in doctor: phone and token, saved to YDYLUser.dat and read back at the next start.
 * The doctor's record is kept there as JSON, as DoctorModel is Parcelable, not Serializable.
 */
public class YDYLUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String FILE_NAME = "YDYLUser.dat";

	private static YDYLUser instance;

	public String phoneNumber;
	public String token;
	private String doctorJson;
	/**
	 * Transient, so serialization skips it; only doctorJson is written, and getDoctor rebuilds
	 * this field from it.
	 */
	private transient DoctorModel doctor;

	public static YDYLUser currentUser() {
		if (instance == null) {
			instance = LoginActivity.restoreUserObject();
		}
		return instance;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getToken() {
		return token;
	}

	public boolean isLogin() {
		return !TextUtils.isEmpty(token);
	}

	public DoctorModel getDoctor() {
		// Parsed once; later calls return the same object until setDoctor replaces it.
		if (doctor == null && doctorJson != null) {
			doctor = new Gson().fromJson(doctorJson, DoctorModel.class);
		}
		return doctor;
	}

	public void setDoctor(DoctorModel doctor) {
		this.doctor = doctor;
		// The JSON is updated together with the object, so the saved file matches what getDoctor
		// returns.
		this.doctorJson = doctor == null ? null : new Gson().toJson(doctor);
		persistentSaveLoginUser();
	}

	public void persistentSaveLoginUser() {
		try {
			// Private mode replaces the previous file rather than appending to it.
			ObjectOutputStream out = new ObjectOutputStream(YDYLApp.getInstance().openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
			out.writeObject(this);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same instance stays current with null fields, so isLogin returns false afterwards; the
	 * authentication state is reset to "N" too.
	 */
	public void logout() {
		phoneNumber = null;
		token = null;
		doctor = null;
		doctorJson = null;
		YDYLApp.getInstance().deleteFile(FILE_NAME);
		YDYLCache.getInstance(YDYLApp.getInstance()).setAuthentication("N");
	}
}
