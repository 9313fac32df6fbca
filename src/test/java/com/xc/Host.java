package com.xc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.activity.FirstActivity;
import com.xc.activity.MatchDataActivity;
import com.xc.activity.NubbBallCityActivity;
import com.xc.activity.R;
import com.xc.view.DayLeagueGame;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import stub.StubServer;

/** What the host gives each test: the stub servers, a mounted SD card, and a way to wait for the app's threads. */
public class Host {
	/** The servers read their data from this copy, so that a test may edit a data file. */
	public static final File DATA = new File("target/stub-data");

	public static void start() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// system properties are shared by every Robolectric sandbox of this JVM
		if (System.getProperty("stub.started") == null) {
			Path from = new File("stubs/data").toPath();
			try (Stream<Path> files = Files.walk(from)) {
				for (Path p : (Iterable<Path>) files::iterator) {
					Path to = DATA.toPath().resolve(from.relativize(p).toString());
					if (Files.isDirectory(p)) {
						Files.createDirectories(to);
					} else {
						Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			StubServer.start(DATA);
			System.setProperty("stub.started", "yes");
		}
	}

	/** Runs the main looper until the condition holds, as the app's threads answer. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the activity that the given one started, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		ActivityController<T> c = Robolectric.buildActivity(expected, intent);
		return c.setup().get();
	}

	/** Goes from the launcher to the main screen and waits for its hot list, as a user starts the app. */
	public static NubbBallCityActivity launch() {
		ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
		first.windowFocusChanged(true);
		NubbBallCityActivity main = follow(first.get(), NubbBallCityActivity.class);
		View progress = main.findViewById(R.id.progress_layout);
		waitFor("the hot list", () -> progress.getVisibility() == View.GONE);
		return main;
	}

	/** Taps the match's row in the hot list and opens the match screen it starts. */
	public static MatchDataActivity openMatch(NubbBallCityActivity main, String code) {
		DayLeagueGame list = field(main, "bifenView");
		List<HashMap<String, Object>> rows = field(list, "listData");
		for (int i = 0; i < rows.size(); i++) {
			if ("0".equals(rows.get(i).get("title")) && code.equals(rows.get(i).get("code"))) {
				ListView view = list.findViewById(R.id.day_league_game_listview);
				view.performItemClick(null, i + 1, 0);
				return follow(main, MatchDataActivity.class);
			}
		}
		throw new AssertionError("no row for match " + code);
	}

	/** A private field of the app's own code, for what only its timers or the system would reach. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Replaces a line of a stub data file; the old text comes back with restore. */
	public static void edit(String file, String from, String to) throws IOException {
		Path p = new File(DATA, file).toPath();
		String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
		if (!text.contains(from)) {
			throw new AssertionError(file + " has no " + from);
		}
		Files.write(p, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/** Puts a stub data file back as stubs/data has it. */
	public static void restore(String file) throws IOException {
		Files.copy(new File("stubs/data", file).toPath(), new File(DATA, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** The host's location, and the city its Geocoder makes of it (null: none). */
	public static void locatedIn(String city) {
		Geocoding.city = city;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.66);
		here.setLongitude(104.06);
		here.setTime(System.currentTimeMillis());
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setLocationEnabled(true);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.simulateLocation(here);
	}

	/** The host's Geocoder: whatever the point, it names the city set here, or none. */
	@Implements(Geocoder.class)
	public static class Geocoding {
		public static String city;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			if (city == null) {
				return new ArrayList<Address>();
			}
			Address address = new Address(Locale.CHINA);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			address.setLocality(city);
			return List.of(address);
		}
	}

	/** Runs what should end the process, and gives the status it asked to exit with; the test JVM goes on. */
	@SuppressWarnings("removal")
	public static int exitStatus(Runnable r) {
		class Exit extends SecurityException {
			final int status;

			Exit(int status) {
				this.status = status;
			}
		}
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			r.run();
		} catch (Exit e) {
			return e.status;
		} finally {
			System.setSecurityManager(before);
		}
		throw new AssertionError("the app did not exit");
	}

	/** The texts of the visible views below the given one, one a line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
