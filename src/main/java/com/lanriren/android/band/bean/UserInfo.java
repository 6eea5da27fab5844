/*
 * Profile record that AppConfig caches and ParamJson builds. The strings default to empty, so
 * stored and sent values are not null unless a setter passes null.
 */
package com.lanriren.android.band.bean;

/**
 * 用户信息：身高单位厘米，体重单位克
 */
public class UserInfo {
	private int userid;
	private String phone = "";
	private String email = "";
	/**
	 * Read by OkHttpUtils and sent unchanged in the X-User-Password header.
	 */
	private String password = "";
	private String nickname = "";
	private String avatar = "";
	/**
	 * gender is an int code; height and weight are kept as strings, exactly as received and sent.
	 */
	private int gender;
	private String height = "";
	private String weight = "";

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
