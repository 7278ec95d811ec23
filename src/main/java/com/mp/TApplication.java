/*
 * Keeps app-wide state in static fields that the login code, the preference helpers and the tests
 * read and write directly. onCreate sets context and address before anything else, so the
 * saved-account re-login it may start can use both.
 */
package com.mp;

import android.app.Application;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.mp.biz.impl.LoginBizImpl;
import com.mp.utils.Consts;
import com.mp.utils.SharePreferenceUtils;

import java.io.File;
import java.net.HttpURLConnection;

public class TApplication extends Application {
	public static Context context;
	public static String currentUser;// 当前登录的用户名
	public static boolean thisLogin;// 本次是否已登录
	public static String address;// 服务器地址
	public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	public static HttpURLConnection connection;// 登录用户的连接

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		address = getString(R.string.address);
		new File(Consts.IMAGE_PATH).mkdirs();
		// With the source tApplication, a successful re-login saves its state but opens no screen.
		if (SharePreferenceUtils.getBoolean("myself", "haveLogin")) {// 保存的账号重新登录
			new LoginBizImpl().login(SharePreferenceUtils.getUser(SharePreferenceUtils.getString("myself", "name")), "tApplication");
		}
	}
}
