/*
 * Reuses the AppTest and LoginTest helpers without extending AppTest, so no server is started and
 * TApplication.address keeps the value the application set.
 */
package com.mp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mp.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app under Robolectric against the address setting (string "address") and prints what the
 * personal page shows; with -Dname and -Dpassword it first taps 登录 and logs that user in.
 * mvn -q test -Dtest=StartExample -Dname=zhangsan -Dpassword=123456, with stubs/UserServer.java running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		HomeActivity home = AppTest.home();
		String name = System.getProperty("name");
		if (name != null) {
			LoginTest.loginScreen(home, name, System.getProperty("password"));
			AppTest.waitFor(() -> TApplication.currentUser != null);
			// A new home screen is built because loginScreen finished the first one.
			home = AppTest.home();
			TextView gold = (TextView) home.findViewById(R.id.textView_gold);
			// length() is the text length, so this waits until the page has filled the gold field.
			AppTest.waitFor(() -> gold.length() > 0);// 等第一次取金币
		}
		print(home.findViewById(R.id.viewPager));
	}

	private static void print(View view) {
		// Depth-first walk: every TextView, including subclasses such as buttons and edit fields,
		// is printed, any other ViewGroup is descended into, and all other views are skipped.
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
