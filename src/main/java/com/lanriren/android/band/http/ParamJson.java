/*
 * Turns server JSON bodies into UserInfo, Goals and Friend lists. It uses the lenient opt getters,
 * so missing keys become 0 or empty strings. A body that does not parse is logged and gives an
 * empty or partly filled result instead of an exception, so callers cannot tell bad input from
 * real zero values.
 */
package com.lanriren.android.band.http;

import com.lanriren.android.band.bean.Friend;
import com.lanriren.android.band.bean.Goals;
import com.lanriren.android.band.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器返回的 JSON
 */
public class ParamJson {

	/** 用户：{"id","phone","email","head-pic-url","info":{"nickname","gender","height","weight"}} */
	public static UserInfo paramJsonUserInfo(String body) {
		UserInfo user = new UserInfo();
		try {
			JSONObject json = new JSONObject(body);
			user.setUserid(json.optInt("id"));
			user.setPhone(json.optString("phone"));
			user.setEmail(json.optString("email"));
			user.setAvatar(json.optString("head-pic-url"));
			JSONObject info = json.optJSONObject("info");
			// A missing info object leaves nickname, gender, height and weight at their defaults.
			if (info != null) {
				user.setNickname(info.optString("nickname"));
				user.setGender(info.optInt("gender"));
				user.setHeight(info.optString("height"));
				user.setWeight(info.optString("weight"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/** 目标：{"steps","weight"} */
	public static Goals paramJsonGoals(String body) {
		Goals goals = new Goals();
		try {
			JSONObject json = new JSONObject(body);
			goals.setSteps(json.optInt("steps"));
			goals.setWeight(json.optInt("weight"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goals;
	}

	/** 好友请求列表：用户数组，发出的请求另带 "status" */
	public static List<Friend> paramJsonFriend(String body) {
		List<Friend> list = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(body);
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject is strict: a non-object element throws, which ends the loop and
				// returns the friends parsed so far.
				JSONObject json = array.getJSONObject(i);
				Friend f = new Friend();
				f.setFid(json.optInt("id"));
				f.setFpic(json.optString("head-pic-url"));
				JSONObject info = json.optJSONObject("info");
				f.setFname(info == null ? "" : info.optString("nickname"));
				f.setFstep(json.optInt("today-steps"));
				// Received requests carry no status, so it stays empty, which SendFriendadapter
				// would show as pending.
				f.setStatus(json.optString("status"));
				list.add(f);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
