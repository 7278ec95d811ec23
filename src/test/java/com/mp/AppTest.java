/*
 * Base for the Robolectric tests. Before each test it points TApplication.address at a local
 * UserServer, started once for the whole run, and clears the static login state. Its helpers log
 * in, build HomeActivity, click views and send raw HTTP requests. Work posted to the main looper
 * runs only when idle is called, so every helper that triggers such work idles afterwards.
 */
package com.mp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mp.biz.impl.LoginBizImpl;
import com.mp.entity.UserEntity;
import com.mp.view.HomeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.UserServer;

/** The app against the stand-in server (stubs/), started once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static UserServer server;

	@Before
	public void pointAtServer() throws Exception {
		// The server is static and kept across tests; port 0 lets the system choose a free port,
		// which is read back on the next line.
		if (server == null) {
			server = new UserServer(0);
		}
		TApplication.address = "http://localhost:" + server.server.getAddress().getPort();
		TApplication.currentUser = null;
		TApplication.thisLogin = false;
		TApplication.connection = null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the app's background work makes done true. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times at 20 ms, about six seconds, running posted main-thread work on
		// each round; the final assert fails the test on timeout.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void login(String name, String password) throws Exception {
		UserEntity user = new UserEntity();
		user.setName(name);
		user.setPassword(password);
		new LoginBizImpl().login(user, "test");
		waitFor(() -> name.equals(TApplication.currentUser));
	}

	static HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		return home;
	}

	static void click(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		idle();
	}

	/** The server's answer to a GET (body null) or a urlencoded POST. */
	static byte[] fetch(String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(TApplication.address + path).openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes("UTF-8"));
		}
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
