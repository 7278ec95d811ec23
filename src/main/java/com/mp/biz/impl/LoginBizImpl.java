/*
 * Logs a user in: login posts name and password on a new thread, then hands the reply to
 * loginResult on the main thread through a main-looper Handler, where the toasts, preference
 * writes and activity starts happen. Success saves the account under myself and under the user's
 * own name, and sets TApplication's login state.
 */
package com.mp.biz.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mp.TApplication;
import com.mp.entity.UserEntity;
import com.mp.utils.JsonParser;
import com.mp.utils.SharePreferenceUtils;
import com.mp.view.HomeActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

public class LoginBizImpl {
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @方法说明：在子线程中用账号密码登录，成功后保存账号，从登录页面登录的回到主页
	 * @方法名称：login
	 * @返回值：void
	 */
	public void login(final UserEntity user, final String from) {
		new Thread() {
			@Override
			public void run() {
				// Stays empty if connecting, writing, reading or parsing fails, so loginResult
				// finds no statusCode and shows 登录失败.
				JSONObject response = new JSONObject();
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(TApplication.address + "/user/userSearch").openConnection();
					// Recorded before the request is sent, so it is set even when the login then
					// fails.
					TApplication.connection = connection;
					connection.setDoOutput(true);
					connection.getOutputStream().write(("name=" + URLEncoder.encode(user.getName(), "UTF-8") + "&password="
							+ URLEncoder.encode(user.getPassword(), "UTF-8")).getBytes("UTF-8"));
					// The \\A delimiter makes next() return the whole body as one token; an empty
					// body throws, and the exception is caught below.
					response = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject result = response;
				handler.post(new Runnable() {
					@Override
					public void run() {
						loginResult(user, result, from);
					}
				});
			}
		}.start();
	}

	private void loginResult(UserEntity user, JSONObject response, String from) {
		if (!"0000".equals(response.optString("statusCode"))) {
			Toast.makeText(TApplication.context, "登录失败", Toast.LENGTH_SHORT).show();
			return;
		}
		UserEntity userEntity = JsonParser.parserUserJson(response);
		String name = user.getName();
		SharePreferenceUtils.putString("myself", "name", name);
		SharePreferenceUtils.putBoolean("myself", "haveLogin", true);
		SharePreferenceUtils.putString(name, "password", user.getPassword());
		SharePreferenceUtils.putString(name, "userid", userEntity.getUser_id());
		SharePreferenceUtils.putString(name, "level", userEntity.getLevel());
		SharePreferenceUtils.putString(name, "vitualgold", userEntity.getVitual_gold());
		SharePreferenceUtils.putString(name, "bitmapAddress", userEntity.getUser_picture());
		TApplication.currentUser = name;
		TApplication.thisLogin = true;
		// Only a login from LoginActivity moves on. NEW_TASK is required because the context is
		// the Application, not an Activity; CLEAR_TASK removes the login screen from the back
		// stack.
		if ("loginActivity".equals(from)) {// 回到主页
			Intent intent = new Intent(TApplication.context, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			TApplication.context.startActivity(intent);
		}
	}
}
