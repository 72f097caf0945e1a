/*
 * Base for Robolectric tests that drive the app's screens against a new StandInServer for each
 * test, started before it and stopped after it, with StaticData.former_url pointed at that server.
 * HTTP answers are delivered through the main looper, so waitFor repeatedly idles it and polls a
 * condition, and waitForToast, waitForText and nextStarted build on that. login adds a user on the
 * server, fills and submits LoginActivity's fields, and asserts that MainActivity starts next.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.manydecoration.activity.LoginActivity;
import com.example.manydecoration.activity.MainActivity;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The screens against a fresh stand-in server on 127.0.0.1, one per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "123456";
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		// The URL start returns becomes the base of every request the app sends during the test.
		StaticData.former_url = server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (the async HTTP answers land there). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 250 rounds with 20 ms sleeps, about five seconds plus looper work, before the
		// test fails.
		for (int i = 0; i < 250; i++) {
			// Idling first delivers answers already queued before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected static void waitForToast(String text) throws Exception {
		// Only the most recent toast counts, so a matching toast followed by another one never
		// satisfies this.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next activity that was started, from an activity or the application context. */
	protected static Intent nextStarted(Activity from) throws Exception {
		// A one-element array lets the lambda hand its result out.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			found[0] = shadowOf(from).getNextStartedActivity();
			if (found[0] == null) {
				// Starts made from the application context are recorded on the application's
				// shadow, not the activity's.
				found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			return found[0] != null;
		});
		return found[0];
	}

	protected static void assertStarted(Activity from, Class<?> cls) throws Exception {
		assertEquals(cls.getName(), nextStarted(from).getComponent().getClassName());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start, resume and visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void waitForText(Activity a, int id, String expected) throws Exception {
		waitFor(() -> expected.equals(text(a, id)));
	}

	/** Logs in through LoginActivity, as a user does; returns the account's userid. */
	protected String login(String name) throws Exception {
		// The account is created on the server first so that the login request can succeed.
		String userid = server.addUser(PHONE, PASSWORD, name);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edt_username, PHONE);
		type(login, R.id.edt_password, PASSWORD);
		click(login, R.id.btn_login);
		assertStarted(login, MainActivity.class);
		return userid;
	}
}
