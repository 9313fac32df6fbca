/*
 * Drives the app's start under Robolectric with native graphics. A main screen opened before the
 * launcher has run must send the user to the launcher. Once the launcher gains window focus, it
 * must store its layout's measured size in the application and then hand over to the main screen.
 * The main screen is then checked for its league list and its loaded hot list, whose visible texts
 * are printed and whose drawn window is saved as a PNG.
 */
package com.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.xc.activity.FirstActivity;
import com.xc.activity.NubbBallCityActivity;
import com.xc.activity.R;
import com.xc.util.MyApplication;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The start, and the README's start command: the launcher as a user starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test method, so each test starts after Host.start has run.
		Host.start();
	}

	@Test
	public void launcherSavesScreenSizeAndOpensMainScreen() throws Exception {
		// opened before the launcher has measured the screen, the main screen sends to it and can be closed
		ActivityController<NubbBallCityActivity> early = Robolectric.buildActivity(NubbBallCityActivity.class).setup();
		// getNextStartedActivity takes the first intent the early screen queued during setup, so
		// this shows the redirect happened without any user action.
		assertEquals(FirstActivity.class.getName(), shadowOf(early.get()).getNextStartedActivity().getComponent().getClassName());
		early.pause().stop().destroy();

		ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
		// The stored sizes are asserted only after this focus change, so gaining focus is the step
		// that must record them.
		first.windowFocusChanged(true);
		MyApplication app = (MyApplication) first.get().getApplication();
		View layout = first.get().findViewById(R.id.first_layout);
		assertEquals(layout.getWidth(), app.getWidth());
		assertEquals(layout.getHeight(), app.getHeight());
		// A zero width and height would pass both equalities above, so this check rules out an
		// unmeasured layout.
		assertTrue(app.getWidth() > 0);

		NubbBallCityActivity main = Host.follow(first.get(), NubbBallCityActivity.class);
		// losing the focus to it starts nothing more
		first.windowFocusChanged(false);
		// Null shows that losing focus queued no further activity start.
		assertNull(shadowOf(first.get()).getNextStartedActivity());
		ListView leagues = main.findViewById(R.id.type_main_listView);
		assertEquals(9, leagues.getAdapter().getCount());
		View progress = main.findViewById(R.id.progress_layout);
		// Blocks until the progress layout is gone, which marks the hot list as loaded. The texts
		// and the screenshot below depend on that.
		Host.waitFor("the hot list", () -> progress.getVisibility() == View.GONE);

		View screen = main.getWindow().getDecorView();
		String texts = Host.texts(screen);
		System.out.println("== " + main.getClass().getSimpleName() + "\n" + texts);
		// The bitmap takes the decor view's laid-out size. Real pixels come from the class's
		// NATIVE graphics mode.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, so the target folder must already exist
		// or opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The collected texts are the failure message, so a failed check reports everything the
		// screen showed.
		assertTrue(texts, texts.contains("凯尔特人"));
	}
}
