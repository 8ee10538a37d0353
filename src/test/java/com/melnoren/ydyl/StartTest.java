/*
 * Starts the app the way its launcher does and checks the tabs. launch() asks the package manager
 * for the package's launch intent, then starts that activity through AppTestCase.start. The tests
 * check the main tab's banner and specialist list and save a screenshot, check that the order and
 * personal tabs send a logged-out user to LoginActivity, and check that the tabs show the doctor's
 * own pages once logged in.
 */
package com.melnoren.ydyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ToggleButton;

import com.belsaren.ydyl.dataviews.InformationBanner;
import com.melnoren.ydyl.activity.LoginActivity;
import com.melnoren.ydyl.activity.YDYLTabbarActivity;
import com.melnoren.ydyl.dataviews.SpecialistListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, as the README's start command runs it: the manifest's launcher opens on the
 * main tab, whose texts are printed and whose screen is saved to target/start.png.
 */
public class StartTest extends AppTestCase {

	static YDYLTabbarActivity launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class name comes from the manifest. asSubclass fails unless it is an Activity, and
		// the cast below fails unless the launcher is the tab activity.
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return (YDYLTabbarActivity) start(cls, launcher);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startShowsTheMainTabWithArticlesAndSpecialists() throws Exception {
		YDYLTabbarActivity tabs = launch();
		InformationBanner<?> banner = (InformationBanner<?>) tabs.findViewById(R.id.infoBanner);
		SpecialistListView specialists = (SpecialistListView) tabs.findViewById(R.id.lv_main_specialist);
		// This waits until the banner has two child views and the list adapter has three items,
		// the counts the test data should produce.
		waitFor("articles and specialists", () -> banner.getChildCount() == 2 && specialists.adapter.getCount() == 3);

		View screen = tabs.getWindow().getDecorView();
		System.out.println("Screen texts: " + texts(screen));
		// createBitmap throws on a width or height of 0, which a view that has not been laid out
		// reports, so each side is at least 1.
		Bitmap shot = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and the stream fails if target does not
		// exist there.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(texts(screen).contains("更多专家"));
		assertTrue(texts(screen).containsAll(java.util.List.of("张明", "李华", "王芳")));
	}

	@Test
	public void loggedOutTheOrderAndPersonalTabsAskToLogIn() throws Exception {
		YDYLTabbarActivity tabs = launch();
		// getNextStartedActivity removes the intent it returns, so each pass checks only the
		// activity its own tab click started.
		for (int tab : new int[] { R.id.tab_consult_order, R.id.tab_home }) {
			click(tabs, tab);
			acceptLoginPrompt();
			assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedInTheTabsSwitchToTheDoctorsOwnPages() throws Exception {
		logIn("13800000001");
		YDYLTabbarActivity tabs = launch();
		click(tabs, R.id.tab_home);
		// The expected text has two spaces between the doctor's name and the department.
		waitFor("the personal centre", () -> texts(tabs.getWindow().getDecorView()).contains("张明  内科"));
		click(tabs, R.id.tab_settings);
		ToggleButton consult = (ToggleButton) tabs.findViewById(R.id.consultToggleButton);
		// Once logged in, the settings tab is expected to show consulting as switched on.
		assertTrue(consult.isChecked());
		click(tabs, R.id.tab_main);
		assertTrue(tabs.findViewById(R.id.infoBanner).isShown());
	}
}
