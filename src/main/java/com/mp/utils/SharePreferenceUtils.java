/*
 * Wraps SharedPreferences files opened by name through TApplication.context, with "" and false as
 * the defaults for absent keys. The file myself holds the logged-in name and flag, and each user
 * has a file named after them holding the fields getUser reads back.
 */
package com.mp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mp.TApplication;
import com.mp.entity.UserEntity;

/**
 * 保存在以file为名的SharedPreferences中的数据
 */
public class SharePreferenceUtils {
	private static SharedPreferences get(String file) {
		return TApplication.context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(String file, String key) {
		return get(file).getString(key, "");
	}

	/**
	 * Each put commits at once, writing to disk before it returns, so a read straight after sees
	 * the value.
	 */
	public static void putString(String file, String key, String value) {
		get(file).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String file, String key) {
		return get(file).getBoolean(key, false);
	}

	public static void putBoolean(String file, String key, boolean value) {
		get(file).edit().putBoolean(key, value).commit();
	}

	/**
	 * @方法说明：以name保存的用户
	 * @方法名称：getUser
	 * @返回值：UserEntity
	 */
	public static UserEntity getUser(String name) {
		UserEntity user = new UserEntity();
		user.setName(name);
		user.setPassword(getString(name, "password"));
		user.setUser_id(getString(name, "userid"));
		user.setLevel(getString(name, "level"));
		user.setVitual_gold(getString(name, "vitualgold"));
		user.setUser_picture(getString(name, "bitmapAddress"));
		return user;
	}
}
