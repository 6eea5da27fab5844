/*
 * Shows a menu screen whose rows open help, brand, options or an app update check, plus a back
 * button that closes it. The update row checks connectivity, reads the installed version code and
 * hands it, with mHandler, to UpdateAppUtil. The result comes back as a Message. mHandler reads
 * its data bundle and either opens UpdateAppActivity with the download URL or shows a toast.
 * mContext is set in initData, and both the click path and the handler path use it.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.android.band.R;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.utils.UpdateAppUtil;
import com.socks.library.KLog;

public class AboutActivity extends BaseActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();
    private ImageView mBack;
    private RelativeLayout mRelHelp;
    private RelativeLayout mRelAbout;
    private RelativeLayout mRelUpdateApp;
    private RelativeLayout mRelOption;
    private TextView mVersion;
    private Context mContext;


    /**
     * Created with the no-argument constructor during field initialization, so it binds to the
     * looper of the thread that constructs the activity and runs handleMessage there. It expects
     * the keys url, versionCode and update in the message data.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String downUrl = bundle.getString("url");
                int version_num = bundle.getInt("versionCode");
                KLog.e("version -------- " , ""+version_num);
                // getBoolean defaults to false, so a message without an update key takes the toast
                // branch instead of opening the update screen.
                boolean isUpdate = bundle.getBoolean("update");
                if (isUpdate) {
                    Intent intent = new Intent();
                    // The download URL reaches UpdateAppActivity under the extra name downUrl, not
                    // under url as in the incoming bundle.
                    intent.putExtra("downUrl", downUrl);
                    intent.setClass(mContext, UpdateAppActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.update_ver, Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initUI() {
        setContentView(R.layout.activity_about);
        mRelHelp = (RelativeLayout) findViewById(R.id.rel_help);
        mRelAbout = (RelativeLayout) findViewById(R.id.rel_about);
        mRelUpdateApp = (RelativeLayout) findViewById(R.id.rel_update_app);
        mRelOption = (RelativeLayout) findViewById(R.id.rel_option);
        mVersion = (TextView) findViewById(R.id.tv_ver);
        mBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initData() {
        // mContext stays null until this runs; processClick and mHandler both dereference it.
        mContext = this;
    }

    @Override
    public void initListener() {
        mRelHelp.setOnClickListener(this);
        mRelAbout.setOnClickListener(this);
        mRelUpdateApp.setOnClickListener(this);
        mRelOption.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
            //帮助
            case R.id.rel_help:
                UIHelper.showHelp(mContext, 1);
                break;
            //关于
            case R.id.rel_about:
                UIHelper.showBrand(mContext);
                break;
            //检查更新
            case R.id.rel_update_app:
                // When offline, only a toast is shown and no UpdateAppUtil is created.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    UpdateAppUtil updateUtil = new UpdateAppUtil(mContext, mHandler);
                    try {
                        // The version code comes from the package info looked up by this fixed
                        // package name. If the lookup throws NameNotFoundException, the stack
                        // trace is printed and no update check starts.
                        int currentVersionCode = getPackageManager().getPackageInfo("com.lanriren.android.band", 0).versionCode;
                        updateUtil.chechUpdate(currentVersionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
                }
                break;
            //选项
            case R.id.rel_option:
                UIHelper.showOption(mContext);
                break;
        }
    }
}
