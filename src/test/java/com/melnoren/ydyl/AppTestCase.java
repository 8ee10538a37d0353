package com.melnoren.ydyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.melnoren.ydyl.activity.LoginActivity;
import com.melnoren.ydyl.http.api.HttpAPIConstants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ydylserver.YDYLServer;

/**
 * Runs the app against the replacement server in this JVM, logged out at the start of each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static YDYLServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = YDYLServer.start(0);
		}
		System.setProperty("ydyl.host", server.url());
		HttpAPIConstants.MS_HOST = server.url();
	}

	/** Reads the server's state between its requests. */
	protected static <T> T onServer(java.util.function.Supplier<T> read) {
		synchronized (server) {
			return read.get();
		}
	}

	/** Changes the server's state between its requests, as only a test may. */
	protected static void changeOnServer(Runnable change) {
		synchronized (server) {
			change.run();
		}
	}

	protected interface Step {
		void run() throws Exception;
	}

	/** Points the app, for one step, at a server that answers each path with the given body. */
	protected static void answeredBy(java.util.function.Function<String, String> reply, Step step) throws Exception {
		com.sun.net.httpserver.HttpServer other = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] body = reply.apply(exchange.getRequestURI().getPath()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		HttpAPIConstants.MS_HOST = "http://127.0.0.1:" + other.getAddress().getPort();
		try {
			step.run();
		} finally {
			HttpAPIConstants.MS_HOST = server.url();
			other.stop(0);
		}
	}

	@Before
	public void logOut() {
		YDYLUser.currentUser().logout();
	}

	/**
	 * A private field of a screen: declared by its own class when that extends BaseActivity, else
	 * by the class it extends (as UserInfoActivity's fields are in AuthenticationActivity).
	 */
	protected static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getSuperclass() == com.melnoren.ydyl.activity.BaseActivity.class
					? owner.getClass().getDeclaredField(name) : owner.getClass().getSuperclass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper for a second, long enough for a reply that changes nothing on screen. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor("a second", () -> System.currentTimeMillis() > end);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(lastToast()));
	}

	/** Logs a seeded doctor in through LoginActivity, as a user would. */
	protected static void logIn(String mobile) {
		String before = YDYLUser.currentUser().getToken();
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_phone, mobile);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitFor("the doctor's record", () -> YDYLUser.currentUser().getToken() != null && !YDYLUser.currentUser().getToken().equals(before)
				&& YDYLUser.currentUser().getDoctor() != null && mobile.equals(YDYLUser.currentUser().getDoctor().getDoctor_mobile()));
		// The tab screen that login opened is not what the test follows.
		while (shadowOf(login).getNextStartedActivityForResult() != null || shadowOf(login).getNextStartedActivity() != null) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		T activity = controller.setup().get();
		controllers.put(activity, controller);
		return activity;
	}

	/** The screen comes back to the front, as after the one above it closed. */
	protected static void comeBack(Activity activity) {
		controllers.get(activity).pause().resume();
	}

	/** The screen is made again from its saved state, as after the device turned. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T recreate(T activity) {
		ActivityController<?> controller = controllers.remove(activity);
		T again = (T) controller.recreate().get();
		controllers.put(again, controller);
		return again;
	}

	/** The next activity the given one started, opened as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started from " + from, next != null);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
		return start(expected, next);
	}

	/** Clicks the view, which must be shown with a size; toasts shown before the click are forgotten. */
	protected static void click(Activity activity, int id) {
		ShadowToast.reset();
		View view = activity.findViewById(id);
		assertShown(activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails unless a user can see the view: it is shown and laid out with a size. A layout that
	 * waits for the next frames gets half a second of them.
	 */
	protected static void assertShown(String what, View view) {
		for (int frame = 0; frame < 30 && !(view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0); frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
		}
		assertTrue(what + " is not shown", view != null && view.isShown());
		assertTrue(what + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
	}

	protected static <T extends Activity> T openForResult(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		return follow(from, cls);
	}

	/** Hands the picker's result back to the screen that opened it. */
	protected static void returnResult(Activity picker, Activity to) {
		assertTrue(picker.isFinishing());
		Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Presses 登录 on the tab's 是否马上登录 prompt. */
	protected static void acceptLoginPrompt() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("是否马上登录".equals(shadowOf(dialog).getMessage().toString()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row index of a pull-to-refresh list, whose inner list has the loading header first. */
	protected static void clickRow(PullToRefreshListView list, int index) {
		ListView inner = list.getRefreshableView();
		int position = index + inner.getHeaderViewsCount();
		assertShown("the list", inner);
		View row = inner.getChildAt(position - inner.getFirstVisiblePosition());
		assertShown("row " + index, row);
		inner.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Answers the photo dialog with the gallery, then plays the gallery and the crop screens: a
	 * picked JPEG is cropped into the file the app asked for. Returns the cropped bytes.
	 */
	protected static byte[] pickAndCrop(Activity screen) throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertTrue(Intent.ACTION_PICK.equals(gallery.getAction()));
		File picked = File.createTempFile("picked", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertTrue("com.android.camera.action.CROP".equals(crop.getAction()));
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cropped.getParentFile().mkdirs();
		Files.copy(picked.toPath(), cropped.toPath());
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
		return Files.readAllBytes(cropped.toPath());
	}

	/** Pulls the list down (or up), as a finger would. */
	@SuppressWarnings("unchecked")
	protected static void pull(PullToRefreshListView list, boolean up) throws Exception {
		Field field = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> listener =
				(com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		assertShown(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The text of the activity's TextView. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Every text shown under the view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
