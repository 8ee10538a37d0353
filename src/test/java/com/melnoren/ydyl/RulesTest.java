/*
 * Runs the reply handling, the saved login and model parcelling the way the app relies on them.
 * Each envelope case feeds one body to a YDYLResponse through reply() and checks what its callback
 * got. The login case drops the YDYLUser singleton to act as a restart. The model case writes a
 * ConsultDetailsModel into an Intent, parcels it and reads it back.
 */
package com.melnoren.ydyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttp;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.ConsultDetailsModel;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.viewmodels.SpecialistViewModel;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rules the jobs rest on: the reply envelope, the saved login, models through an Intent.
 */
public class RulesTest extends AppTestCase {

	/** What one reply body gives the callback: "error: …" or the completed result. */
	private static Object reply(String body, ResponseResult<?> result, Type type) {
		// A one-element array lets the anonymous callback store its result. It is read as soon as
		// onSuccess returns, so a callback made later would leave null here.
		Object[] outcome = new Object[1];
		// YDYLResponse is an inner class, so it needs an enclosing instance, which
		// getHttpRequest() supplies.
		YDYLHttp.YDYLResponse response = YDYLHttpRequest.getHttpRequest().new YDYLResponse(new HttpInterface.HTTPCallBack() {
			@Override
			public void onError(String error) {
				outcome[0] = "error: " + error;
			}

			@Override
			public void onComplete(Object object) {
				outcome[0] = object;
			}
		}, result, type);
		response.onSuccess(new ResponseInfo<String>(body, 200));
		return outcome[0];
	}

	@Test
	public void theEnvelopeReportsRefusalsAndMalformedReplies() {
		// A ret of 0 turns msg into the error.
		assertEquals("error: 手机号或密码错误", reply("{\"ret\":0,\"msg\":\"手机号或密码错误\"}", null, null));
		// A body with no ret gives the generic error, whatever msg says.
		assertEquals("error: 无法完成请求，发生未知错误!", reply("{\"msg\":\"x\"}", null, null));
		// A body that is not a JSON object, such as an array, gives the parse error.
		assertEquals("error: 解析数据异常!", reply("[1,2]", null, null));
		assertEquals("注册成功", reply("{\"ret\":1,\"msg\":\"注册成功\"}", null, null));
		// With no result and no type, a reply that has items passes the raw items element on
		// instead of msg.
		assertTrue(reply("{\"ret\":1,\"msg\":\"\",\"items\":{\"token\":\"t\"}}", null, null) instanceof JsonElement);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theEnvelopeDecodesItemsByTypeOrByViewModel() {
		String body = "{\"ret\":1,\"msg\":\"\",\"items\":[{\"doctor_name\":\"张明\",\"doctor_point\":5}]}";
		// The anonymous TypeToken subclass keeps List<DoctorModel> at runtime, so items decode to
		// DoctorModel objects and not to maps.
		ResponseResult<?> typed = (ResponseResult<?>) reply(body, new ResponseResult<Object>(),
				new TypeToken<List<DoctorModel>>() {}.getType());
		assertEquals("张明", ((List<DoctorModel>) typed.items).get(0).getDoctor_name());
		// With no type given, the items are decoded into the view model's own typed list, and ret
		// is copied in too.
		SpecialistViewModel model = (SpecialistViewModel) reply(body, new SpecialistViewModel(), null);
		assertEquals(5, model.items.get(0).getDoctor_point());
		assertEquals(1, model.ret);
	}

	@Test
	public void theSavedLoginComesBackAtTheNextStart() throws Exception {
		logIn("13800000001");
		// Clearing the private static instance makes currentUser() rebuild the user from what
		// logIn stored, as a new process would.
		Field instance = YDYLUser.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		YDYLUser restored = YDYLUser.currentUser();
		assertTrue(restored.isLogin());
		assertEquals("13800000001", restored.getPhoneNumber());
		assertEquals("张明", restored.getDoctor().getDoctor_name());
	}

	@Test
	public void aModelTravelsThroughAnIntent() {
		DoctorModel expert = new DoctorModel();
		expert.doctor_name = "李华";
		expert.doctor_point = 7;
		ConsultDetailsModel details = new ConsultDetailsModel();
		details.professions = new ArrayList<DoctorModel>();
		details.professions.add(expert);
		// The nested list of maps is included to check that collections inside the model survive
		// parcelling, not only plain fields.
		details.attachment = new ArrayList<HashMap<String, String>>();
		details.attachment.add(new HashMap<String, String>());
		details.attachment.get(0).put("attachment_path", "http://x/a.png");
		details.setDiscussion_id("discussion-1");

		Parcel parcel = Parcel.obtain();
		new Intent().putExtra("details", details).writeToParcel(parcel, 0);
		// The read starts from the parcel's current position, which is at the end after writing,
		// so it must be rewound to 0 first.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// The extras are unparcelled with this loader, so ConsultDetailsModel can be found when
		// getParcelableExtra reads it.
		copy.setExtrasClassLoader(getClass().getClassLoader());
		ConsultDetailsModel back = copy.getParcelableExtra("details");

		assertEquals("李华", back.professions.get(0).getDoctor_name());
		assertEquals(7, back.professions.get(0).getDoctor_point());
		assertEquals("http://x/a.png", back.attachment.get(0).get("attachment_path"));
		assertEquals("discussion-1", back.getDiscussion_id());
	}
}
