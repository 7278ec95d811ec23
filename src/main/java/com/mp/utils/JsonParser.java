/*
 * Turns the user object of a server reply into a UserEntity; optString makes every missing field,
 * or a missing user object, an empty string.
 */
package com.mp.utils;

import com.mp.entity.UserEntity;

import org.json.JSONObject;

public class JsonParser {
	/**
	 * @方法说明：解析服务器返回的user，没有的字段为""
	 * @方法名称：parserUserJson
	 * @返回值：UserEntity
	 */
	public static UserEntity parserUserJson(JSONObject response) {
		JSONObject json = response.optJSONObject("user");
		if (json == null) {
			json = new JSONObject();
		}
		UserEntity user = new UserEntity();
		user.setUser_id(json.optString("user_id"));
		// The reply names this key users_name, not name.
		user.setName(json.optString("users_name"));
		user.setLevel(json.optString("level"));
		user.setVitual_gold(json.optString("vitual_gold"));
		user.setUser_picture(json.optString("user_picture"));
		return user;
	}
}
