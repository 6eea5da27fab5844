/*
 * Thin wrapper over one shared OkHttp client for the app's server API. Each endpoint builds a URL
 * from the base-URL string resource plus a path, adds the cached user's id and password headers
 * when a user is stored, and enqueues the call so the callback gets the raw response. GET
 * endpoints add query parameters and POST endpoints send form bodies. download alone skips both
 * the base URL and the headers.
 */
package com.lanriren.android.band.http;

import com.lanriren.android.band.AppContext;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.sqlite.Step;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 网络接口：全部异步，结果交给 okhttp 的 Callback（在 okhttp 线程回调）。
 * 服务器地址取字符串资源 api_base_url；登录后的请求在头里带上用户 id 和 MD5 密码。
 */
public class OkHttpUtils {
	/**
	 * One client shared by every call, so connections and its thread pool are reused.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	private static Request.Builder request(HttpUrl url) {
		Request.Builder builder = new Request.Builder().url(url);
		// Read on every request, so the headers always follow the latest stored profile; with no
		// stored user the request goes out without them.
		UserInfo user = AppConfig.getUserInfo();
		if (user != null) {
			builder.header("X-User-Id", String.valueOf(user.getUserid()));
			// Sends the password string exactly as AppConfig.setUserInfo saved it.
			builder.header("X-User-Password", user.getPassword());
		}
		return builder;
	}

	private static HttpUrl.Builder url(String path) {
		// Base and path are joined directly, and paths have no leading slash, so the base must end
		// with a slash. HttpUrl.parse returns null for an invalid URL, which would make newBuilder
		// throw.
		return HttpUrl.parse(AppContext.getInstance().getString(R.string.api_base_url) + path).newBuilder();
	}

	private static void get(HttpUrl.Builder url, Callback cb) {
		client.newCall(request(url.build()).get().build()).enqueue(cb);
	}

	private static void post(String path, FormEncodingBuilder form, Callback cb) {
		client.newCall(request(url(path).build()).post(form.build()).build()).enqueue(cb);
	}

	/**
	 * Login, registration and reset all send this same three-field form.
	 */
	private static FormEncodingBuilder account(String phone, String email, String md5Pass) {
		return new FormEncodingBuilder().add("phone", phone).add("email", email).add("password", md5Pass);
	}

	public static void login(String phone, String email, String md5Pass, Callback cb) {
		post("login", account(phone, email, md5Pass), cb);
	}

	public static void register(String phone, String email, String md5Pass, Callback cb) {
		post("register", account(phone, email, md5Pass), cb);
	}

	public static void resetPassword(String phone, String email, String md5Pass, Callback cb) {
		post("reset-password", account(phone, email, md5Pass), cb);
	}

	/** 微信用户是否已绑定：{"result":bool} */
	public static void isHasWxUser(String openid, Callback cb) {
		get(url("wx/exists").addQueryParameter("openid", openid), cb);
	}

	public static void loginWX(String openid, Callback cb) {
		post("wx/login", new FormEncodingBuilder().add("openid", openid), cb);
	}

	public static void registerWX(String openid, Callback cb) {
		post("wx/register", new FormEncodingBuilder().add("openid", openid), cb);
	}

	public static void getGoals(Callback cb) {
		get(url("goals"), cb);
	}

	public static void setGoals(int steps, int weight, Callback cb) {
		// Both values are sent as decimal strings.
		post("goals", new FormEncodingBuilder().add("steps", String.valueOf(steps))
				.add("weight", String.valueOf(weight)), cb);
	}

	public static void updateUserInfo(UserInfo user, Callback cb) {
		// Sends only the editable profile fields; the user is identified by the headers.
		post("user", new FormEncodingBuilder().add("nickname", user.getNickname())
				.add("gender", String.valueOf(user.getGender())).add("height", user.getHeight())
				.add("weight", user.getWeight()), cb);
	}

	/** fromDay 天前（fromDay <= 0）到今天，每天有数据的一条 */
	public static void loadStep(int fromDay, Callback cb) {
		get(url("steps").addQueryParameter("from", String.valueOf(fromDay)), cb);
	}

	/** 每条按本地时间的日期和一天中的第几个 15 分钟上传 */
	public static void uploadSteps(List<Step> steps, Callback cb) {
		// The same six keys repeat once per step, in list order, so the nth value of each key
		// belongs to the nth step.
		FormEncodingBuilder form = new FormEncodingBuilder();
		// Locale.US keeps ASCII digits in the date whatever the device locale is.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// One Calendar in the default time zone is reused for every step.
		Calendar c = Calendar.getInstance();
		for (Step step : steps) {
			c.setTimeInMillis(step.getStartTime());
			// The index is the quarter-hour slot of the day, 0..95: 13:47 gives 13 * 4 + 47 / 15 =
			// 52 + 3 = 55.
			form.add("date", day.format(c.getTime()))
					.add("index", String.valueOf(c.get(Calendar.HOUR_OF_DAY) * 4 + c.get(Calendar.MINUTE) / 15))
					.add("count", String.valueOf(step.getCount()))
					.add("calorie", String.valueOf(step.getCalorie()))
					.add("distance", String.valueOf(step.getDistance()))
					.add("device", step.getDevice() == null ? "band" : step.getDevice());
		}
		post("steps", form, cb);
	}

	/** 收到的好友请求 */
	public static void getAddRequestList(Callback cb) {
		// The empty form still makes this a POST; the user comes from the headers.
		post("friends/received", new FormEncodingBuilder(), cb);
	}

	/** 我发出的好友请求（带 status） */
	public static void getAddRequestMyList(Callback cb) {
		post("friends/sent", new FormEncodingBuilder(), cb);
	}

	/** 手机号、邮箱或昵称等于 text 的用户 */
	public static void queryUsers(String text, Callback cb) {
		post("users", new FormEncodingBuilder().add("text", text), cb);
	}

	private static FormEncodingBuilder fid(int fid) {
		return new FormEncodingBuilder().add("fid", String.valueOf(fid));
	}

	public static void sendFriendRequest(int fid, Callback cb) {
		post("friends/request", fid(fid), cb);
	}

	public static void acceptFriend(int fid, Callback cb) {
		post("friends/accept", fid(fid), cb);
	}

	public static void refuseFriend(int fid, Callback cb) {
		post("friends/refuse", fid(fid), cb);
	}

	public static void cancelFriendRequest(int fid, Callback cb) {
		post("friends/cancel", fid(fid), cb);
	}

	public static void feedback(String text, Callback cb) {
		post("feedback", new FormEncodingBuilder().add("text", text), cb);
	}

	/** 最新版本：{"versionCode":int,"versionName":"","url":""} */
	public static void checkVersion(Callback cb) {
		get(url("version"), cb);
	}

	/** 下载文件，回调里读 response.body() 的字节 */
	public static void download(String url, Callback cb) {
		// Takes an absolute URL with no base prefix and no user headers; Request.Builder throws on
		// a string that is not a valid URL.
		client.newCall(new Request.Builder().url(url).build()).enqueue(cb);
	}
}
