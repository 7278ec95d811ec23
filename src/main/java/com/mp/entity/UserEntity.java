/*
 * Serializable holder for one user's account fields, all kept as Strings. It is filled from the
 * login reply, from saved preferences or from the login form, and can travel as an Intent extra.
 */
package com.mp.entity;

import java.io.Serializable;

public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Set only by the login form and getUser; JsonParser never fills it, so a parsed entity
	 * carries a null password.
	 */
	private String password;
	private String user_id;
	private String level;
	private String vitual_gold;// 金币数
	private String user_picture;// 头像地址

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getVitual_gold() {
		return vitual_gold;
	}

	public void setVitual_gold(String vitual_gold) {
		this.vitual_gold = vitual_gold;
	}

	public String getUser_picture() {
		return user_picture;
	}

	public void setUser_picture(String user_picture) {
		this.user_picture = user_picture;
	}
}
