/*
 * Checks login through the personal page: the login row opens LoginActivity, a right or a wrong
 * password changes or keeps the saved state, a saved account logs in again by itself, and the exit
 * row resets the page, the preferences and the connection. loginScreen is also used by
 * StartExample.
 */
package com.mp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mp.utils.SharePreferenceUtils;
import com.mp.view.HomeActivity;
import com.mp.view.LoginActivity;

import java.net.HttpURLConnection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** 点登录，在登录页面输入账号密码并登录 */
	static LoginActivity loginScreen(HomeActivity home, String name, String password) {
		// The login row must start LoginActivity with getCurrent 4 and finish the home screen;
		// that intent then builds the login screen.
		click(home, R.id.tv_fragment_login);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(4, intent.getIntExtra("getCurrent", 0));
		assertTrue(home.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_login_name)).setText(name);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	@Test
	public void loginRowLogsInAndHomeShowsTheAccount() throws Exception {
		LoginActivity login = loginScreen(home(), "zhangsan", "123456");
		waitFor(() -> "zhangsan".equals(TApplication.currentUser));
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		HomeActivity home = home();
		assertEquals("zhangsan", text(home, R.id.textView_name));
		assertEquals("1001", text(home, R.id.textView_id));
		click(home, R.id.tv_fragment_login);
		// Once logged in, the login row is expected to answer with a toast instead of opening a
		// screen.
		assertEquals("您已经登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordLogsNobodyIn() throws Exception {
		LoginActivity login = loginScreen(home(), "zhangsan", "wrong");
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(TApplication.currentUser);
		assertFalse(SharePreferenceUtils.getBoolean("myself", "haveLogin"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedAccountIsLoggedInAgain() throws Exception {
		SharePreferenceUtils.putBoolean("myself", "haveLogin", true);
		SharePreferenceUtils.putString("myself", "name", "lisi");
		SharePreferenceUtils.putString("lisi", "password", "654321");
		// Only name, password and the flag are saved, so building the home page is expected to log
		// in with them and store the userid that the server returns.
		home();// 没有id：从页面登录
		waitFor(() -> "lisi".equals(TApplication.currentUser));
		assertEquals("1002", SharePreferenceUtils.getString("lisi", "userid"));

		TApplication.connection = null;
		// Calling onCreate again resets TApplication.address from the string resource, so this
		// login goes to the configured server, not the test one; the test waits only for the
		// connection to be recorded, which LoginBizImpl does before sending.
		RuntimeEnvironment.getApplication().onCreate();// 启动时向设置中的服务器重新登录
		waitFor(() -> TApplication.connection != null);
		assertEquals("http://localhost:8080/user/userSearch", TApplication.connection.getURL().toString());
	}

	@Test
	public void exitResetsThePageAndTheSavedLogin() throws Exception {
		login("zhangsan", "123456");
		HomeActivity home = home();
		boolean[] disconnected = { false };
		// A fake connection whose disconnect records the call, so the test can check that exiting
		// closes the logged-in connection without any network.
		TApplication.connection = new HttpURLConnection(null) {
			public void disconnect() {
				disconnected[0] = true;
			}

			public boolean usingProxy() {
				return false;
			}

			public void connect() {
			}
		};
		click(home, R.id.ll_fragment_exit);
		// Confirming the exit dialog must clear the page texts, the saved flag and name, and both
		// static login fields.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("请登录", text(home, R.id.textView_name));
		assertEquals("赢积分，快速升级", text(home, R.id.textView_id));
		assertFalse(SharePreferenceUtils.getBoolean("myself", "haveLogin"));
		assertEquals("", SharePreferenceUtils.getString("myself", "name"));
		assertNull(TApplication.currentUser);
		assertFalse(TApplication.thisLogin);
		assertTrue(disconnected[0]);
	}
}
