/*
 * Runs the sign-in screen: it checks the phone-or-email and password fields, sends a login request
 * with the MD5 of the password, and on success stores the user in AppConfig. It then requests the
 * user's goals before leaving for the help or main screen. WeChat sign-in starts in LoginWX; when
 * the screen resumes with AppContext.is_wx_login set and a non-empty openid, it asks the server
 * whether that WeChat user is bound, then logs in or registers. The network callbacks share the
 * loading dialog, which stays up across chained requests until a final response or failure. They
 * post their messages to the UI thread through showMsg.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.android.band.AppContext;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.Goals;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.http.OkHttpUtils;
import com.lanriren.android.band.http.ParamJson;
import com.lanriren.android.band.utils.MD5Util;
import com.lanriren.android.band.utils.StringUtils;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	private static final String TAG = "LoginActivity";
	private Context mContext;
	private EditText mPhone;
	private EditText mPassWord;
	private TextView mLogin;
	private TextView mRegister;
	private LinearLayout mLinearLayoutError;
	private TextView mErrorMsg;
	private TextView mFindPass;
	/**
	 * Shown once in checkLogin and dismissed only by the callbacks, on failure or at the end of
	 * the request chain.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Created in initData and replaced with a new instance each time LoginWX runs.
	 */
	public IWXAPI wxApi;
	private LinearLayout ll_login_text_pass_tv;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_login);
		mPhone = (EditText) findViewById(R.id.et_phone_or_email);
		mPassWord= (EditText) findViewById(R.id.et_password);
		mLogin = (TextView) findViewById(R.id.tv_login);
		mRegister = (TextView) findViewById(R.id.tv_register);
		mLinearLayoutError = (LinearLayout)findViewById(R.id.linearLayout_error);
		mErrorMsg = (TextView)findViewById(R.id.tv_error_msg);
		mFindPass = (TextView) findViewById(R.id.tv_text_pass);
		ll_login_text_pass_tv = (LinearLayout) findViewById(R.id.ll_login_text_pass_tv);
	}

	@Override
	public void initData() {
		mContext = LoginActivity.this;
		mLoadingDialog = new LoadingDialog(mContext,R.style.loading_dialog);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void initListener() {
		this.mRegister.setOnClickListener(this);
		this.mLogin.setOnClickListener(this);
		this.mFindPass.setOnClickListener(this);
		this.ll_login_text_pass_tv.setOnClickListener(this);
		findViewById(R.id.tv_wx_login).setOnClickListener(this);
	}

	/**
	 * Both the forgot-password text and its surrounding layout open the same screen.
	 */
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.tv_login:
			// The network is checked here and again inside checkLogin, so a lost connection still
			// gets a toast rather than a request.
			if (NetworkUtil.isNetworkConnected(mContext)) {
				checkLogin(mPhone.getText().toString(), mPassWord.getText().toString());
			} else {
				ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
			}
			break;
		case R.id.tv_register:
			UIHelper.showRegister(mContext);
			break;
		case R.id.tv_text_pass:
		case R.id.ll_login_text_pass_tv:
			UIHelper.showForgetPass(mContext);
			break;
		case R.id.tv_wx_login:
			LoginWX();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a SendAuth request asking for the snsapi_userinfo scope. Its result does not come
	 * back to this method; onResume later reads the openid from AppConfig.
	 */
	public void LoginWX() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID"); /////微信授权登录
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);
	}

	/**
	 * Used by both the password login and the WeChat login. On a non-200 reply it shows the
	 * server's "message" field, which optString turns into an empty string when it is absent. On
	 * 200 the dialog stays shown because the goals request follows.
	 */
	Callback mLoginHandler = new Callback() {
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
			showMsg(getString(R.string.network_not_connected));
		}

		public void onResponse(Response response) throws IOException {
			int response_code = response.code();
			// The body can be read only once, so it is kept in a local for both branches.
			String response_body = response.body().string();
			if (response_code != 200) {
				mLoadingDialog.dismiss();
				try {
					JSONObject json = new JSONObject(response_body);
					showMsg(json.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				KLog.json("" + response_body);
				UserInfo userinfo = ParamJson.paramJsonUserInfo(response_body);
				// Stores the MD5 of whatever the password field holds at this moment, not a value
				// returned by the server.
				userinfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
				AppConfig.setLogin(true);
				AppConfig.setUserInfo(userinfo);
				// Login is marked done before the goals arrive, so a goals failure leaves the user
				// logged in but still on this screen.
				OkHttpUtils.getGoals(mGoalsHandler);
			}
		}
	};

	/**
	 * Dismisses the dialog first, since this ends the login chain. On 200 it saves the step and
	 * weight targets, closes this screen, and opens the help screen (page 0) if getInitHelp is
	 * false, or the main screen otherwise.
	 */
	Callback mGoalsHandler = new Callback() {
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
			showMsg(getString(R.string.network_not_connected));
		}

		public void onResponse(Response response) throws IOException {
			mLoadingDialog.dismiss();
			int response_code = response.code();
			String response_body = response.body().string();
			if (response_code != 200) {
				try {
					JSONObject json = new JSONObject(response_body);
					showMsg(json.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				KLog.json("" + response_body);
				Goals goalsinfo = ParamJson.paramJsonGoals(response_body);
				AppConfig.setTarget(goalsinfo.getSteps());
				AppConfig.setWeightTarget(goalsinfo.getWeight());
				// Finishing before starting the next screen keeps login out of the back stack.
				finish();
				if (!AppConfig.getInitHelp()) {
					UIHelper.showHelp(mContext, 0);
				} else {
					UIHelper.showMain(mContext);
				}
			}
		}
	};
	
	/**
	 * An empty body does nothing. A "result" of true means the user is already bound and logs in;
	 * false or a missing field registers a new WeChat user.
	 */
	Callback mGetIsHasWxUser = new Callback() {
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
		}

		public void onResponse(Response response) throws IOException {
			String response_body = response.body().string();
			KLog.json("" + response_body);
			if (!"".equals(response_body)) {
				try {
					JSONObject jsonObject = new JSONObject(response_body);
					boolean is_wx_user = jsonObject.optBoolean("result");  // true 绑定过
					if (is_wx_user) {
						OkHttpUtils.loginWX(AppConfig.getopenid(), mLoginHandler);
					}else{
						OkHttpUtils.registerWX(AppConfig.getopenid(), mWXRegisterHandler);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	
	/**
	 * A 200 reply with a body logs the new user in and opens gender setup with 0. Any other reply
	 * only dismisses the dialog.
	 */
	Callback mWXRegisterHandler = new Callback() {
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
		}
		
		public void onResponse(Response response) throws IOException {
			String responseBody = response.body().string();
			KLog.json("" + responseBody);
			if (response.code() == 200 && !"".equals(responseBody)) {
				UserInfo userinfo = ParamJson.paramJsonUserInfo(responseBody);
				userinfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
				AppConfig.setLogin(true);
				AppConfig.setUserInfo(userinfo);
				UIHelper.showSetGender(mContext, 0);
			} else {
				mLoadingDialog.dismiss();
			}
		}
	};
	
	
	public void checkLogin(String str_phone_or_email, String str_pass) {
		if (!"".equals(str_phone_or_email)) {
			if (StringUtils.isMobileNum(str_phone_or_email)
					|| StringUtils.isEmail(str_phone_or_email)) {
				if (!"".equals(str_pass)) {
					if (NetworkUtil.isNetworkConnected(mContext)) {
						mLoadingDialog.show();
						if (str_phone_or_email.contains("@")) {
							OkHttpUtils.login("", str_phone_or_email,
									MD5Util.MD5(str_pass), mLoginHandler);  //邮箱登陆
						} else {
							OkHttpUtils.login(str_phone_or_email, "",
									MD5Util.MD5(str_pass), mLoginHandler);    //手机登陆
						}
					} else {
						ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
					}
				} else {
					showMsg(mContext.getString(R.string.login_prompt_pass_null));
				}
			} else {
				showMsg(mContext.getString(R.string.register_prompt_phone_format));
			}
		} else {
			showMsg(mContext.getString(R.string.login_prompt_phone_null));
		}
	}

	/**
	 * OkHttp calls its callbacks off the main thread, so the view changes are posted with
	 * runOnUiThread.
	 */
	public void showMsg(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLinearLayoutError.setVisibility(View.VISIBLE);
				mErrorMsg.setText(msg);
				showAnimation(mLinearLayoutError);
			}
		});
	}

	/**
	 * Fades the view from full to 30% opacity over 2000 ms, then hides the error layout. Each new
	 * message restarts the fade.
	 */
	public void showAnimation(View view) {
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.3f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mLinearLayoutError.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Runs on every resume while the flag is set and an openid exists, so returning from WeChat
	 * authorisation starts the bound-user check.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppContext.is_wx_login) {
			if (!AppConfig.getopenid().equals("")) {
				OkHttpUtils.isHasWxUser(AppConfig.getopenid(), mGetIsHasWxUser); // 查询微信用户是否已绑定
			}
		}
	}
	
}
