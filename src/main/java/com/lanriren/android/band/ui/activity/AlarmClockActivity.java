/*
 * Shows the alarm list and two reminder switches, one for incoming calls and one for messages. The
 * initial switch states come from the share_file_name preferences, and the alarms come from
 * AlarmDBHelper. Only when the is_connected flag is set does the screen do four things. It
 * requests the alarms with get_alarm_broadcast, puts the adapter in connected mode, attaches the
 * switch listeners and registers mBroadcastReceiver. Otherwise a notice is shown instead. Switch
 * changes are saved and sent as broadcast_call_reminder intents, and returning from request code
 * 1008 reloads the alarms.
 */
package com.lanriren.android.band.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanriren.android.band.R;
import com.lanriren.android.band.adapter.AlarmListAdapter;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.AlarmClock;
import com.lanriren.android.band.sqlite.AlarmDBHelper;
import com.lanriren.android.band.utils.Constans;
import com.lanriren.android.band.utils.ToastUtils;

import java.util.List;

public class AlarmClockActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = AlarmClockActivity.class.getSimpleName();
    private ImageView mBack;
    private ScrollView scrollViewAlarm;
    private ListView alarm_listview;
    private AlarmDBHelper dbHelper;
    private List<AlarmClock> mAlarmClock;
    private AlarmListAdapter mAlarmListAdapter;
    private Context mContext,mContextApp;
    private ToggleButton incomingTelegram;
    private  ToggleButton incomingMassage;
    private SharedPreferences share = null;
    /**
     * Secure settings key whose value lists the enabled notification listener components as one
     * colon-separated string.
     */
    private  static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private TextView tvToast;

    /**
     * Reloads the alarms from the database when the band reports a finished sync. This receiver is
     * registered only when the device was connected at initData, and unregistered at onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("update_alarm_broadcast".equals(action)) {
                ToastUtils.showTextToast(mContext,getResources().getString(R.string.synchronizedsuccess));
                mAlarmClock = dbHelper.getAlarms();
                mAlarmListAdapter.setAlarms(mAlarmClock);
            }
        }
    };

    @Override
    public void initUI() {
        setContentView(R.layout.activity_alarm_clock);
        incomingTelegram= (ToggleButton) findViewById(R.id.incoming_telegram);
        incomingMassage=(ToggleButton) findViewById(R.id.incoming_massage);
        tvToast = (TextView) findViewById(R.id.tv_toast);
        alarm_listview = (ListView) findViewById(R.id.alarm_listview);
        mBack = (ImageView) findViewById(R.id.iv_back);
        scrollViewAlarm=(ScrollView) findViewById(R.id.scrollView_alarm);
        if (!isEnabled()) {
        }
    }

    // 判断是否打开了通知监听权限
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        // A null or empty setting means no listener is enabled. Otherwise each entry is a
        // flattened component name. For example, pkg.a/pkg.a.Svc:pkg.b/pkg.b.Svc splits into two
        // names, and the method returns true if either package equals this app's package. Entries
        // that cannot be unflattened are skipped.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void initData() {
        mContext = this;
        mContextApp=getApplication();
        share = mContextApp.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
        // The saved switch states are applied before any listener is attached, so these setChecked
        // calls neither save nor broadcast anything.
        incomingTelegram.setChecked(share.getBoolean("connecting_call_switch", false));
        incomingMassage.setChecked(share.getBoolean("connecting_message_switch", false));
        mAlarmListAdapter = new AlarmListAdapter(this);
        alarm_listview.setAdapter(mAlarmListAdapter);
        dbHelper = new AlarmDBHelper(mContext);
        mAlarmClock = dbHelper.getAlarms();
        mAlarmListAdapter.setAlarms(mAlarmClock);
        // The adapter starts in disconnected mode and switches to connected only in the branch
        // below.
        mAlarmListAdapter.setConnect(false);
        // When not connected, the switches never get a listener, so toggling them changes nothing
        // stored or sent, and the update receiver is never registered.
        if (share.getBoolean("is_connected", false)) {
            mContextApp.sendBroadcast(new Intent("get_alarm_broadcast"));
            tvToast.setVisibility(View.GONE);
            mContextApp.sendBroadcast(new Intent());
            mAlarmListAdapter.setConnect(true);
            incomingTelegram.setOnCheckedChangeListener(this);
            incomingMassage.setOnCheckedChangeListener(this);
            registerBoradcastReceiver();
        } else {
            tvToast.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1008 reloads the alarms from the database whatever the resultCode is.
        if (requestCode == 1008) {
            mAlarmClock = dbHelper.getAlarms();
            mAlarmListAdapter.setAlarms(mAlarmClock);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b){
        // The switch state is saved before the broadcast is sent. The connected flag is read again
        // at toggle time.
        if(compoundButton==incomingTelegram){
            if (mContext.getSharedPreferences("share_file_name", Context.MODE_PRIVATE).getBoolean("is_connected", false)) {
              if(b){
                  share.edit().putBoolean("connecting_call_switch", b).commit();
                  Intent it = new Intent("broadcast_call_reminder");
                  // Checked sends INCOMING_CALL_NO and unchecked sends INCOMING_CALL_OFF, both
                  // under the incomingCall extra.
                  it.putExtra("incomingCall", Constans.INCOMING_CALL_NO);
                  mContext.sendBroadcast(it);
              }else {
                  share.edit().putBoolean("connecting_call_switch",b).commit();
                  Intent it = new Intent("broadcast_call_reminder");
                  it.putExtra("incomingCall", Constans.INCOMING_CALL_OFF);
                  mContext.sendBroadcast(it);
              }
            } else {
                // If the connected flag has cleared since initData, the switch is made
                // unclickable, and its new checked state is neither saved nor broadcast.
                incomingTelegram.setClickable(false);
            }
        }else {
            if (mContext.getSharedPreferences("share_file_name", Context.MODE_PRIVATE).getBoolean("is_connected", false)) {
                if (b){
                    share.edit().putBoolean("connecting_message_switch", b).commit();
                    Intent it = new Intent("broadcast_call_reminder");
                    // The message switch uses the same action and extra name as the call switch
                    // and is told apart only by MESSAGE_NO or MESSAGE_OFF.
                    it.putExtra("incomingCall", Constans.MESSAGE_NO);
                    mContext.sendBroadcast(it);
                }else {
                    share.edit().putBoolean("connecting_message_switch", b).commit();
                    Intent it = new Intent("broadcast_call_reminder");
                    it.putExtra("incomingCall", Constans.MESSAGE_OFF);
                    mContext.sendBroadcast(it);
                }
            }else {
                incomingMassage.setClickable(false);
            }
        }

    }

    /**
     * Registers on the application context, so the receiver has to be unregistered on that same
     * context, which onDestroy does.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_alarm_broadcast");
        //注册广播
        getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tvToast.getVisibility() == View.GONE) { // hidden only where the receiver was registered
            getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        }
    }
}
