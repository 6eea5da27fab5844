/*
 * Runs a bound Android service that talks to a wrist band over Bluetooth LE. It connects to the
 * band, enables notifications and sends time, alarm, reminder and sync commands. It also parses
 * each reply and stores step, sleep and total records through Db.daoSession, and turns phone, SMS
 * and in-app broadcasts into band commands. Every command goes through writeAddTotal, which
 * appends a checksum and queues the frame on AsynConnect, a worker thread that writes one frame
 * every 300 ms. A sync is a chain of mHandler messages that replies to the band's notifications.
 * That chain shares the fields result, totalData, totalDatat2 and is_updated, and moves from day
 * totals to per-day details to history totals.
 */
package com.lanriren.android.band.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanriren.android.band.R;
import com.lanriren.android.band.bean.AlarmClock;
import com.lanriren.android.band.sqlite.AlarmDBHelper;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.Sleep;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.sqlite.Sumstep;
import com.lanriren.android.band.utils.Constans;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.ToastUtils;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * BLE服务：负责BLE与手机的连接、通信以及断开。
 **/

@SuppressLint({ "NewApi", "HandlerLeak" })
public class BluetoothLeService extends Service {
        // The service itself, used for toasts, for new AlarmDBHelper instances and for reaching
        // the application context that owns the receiver registrations.
        Context mContext = this;
        private final static String TAG = BluetoothLeService.class.getSimpleName();
        // Values of mConnectionState; only STATE_CONNECTED is tested, to decide whether
        // phone-state and SMS broadcasts are forwarded to the band.
        public final static int STATE_DISCONNECTED = 0;
        public final static int STATE_CONNECTING = 1;
        public final static int STATE_CONNECTED = 2;

        // Actions broadcast by the service: CONNECTED after the notification descriptor is
        // written, DISCONNECTED from every close(), and SERVICES_DISCOVERED from
        // onDescriptorWrite.
        public final static String ACTION_GATT_CONNECTED = "com.lanriren.android.vipbracelet.service.ACTION_GATT_CONNECTED";
        public final static String ACTION_GATT_DISCONNECTED = "com.lanriren.android.vipbracelet.service.ACTION_GATT_DISCONNECTED";/* 无线串口连接断开 */
        public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.lanriren.android.vipbracelet.service.ACTION_GATT_SERVICES_DISCOVERED";/* 查到GATT服务 */
        public final static String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
        public final static String EXTRA_DATA = "com.lanriren.android.vipbracelet.service.EXTRA_DATA";
        public final static String EXTRA_UUID = "com.lanriren.android.vipbracelet.service.EXTRA_UUID";

        // writeValue and enableTXNotification both look up this service; commands are written to
        // UUID_WRITE and replies arrive as notifications on UUID_NOTIFY.
        public final static UUID UUID_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");

        public final static UUID UUID_NOTIFY = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
        public final static UUID UUID_WRITE = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");

        // Client Characteristic Configuration Descriptor of the notify characteristic; writing
        // ENABLE_NOTIFICATION_VALUE to it makes the band push replies.
        public final static UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

        // Set to CONNECTING by connect() and to CONNECTED or DISCONNECTED by
        // onConnectionStateChange; close() does not reset it.
        private int mConnectionState = STATE_DISCONNECTED;

        private BluetoothManager mBluetoothManager;
        private BluetoothAdapter mBluetoothAdapter;// 蓝牙适配器
        private BluetoothGatt mBluetoothGatt;// 蓝牙连接的GATT服务器
        // Non-null only between connect() and close(); the broadcast_connecting branch uses it to
        // tear down an existing link before reconnecting.
        private String mBluetoothDeviceAddress;

        // Preferences read and written here: connecting_macs (the band address), is_connected (set
        // by enableTXNotification, cleared by close and on disconnect) and the two reminder
        // switches.
        private SharedPreferences share = null; // 定义存储

        // Created on the first writeAddTotal call and reused afterwards; its worker thread lives
        // until onDestroy stops it.
        private AsynConnect asynConnect;// 写入队列
        // Cursors into result for the per-day detail loop (totalData) and the history totals loop
        // (totalDatat2); broadcast_update_data sets both to the same start value before each sync.
        private int totalData=2;
        private int totalDatat2=2;
        // 32-character bit string built from the 0x46 reply; while it is empty the length checks
        // in both loops fail, so a sync jumps straight to its end.
        private String result="";
        private int lastStepQuarter=0;
        // True means no sync is in progress: SYNCBAND clears it and shows the in-sync toast,
        // SYNCOVERTIME sets it again with the done toast, and close() and SYNCAFAILED also reset
        // it.
        private boolean is_updated = true;//判断是否弹出同步成功
        private AlarmDBHelper dbHelper;
        private Timer times;
        private char[] ran = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
        // Set when a sync is requested while disconnected, then consumed by enableTXNotification,
        // which starts the sync once notifications are on.
        private boolean is_update = false;//判断是否需要获取锻炼数据

        // Hold the values of a type-0 history frame (0x07) until the matching type-1 frame arrives
        // and the record is stored.
        private float count = 0;
        private float calorie = 0;
        private float mileage = 0;
        private float runtime = 0;
        // Reassigned with pattern yyyy-MM-dd before each step and history date parse.
        private SimpleDateFormat simpleDateFormat;

        //判断超时

        Handler blehandler =new Handler();
        // Posted 5 s after each write acknowledgement and removed by any notification, so it fires
        // only when the band stays silent for 5 s; it then ends the sync through SYNCOVERTIME.
        Runnable blerunnable = new Runnable() {
            @Override
            public void run() {
            	MyLog.e(TAG, "");
                mHandler.sendEmptyMessage(SYNCOVERTIME);
            }
        };




        // Preferences and the handler must exist before any broadcast is handled; the receiver
        // runs on the main thread, so no broadcast can arrive before onCreate returns.
        @Override
        public void onCreate() {
                super.onCreate();
                share = super.getSharedPreferences("share_file_name",Context.MODE_PRIVATE);
                dbHelper = new AlarmDBHelper(this);
                registerBoradcastReceiver();
                initHandler();
        }

        /************ Handler *************/
        private static final int UPDATA_TIME = 0;// 同步时间
        // Message codes for mHandler; each one is a step of the sync chain or a user feedback
        // action.
        private static final int SYNC_BAND_SUCCESS = 1;
        private static final int NOTIFIED_KEY = 2;// 生成key
        private static final int SET_QUERY_TOTAL = 3;// 设置当天总数据
        private static final int SET_QUEY_STEP = 4;// 获取运动详情
        private static final int SYNC_ING_TO_IDLE = 5;
        private static final int SYNCBAND = 6;
        private static final int SYNCOVERTIME = 7;
        private static final int SYNCAFAILED = 8;
        private static final int SYNCAFAILEDTODO = 9;

        // Public message codes also used as mHandler.what values, next to the private ones above.
        public static final int DAY_TOTAL_DATA = 13;


        public static final int HOISTORY_TOTAL_DATA = 56;

        public static final int INCOMING_TELEGRAM = 14;
        // Created in initHandler; broadcastUpdate, the receiver and the GATT callbacks post to it
        // from their own threads.
        private Handler mHandler;

        private void initHandler() {

                // Bound to the main looper, so every case runs on the main thread one message at a
                // time; this lets the cases show toasts and keeps the sync steps in order.
                mHandler = new Handler(getMainLooper()) {

                        @Override
                        public void handleMessage(Message msg) {
                                switch (msg.what) {
                                // DateUtil.getCurrentTime() is cut as a 14-digit yyyyMMddHHmmss
                                // string, and each two-digit field is parsed as hex so its decimal
                                // digits become BCD nibbles: minute "45" becomes byte 0x45, and
                                // year is the last two digits of the year.
                                case UPDATA_TIME:// 同步手环对时
                                        MyLog.e(TAG, "");
                                        String sysTime = DateUtil.getCurrentTime();
                                        String year = sysTime.substring(2, 4);
                                        String month = sysTime.substring(4, 6);
                                        String date = sysTime.substring(6, 8);
                                        String hour = sysTime.substring(8, 10);
                                        String min = sysTime.substring(10, 12);
                                        String sec = sysTime.substring(12, 14);
                                        System.out.println(year+":"+month+":"+date+":"+hour+":"+min+":"+sec);
                                        // Frame 0x01 with year, month, day, hour, minute and
                                        // second in BCD, padded with zeros to 15 bytes; the band
                                        // answers with a 0x01 reply.
                                        writeAddTotal(new byte[] {0x01, (byte) Integer.parseInt(year, 16),
                                                        (byte) Integer.parseInt(month, 16), (byte) Integer.parseInt(date, 16),
                                                        (byte) Integer.parseInt(hour, 16), (byte) Integer.parseInt(min, 16),
                                                        (byte) Integer.parseInt(sec, 16), 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                                        0x00});
                                        mHandler.sendEmptyMessage(10);
                                        break;
                                // Cancels a pending reconnect (SYNCAFAILEDTODO) before telling
                                // listeners through broadcast_key.
                                case NOTIFIED_KEY:
                                        MyLog.e(TAG, "Handler2 key生成");
                                        mHandler.removeMessages(SYNCAFAILEDTODO);
                                        sendBroadcast(new Intent("broadcast_key"));
                                        break;
                                // First step of a sync: asks the band which days hold data; the
                                // 0x46 reply fills result and posts DAY_TOTAL_DATA.
                                case SET_QUERY_TOTAL:
                                	writeAddTotal(new byte[]{0x46,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                        break;
                                // Requests today's totals; the 0x48 reply is stored as a Sumstep
                                // and starts the per-day detail loop.
                                case DAY_TOTAL_DATA:
                                        MyLog.e(TAG, "");
                                        writeAddTotal(new byte[]{0x48,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                        break;
                                case SYNC_BAND_SUCCESS:
                                        sendBroadcast(new Intent("connecting_message_no"));
                                        break;

                                // Moves totalData forward and checks the bit at index totalData-1;
                                // a set bit sends 0x43 with day offset 32-totalData, and a clear
                                // bit reposts this message. Example: totalData 30 becomes 31, bit
                                // 30 set sends offset 1; then 32 with offset 0; at 32 the loop
                                // hands over to HOISTORY_TOTAL_DATA.
                                case SET_QUEY_STEP:// 获取运动详情
                                	MyLog.e(TAG, "获取运动详情");
                                        if (totalData < 32&&totalData<result.length()) {
                                                totalData = totalData + 1;
                                                if(result.substring(totalData -1, totalData).equals("1")){
                                                        // The 0x43 reply frames come back through
                                                        // broadcastUpdate, which posts SET_QUEY_STEP again
                                                        // after the last quarter (0x5F) of that day.
                                                        writeAddTotal(new byte[] { 0x43, (byte) (32-totalData), 0x00, 0x00,
                                                                        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
                                                }else{
                                                        mHandler.sendEmptyMessage(SET_QUEY_STEP);
                                                }
                                        } else {
                                                mHandler.sendEmptyMessage(HOISTORY_TOTAL_DATA);
                                        }
                                        break;
                                // Same bit walk as the detail loop, using totalDatat2 and command
                                // 0x07; the 0x07 reply handler posts this message again after each
                                // day's type-1 frame.
                                case HOISTORY_TOTAL_DATA:// 获取历史总数据
                                	 MyLog.e(TAG, totalDatat2+"");
                                        if (totalDatat2 < 32&&totalDatat2<result.length()) {
                                                totalDatat2 = totalDatat2 + 1;
                                                if(result.substring(totalDatat2-1 , totalDatat2).equals("1")){
                                                        writeAddTotal(new byte[] { 0x07, (byte) (32-totalDatat2), 0x00, 0x00,
                                                                        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
                                                }else{
                                                        mHandler.sendEmptyMessage(HOISTORY_TOTAL_DATA);
                                                }
                                        } else {
                                        	// Reached when the bit string is used up (or empty):
                                        	// ends the sync through SYNCOVERTIME and sends
                                        	// broadcast_key.
                                        	MyLog.e(TAG, "获取运动详情失败");
                                        	 mHandler.sendEmptyMessage(SYNCOVERTIME);
                                                sendBroadcast(new Intent("broadcast_key"));
                                        }
                                        break;
                                // Both codes only mark a sync as started; the toast is shown once
                                // until is_updated is set true again.
                                case SYNC_ING_TO_IDLE:
                                case SYNCBAND:
                                        if(is_updated){
                                                ToastUtils.showTextToast(mContext, getResources().getString(R.string.insync));
                                                is_updated=false;
                                        }
                                        break;
                                // Ends a running sync once: drops pending SYNC_ING_TO_IDLE, shows
                                // the done toast and asks listeners to reload through
                                // broadcast_re_update_data; later timeouts do nothing while
                                // is_updated is true.
                                case SYNCOVERTIME:
                                	if(!is_updated){
                                		mHandler.removeMessages(SYNC_ING_TO_IDLE);
                                		ToastUtils.showTextToast(mContext, getResources().getString(R.string.insyncok));
                                		is_updated = true;
                                		sendBroadcast(new Intent("broadcast_re_update_data"));
                                	}
                                        break;
                                // Unlike SYNCOVERTIME this runs whatever is_updated is, so every
                                // failure shows the toast and sends the reload broadcast.
                                case SYNCAFAILED:
                                		ToastUtils.showTextToast(mContext, getResources().getString(R.string.bleconnectionfailed));
                                        is_updated = true;
                                        sendBroadcast(new Intent("broadcast_re_update_data"));
                                        break;
                                // Drops the current link and reconnects to the stored address;
                                // NOTIFIED_KEY and a 0x40 reply both cancel this message while it
                                // is pending.
                                case SYNCAFAILEDTODO:
                                	close();
                                	connect(share.getString("connecting_macs", null));
                                        break;


                                default:
                                        break;
                                }
                        }
                };
        }

        // 写入蓝牙
        public void writeValue(byte[] mValue) {

                // Logs the frame as hex pairs, e.g. {0x46, 0x00} is logged as "46-00-"; runs on
                // the AsynConnect worker thread.
                StringBuilder stringBuilder = new StringBuilder(mValue.length);
                for (byte byteChar : mValue) {
                        stringBuilder.append(String.format("%02X", byteChar)).append("-");
                }
                MyLog.e(TAG,  "" + stringBuilder.toString());
                // A missing GATT link, service or write characteristic makes the frame be dropped
                // and the connection be closed, which also broadcasts ACTION_GATT_DISCONNECTED.
                if (mBluetoothGatt == null) {
                        close();
                } else {
                        BluetoothGattService RxService = mBluetoothGatt.getService(UUID_SERVICE);
                        if (RxService == null) {
                                MyLog.e(TAG, "");
                                close();
                        } else {
                                BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(UUID_WRITE);
                                if (RxChar == null) {
                                        close();
                                        MyLog.e(TAG, "");
                                } else {
                                	MyLog.e(TAG, ""+ RxChar.getUuid().toString() + ""+ mValue.toString());
                                	
                                        // Only one characteristic write is started here; the 5 s
                                        // silence timer starts in onCharacteristicWrite once it is
                                        // acknowledged.
                                        RxChar.setValue(mValue);
                                        boolean status = mBluetoothGatt.writeCharacteristic(RxChar);
                                        MyLog.d(TAG, "write TXchar - status=" + status);
                                }
                        }
                }

        }

        // 接收特征值的notify开关
        public void enableTXNotification() {
                // Called from onServicesDiscovered; it turns on notifications for replies and then
                // starts the session with a time sync and, if one was requested while offline, a
                // data sync.
                MyLog.e(TAG, "");
                if (mBluetoothGatt == null) {
                	MyLog.e(TAG, "");
                        close();
                } else {
                        BluetoothGattService RxService = mBluetoothGatt.getService(UUID_SERVICE);
                        if (RxService == null) {
                                close();
                                MyLog.e(TAG, "");
                        } else {
                                BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(UUID_NOTIFY);
                                if (TxChar == null) {
                                        MyLog.e(TAG, "");
                                        close();
                                } else {
                                        MyLog.e(TAG, "" + TxChar.getUuid().toString());
                                	 // setCharacteristicNotification only enables local delivery;
                                	 // the descriptor write below is what asks the band to send
                                	 // notifications.
                                	 mBluetoothGatt.readCharacteristic(TxChar);
                                         mBluetoothGatt.setCharacteristicNotification(TxChar, true);
                                        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
                                        if (descriptor != null) {
                                                // ENABLE_NOTIFICATION_VALUE is the two bytes 0x01,
                                                // 0x00 of the standard CCCD.
                                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                                MyLog.e(TAG, "enableTXNotification:向设备发送一个0x01, 0x00");
                                                mBluetoothGatt.writeDescriptor(descriptor);
                                                MyLog.e(TAG, "enableTXNotification:使能通知");
                                                // The link counts as connected from here on:
                                                // listeners are told, is_connected is saved for
                                                // broadcast_update_data, and the band clock is set.
                                                sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                                                share.edit().putBoolean("is_connected", true).commit();
                                                mHandler.sendEmptyMessage(UPDATA_TIME);
                                                // Consumes the pending request flag so one offline
                                                // sync request starts exactly one sync after
                                                // reconnecting.
                                                if(is_update){
                                                	MyLog.e(TAG, "");
                                                	mHandler.sendEmptyMessage(SET_QUERY_TOTAL);
                                                	is_update =false;
                                                }
                                        } else {
                                                MyLog.e(TAG, "enableTXNotification:descriptor=null" + " 关闭");
                                        }
                                }
                        }
                }
        }

        /********** 连接广播 *****************/

        private void broadcastUpdate(final String action) {
                // Used for actions that carry no data, such as ACTION_GATT_SERVICES_DISCOVERED.
                final Intent intent = new Intent(action);
                sendBroadcast(intent);

        }

        // 处理设备返回的数据
        @SuppressLint("NewApi")
        private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
                // Dispatches on the first byte of each reply frame; the action argument is not
                // used. Runs on the GATT callback thread and moves the sync forward by posting to
                // mHandler.
                final byte[] data = characteristic.getValue();
                MyLog.e(TAG, "jieshoushuju"+""+(data[0] & 0xFF)+"");
                // Band has started a sync: cancels the pending reconnect and replaces any queued
                // message 12 with one due 30 seconds later.
                if ((data[0] & 0xFF) == 0x40) {//开始同步
                	 mHandler.removeMessages(SYNCAFAILEDTODO);
                     mHandler.removeMessages(12);
                     mHandler.sendEmptyMessageDelayed(12, 30000L);
                        sendBroadcast(new Intent("broadcast_key"));
                }
                else if ((data[0] & 0xFF) == 0x46) {//总数变化
                        // Bytes 1-4 become a 32-bit string, so bit 0 of result is the top bit of
                        // data[1]; the two loops read it from index totalData onward.
                        result = bytes2binaryString(new byte[]{data[1], data[2], data[3], data[4]});
                        MyLog.e(TAG, "result:"+result+"");
                        mHandler.sendEmptyMessage(DAY_TOTAL_DATA);
                }
                else if ((data[0] & 0xFF) == 0x43) {//运动数据

                        // A 0x43 reply with data[1] 0xf0 and data[6] 0x00 is one quarter-hour step
                        // record; data[2..4] hold the BCD date and data[5] the quarter index.
                        if(data[1]==(byte)0xf0 && data[6]==(byte)0x00){
                                // Little-endian 16-bit step count: data[9] 0x10 and data[10] 0x01
                                // give 16 + 256 = 272.
                                int count = (data[9] & 0xFF) + ((data[10] & 0xFF) << 8);
                                int stepKcal = 0;
                                // A quarter of today that is not before
                                // DateUtil.getCurrentDateHm() is only logged and not stored; the
                                // date bytes are printed as hex so BCD 0x23 reads back as "23".
                                if((data[5] & 0xff) >= DateUtil.getCurrentDateHm() && (("20" + String.format("%02x", data[2]) + "-" + String.format("%02x", data[3]) + "-" + String.format("%02x", data[4]))).equals(DateUtil.getCurrentDate())){
                                        MyLog.e(TAG, "data5 ==== " + (data[5]&0xff)+"20" + String.format("%02x", data[2])+String.format("%02x", data[3])+String.format("%02x", data[4]));
                                }else{
                                        if(count+stepKcal >0){
                                                float distance = (data[11] & 0xFF) + ((data[12] & 0xFF) << 8);//运动距离
                                                float calorie = (data[7] & 0xFF) + ((data[8] & 0xFF) << 8);//运动消耗的卡路里数
                                                String startTime = "20" + String.format("%02x", data[2]) + "-" + String.format("%02x", data[3]) + "-" + String.format("%02x", data[4]);
                                                this.simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                                                Date date = null;
                                                try {
                                                        date = simpleDateFormat.parse(startTime);
                                                } catch (ParseException e) {
                                                        e.printStackTrace();
                                                }
                                                long timeStemp = date.getTime();
                                                // Quarter index times 15 minutes is added to local
                                                // midnight: data[5] 0x20 (32) adds 480 minutes, i.e.
                                                // 08:00.
                                                Long startLongTime = timeStemp + (data[5] & 0xFF)*60*1000*15;
                                                MyLog.e(TAG, (data[5] & 0xFF)+"");
                                                lastStepQuarter=(data[5] & 0xFF);
                                                Step step = new Step();
                                                // Records with zero steps are skipped;
                                                // insertOrReplace lets a resent quarter overwrite an
                                                // earlier row when the DAO finds the same key.
                                                step.setCount(count + stepKcal);
                                                step.setActiveTime(123L);
                                                step.setCalorie(calorie);
                                                step.setDevice("band");
                                                step.setIsSync(false);
                                                step.setDistance(distance);
                                                step.setStartTime(startLongTime);
                                                Db.daoSession.getStepDao().insertOrReplace(step);
                                        }
                                        // 0x5F is quarter 95, starting at 23:45, the last of the
                                        // day, so the detail loop moves on to the next day.
                                        if((data[5] & 0xFF) == 0x5F){
                                                if(("20" + String.format("%02x", data[2]) + String.format("%02x", data[3]) + String.format("%02x", data[4]))
                                                                .equals(DateUtil.getCurrentDate())){
                                                }
                                                mHandler.sendEmptyMessage(SET_QUEY_STEP);
                                        }
                                }
                        }        else if(data[1]==(byte)0xf0 && data[6]==(byte)0xff){
                                // data[6] 0xff marks a sleep record for the same quarter-based
                                // start time.
                                String startTime = "20" + String.format("%02x", data[2]) + "-" + String.format("%02x", data[3]) + "-" + String.format("%02x", data[4]);
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                                Date date = null;
                                try {
                                        date = simpleDateFormat.parse(startTime);
                                } catch (ParseException e) {
                                        e.printStackTrace();
                                }
                                Sleep sleep = new Sleep();
                                long timeStemp = date.getTime();
                                Long startLongTime = timeStemp + (data[5] & 0xFF)*60*1000*15;
                                sleep.setStartTime(startLongTime);
                                sleep.setDevice("band");
                                String[] sleeptime = new String[8];
                                // Eight sleep values, each the low 7 bits of data[7..14], stored
                                // as text like "[3, 0, 12, 5, 0, 0, 1, 2]".
                                sleeptime[0] = "" + (data[7] & 0x7f);
                                sleeptime[1] = "" + (data[8] & 0x7f);
                                sleeptime[2] = "" + (data[9] & 0x7f);
                                sleeptime[3] = "" + (data[10] & 0x7f);
                                sleeptime[4] = "" + (data[11] & 0x7f);
                                sleeptime[5] = "" + (data[12] & 0x7f);
                                sleeptime[6] = "" + (data[13] & 0x7f);
                                sleeptime[7] = "" + (data[14] & 0x7f);
                                sleep.setValue(Arrays.toString(sleeptime));
                                Db.daoSession.getSleepDao().insertOrReplace(sleep);
                                MyLog.e("sleep", Arrays.toString(sleeptime));
                                if((data[5] & 0xFF) == 0x5F){
                                        if(("20" + String.format("%02x", data[2]) + String.format("%02x", data[3]) + String.format("%02x", data[4]))
                                                        .equals(DateUtil.getCurrentDate())){
                                        }
                                        mHandler.sendEmptyMessage(SET_QUEY_STEP);
                                }
                        }
                        else if(data[1]==(byte)0xff || data[6]!=(byte)0x00){
                                mHandler.sendEmptyMessage(SET_QUEY_STEP);
                        }


                }
                else if (data[0] == 0x09) {
                        
                }
                else if (data[0] == 0x48) {
                        MyLog.e(TAG, "获取到的总数据");
                        // Today's totals as big-endian 24-bit counts: data[1..3] 0x00, 0x01, 0x2C
                        // give 300 steps; runtime is 16-bit from data[13..14]. The locals hide the
                        // fields of the same names.
                        float count = ((data[1] & 0xFF) << 16) + ((data[2] & 0xFF) << 8) + ((data[3] & 0xFF));
                        float calorie = ((data[7] & 0xFF) << 16) + ((data[8] & 0xFF) << 8) + ((data[9] & 0xFF));
                        float mileage = ((data[10] & 0xFF) << 16) + ((data[11] & 0xFF) << 8) + ((data[12] & 0xFF));
                        float runtime = ((data[13] & 0xFF) << 8) + (data[14] & 0xFF);
                        MyLog.e(TAG, "48"+count+":"+calorie+":"+mileage+":"+runtime);
                        Sumstep sumstep = new Sumstep();
                        sumstep.setCalorie(calorie);
                        sumstep.setCount(count);
                        sumstep.setDevice("band");
                        sumstep.setMileage(mileage);
                        sumstep.setRunDuration(runtime);
                        sumstep.setTime(DbData.getTimeMillis(0, 0));
                        
                        // The detail loop starts from the totalData set by broadcast_update_data.
                        mHandler.sendEmptyMessage(SET_QUEY_STEP);
                        Db.daoSession.getSumstepDao().insertOrReplace(sumstep);

                }
                else if (data[0] == 0x01) {
                        MyLog.e(TAG, "时间同步成功");
                }
                else if (data[0] == 0x4d || data[0] == 0xCD) {

                        MyLog.e(TAG, "");
                }
                else if (data[0] == 0x07) {
                        MyLog.e(TAG, "获取到的总数据");
                        // A history totals reply comes in two frames per day: type 0 (data[1]
                        // 0x00) with steps and calories and type 1 with distance, runtime and
                        // date; any zero date byte makes the frame be ignored.
                        if(data[3]!=0x00 && data[4]!=0x00 && data[5]!=0x00){
                                if(data[1]==0x00){
                                        // Kept in fields so the following type-1 frame can store
                                        // them with its own values.
                                        count = ((data[6] & 0xFF) << 16) + ((data[7] & 0xFF) << 8) + ((data[8] & 0xFF));
                                        calorie = ((data[12] & 0xFF) << 16) + ((data[13] & 0xFF) << 8) + ((data[14] & 0xFF));
                                        mileage=0;
                                }
                                else if(data[1]==0x01){
                                        // The date is BCD in data[3..5], read back as hex text and
                                        // parsed as yyyy-MM-dd at local midnight.
                                        mileage = ((data[6] & 0xFF) << 16) + ((data[7] & 0xFF) << 8) + ((data[8] & 0xFF));
                                        runtime = ((data[9] & 0xFF) << 8) + (data[10] & 0xFF);
                                        String startTime = "20" + String.format("%02x", data[3]&0xff) + "-" + String.format("%02x", data[4]&0xff) + "-" + String.format("%02x", data[5]&0xff);
                                        this.simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                                        Date date = null;
                                        try {
                                                date = simpleDateFormat.parse(startTime);
                                        } catch (ParseException e) {
                                                e.printStackTrace();
                                        }
                                        long timeStemp = date.getTime();
                                        MyLog.e(TAG, ""+timeStemp+"count"+count+"calorie"+calorie+"mileage"+mileage+"runtime"+runtime);
                                        // A day is stored only when both steps and distance are
                                        // non-zero.
                                        if(count!=0&&mileage!=0){
                                        	Sumstep sumstep = new Sumstep();
                                            sumstep.setCalorie(calorie);
                                            sumstep.setCount(count);
                                            sumstep.setDevice("band");
                                            sumstep.setMileage(mileage);
                                            sumstep.setRunDuration(runtime);
                                            sumstep.setTime(timeStemp);
                                            Db.daoSession.getSumstepDao().insertOrReplace(sumstep);
                                        }
                                       
                                        // Only the type-1 frame moves the history loop on, so each
                                        // day needs its type-0 frame first.
                                        mHandler.sendEmptyMessage(HOISTORY_TOTAL_DATA);
                                }
                        }

                }
                else if (data[0] == 0x24) {// 闹钟编辑

                        // Reply to a 0x24 query: slot index data[1] (0-2) becomes alarm id 1-3,
                        // named with the alarm string plus that id.
                        AlarmClock ac = new AlarmClock();
                        ac.id=data[1]+1;
                        if(data[2] == 0x01){
                                ac.isEnabled = true;
                        }else{
                                ac.isEnabled = false;
                        }
                        ac.name = getResources().getString(R.string.alarm) + ac.id;
                        // data[5..11] hold one flag per repeat day, 0x01 meaning on.
                        ac.setRepeatingDay(0, data[5]==0x01);
                        ac.setRepeatingDay(1, data[6]==0x01);
                        ac.setRepeatingDay(2, data[7]==0x01);
                        ac.setRepeatingDay(3, data[8]==0x01);
                        ac.setRepeatingDay(4, data[9]==0x01);
                        ac.setRepeatingDay(5, data[10]==0x01);
                        ac.setRepeatingDay(6, data[11]==0x01);
                        // BCD decode: byte 0x07 gives "7" and 7, byte 0x23 gives "23" and 23.
                        ac.timeHour = Integer.parseInt(Integer.toHexString(data[3] &0xff));
                        ac.timeMinute = Integer.parseInt(Integer.toHexString(data[4] &0xff));
                        
                        AlarmDBHelper dbHelper = new AlarmDBHelper(mContext);
                        dbHelper.updateAlarm(ac);
                        // get_alarm_broadcast queries slots 0, 1 and 2 in order, so the reply for
                        // slot 2 is the signal that all three are saved.
                        if(data[1]==0x02){
                        	getApplicationContext().sendBroadcast(new Intent("update_alarm_broadcast"));	
                        }
                }
                else if (data[0] == 0x23) {// 闹钟设置
                        // 0x23 and 0x60 replies acknowledge the alarm and reminder commands; they
                        // only show a success toast.
                        ToastUtils.showTextToast(getApplication(), getResources().getString(R.string.setsuccessfully));

                }else if (data[0] == 0x60) {// 提醒开关设置
                        ToastUtils.showTextToast(getApplication(), getResources().getString(R.string.setsuccessfully));

                }
        }

        /**
         * 字节数组转成二进制字符串，每个字节8位
         *
         * @param bRefArr
         * @return
         */

        public static String bytes2binaryString(byte[] bRefArr) {

                // Returns "" for an empty array and 8 characters per byte, most significant bit
                // first.
                String bString = "", tmp;
                String ZERO = "00000000";
                for (int i = 0; i < bRefArr.length; i++) {
                        // Negative bytes widen to a 32-bit int, so -1 gives 32 ones and keeps its
                        // last 8; 5 gives "101", padded to "00000101".
                        tmp = Integer.toBinaryString(bRefArr[i]);
                        if (tmp.length() > 8) {
                                tmp = tmp.substring(tmp.length() - 8);
                        } else if (tmp.length() < 8) {
                                tmp = ZERO.substring(tmp.length()) + tmp;
                        }
                        bString += tmp;

                }
                return bString;
        }

        // Lets clients bound in the same process call the service methods directly.
        public class LocalBinder extends Binder {
                public BluetoothLeService getService() {
                        return BluetoothLeService.this;
                }
        }

        // 绑定服务
        @Override
        public IBinder onBind(Intent intent) {
                // Returns the one LocalBinder instance created with the service.
                return mBinder;
        }

        // 解除绑定
        @Override
        public boolean onUnbind(Intent intent) {
                return super.onUnbind(intent);
        }

        private final IBinder mBinder = new LocalBinder();

        /**
         * 连接蓝牙
         *
         * @param address
         *                蓝牙地址
         * @return 是否已发起连接
         */

        public boolean connect(String address) {

            // Returns true once a connection attempt has started, not when it succeeds; the result
            // arrives later in onConnectionStateChange.
            MyLog.e(TAG, "连接中——打印地址："+address);
            
            
                // If getSystemService throws, the manager stays null and the next getAdapter call
                // throws.
                if (mBluetoothManager == null) {
                        try {
                                mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                                if (mBluetoothManager == null) {
                                        Log.e(TAG, "Unable to initialize BluetoothManager.");
                                        return false;
                                }
                        } catch (Exception e) {
                                Log.e(TAG, "Unable to initialize BluetoothManager.");
                        }
                }

                if (mBluetoothAdapter == null) {
                	MyLog.e(TAG, "连接中——bleadapter：为null");
                        // close() clears the adapter, so it is fetched again on every connect
                        // after a close.
                        mBluetoothAdapter = mBluetoothManager.getAdapter();
                }

                // A null address (no stored connecting_macs) closes the link and reports failure,
                // which broadcast_update_data turns into SYNCAFAILED.
                if (mBluetoothAdapter == null || address == null) {
                	MyLog.e(TAG, "连接中——bleadapter和address：为null关闭");
                        close();

                        return false;
                } else {
                	MyLog.e(TAG, "");
                }

                // With Bluetooth turned off, false is returned and nothing is closed.
                if (mBluetoothAdapter.isEnabled()) {

                        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                        if (device == null) {
                                Log.w(TAG, "Device not found.  Unable to connect.");
                                return false;
                        }
                        // autoConnect true lets the stack connect whenever the band comes in range
                        // instead of failing after one attempt.
                        mBluetoothGatt = device.connectGatt(this, true, mGattCallback);
                        mBluetoothDeviceAddress = address;
                        mConnectionState = STATE_CONNECTING;
                        MyLog.e(TAG, "connect:true");
                        return true;
                } else {
                        return false;
                }
        }

        // Same as close(): the GATT object is released as well as disconnected.
        public void disconnect() {
                close();
        }

        // 关闭连接
        public void close() {
        	// Marks the service idle, saves is_connected false and broadcasts
        	// ACTION_GATT_DISCONNECTED before releasing the link, even when no link exists.
        	is_updated=true;
                mBluetoothDeviceAddress = null;
                share.edit().putBoolean("is_connected", false).commit();
                sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
                if (mBluetoothGatt != null) {
                        // 刷新设备缓存
                        refreshDeviceCache(mBluetoothGatt);
                        // The GATT object is closed and dropped, so the next connect() creates a
                        // new one.
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                }

                if (mBluetoothAdapter != null) {
                        mBluetoothAdapter = null;
                }
        }


        // Callbacks arrive on a Bluetooth binder thread; state changes are handed on to
        // broadcastUpdate and mHandler.
        @SuppressLint("NewApi")
        private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
                // 蓝牙连接状态发生改变
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {


                        MyLog.e(TAG, "" + newState +"status"+status);
                        // Service discovery starts as soon as the link is up; enableTXNotification
                        // follows in onServicesDiscovered.
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                                mConnectionState = STATE_CONNECTED;
                                gatt.discoverServices();
                                MyLog.e(TAG, "");
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                mConnectionState = STATE_DISCONNECTED;
                        	share.edit().putBoolean("is_connected", false).commit();
                        }
                }
                // 当远程设备的服务被发现

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                        MyLog.e(TAG, "");

                                // Runs whatever the status is; if the service is missing,
                                // enableTXNotification closes the link.
                                enableTXNotification();

                }
                // 当读特征值时的返回

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                        // The read started in enableTXNotification is parsed like a notification.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
                        }
                }
                // 当写特征值时的返回

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                        MyLog.e(TAG, "OnCharacteristicWrite");
                        // Starts the 5 s silence timer after each acknowledged write; a reply
                        // cancels it.
                        blehandler.postDelayed(blerunnable, 5000);
                }
                // 特征值发生改变

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                        broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
                        // Removing the runnable clears every pending copy, so one reply cancels
                        // the timers of all earlier writes.
                        blehandler.removeCallbacks(blerunnable);
                }
                // 读取描述符

                @Override
                public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                        MyLog.e(TAG, "onDescriptorRead");
                }
                // 描述符写入

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                        // Listeners learn that the descriptor write, the last step of setup, has
                        // finished.
                        broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                        MyLog.e(TAG, "onDescriptorWrite");
                }
                // 远程设备的信号强度

                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                        Log.d(TAG, "onReadRemoteRssi");
                }
                // 可靠写入完成后调用

                @Override
                public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                        MyLog.e(TAG, "onReliableWriteCompleted");

                }
        };

        /**
         * 通过反射调用隐藏的refresh方法，刷新已连接设备的缓存
         *
         * @param gatt
         *                连接设备的GATT服务
         */

        private void refreshDeviceCache(BluetoothGatt gatt) {
                try {
                        // refresh is not part of the public BluetoothGatt API, so it is looked up
                        // by reflection; any failure is swallowed and the close goes on.
                        Method refresh = gatt.getClass().getMethod("refresh");
                        if (refresh != null) {
                                boolean success = (Boolean) refresh.invoke(gatt);
                                MyLog.e(TAG, "" +success);

                                 // Reached only when refresh was found and invoked, so each such
                                 // close also posts SYNCAFAILED with its failure toast.
                                 mHandler.sendEmptyMessage(SYNCAFAILED);
                        }
                } catch (Exception e) {
                }
        }
        // Registered twice in registerBoradcastReceiver, for system actions and for the app's own
        // actions; runs on the main thread.
        private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();

                        /** 手机电话状态 **/
                        if ((TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) && mConnectionState == STATE_CONNECTED ) {
                                // A call-state listener is registered each time the phone state
                                // changes while connected.
                                TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                        }

                        else if ("broadcast_connecting".equals(action)) {
                        	MyLog.e(TAG, ""+
                                    share.getString("connecting_macs",
                                                    null)+ ""
                                    + mBluetoothDeviceAddress);
                                         
                                // An open link is closed first, so a new connect never leaves an
                                // older GATT object open.
                                if(mBluetoothDeviceAddress!=null){
                                	close();	
                                }
                                connect(share.getString("connecting_macs", null));

                        } else if ("broadcast_disconnect".equals(action)) {
                                
                                close();
                                
                        } else if ("broadcast_update_time".equals(action)) {


                                mHandler.sendEmptyMessage(UPDATA_TIME);


                        }else if ("broadcast_update_data".equals(action)) {
                        	MyLog.e(TAG, ""+share.getString("connecting_macs", ""));
                                // Without a stored band address the request is only logged.
                                if (!share.getString("connecting_macs", "").equals("")) {
                                	MyLog.e(TAG, "");
                                        int DataDayNumber = DbData.getDataDayNumber();
                                        MyLog.e(TAG, DataDayNumber+"");
                                        // The start index decides how many days are fetched:
                                        // DataDayNumber 0 gives 30 (offsets 1 and 0); a value of 3
                                        // gives 29 (offsets 2, 1 and 0).
                                        if (DataDayNumber == 0) {
                                                totalData =30;
                                                totalDatat2=totalData;
                                        } else {
                                                totalData = 32-DataDayNumber;
                                                totalDatat2=totalData;
                                        }
                                        // When connected the sync starts at once; otherwise
                                        // is_update defers it until enableTXNotification runs on
                                        // the new link.
                                        if (share.getBoolean("is_connected", false)) {
                                                MyLog.e(TAG, "");
                                                mHandler.sendEmptyMessage(SET_QUERY_TOTAL);
                                                mHandler.sendEmptyMessage(SYNCBAND);

                                        }else if(!share.getBoolean("is_connected", false)){
                                        	is_update =true;
                                        	MyLog.e(TAG, "");
                                            boolean issuccess = connect(share.getString("connecting_macs", null));
                            
                                            if(issuccess){
                                            	MyLog.e(TAG, ""); 
                                            }else{
                                            	MyLog.e(TAG, ""); 
                                            	mHandler.sendEmptyMessage(SYNCAFAILED);
                                            }
                                        }

                                
                                } else {
                                	MyLog.e(TAG, "");
                                }

                        }/** 开机启动广播 或 有短信 **/

                        else if (Intent.ACTION_BOOT_COMPLETED.equals(action)|| ("android.provider.Telephony.SMS_RECEIVED").equals(action)) {
                                // Boot and incoming SMS send the message alert frame only while
                                // connected.
                                if (mConnectionState == STATE_CONNECTED) {
                                        writeAddTotal(new byte[]{0x4D,0x01,0x0B,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                        // SMS_RECEIVED carries "pdus"; the sender of the first one
                                        // is passed on through broadcast_message_push, which this
                                        // receiver turns into a name frame. Boot intents have no
                                        // pdus.
                                        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
                                        if (pdus != null) {
                                                sendBroadcast(new Intent("broadcast_message_push").putExtra("phonenumber0", SmsMessage.createFromPdu((byte[]) pdus[0]).getOriginatingAddress()));
                                        }
                                }

                        }
                        /** 用户修改闹钟 **/
                        else if ("alarm_broadcast".equals(action)) {
                                List<AlarmClock> model = dbHelper.getAlarms();
                                if (model != null) {
                                        // The band has three alarm slots; each one is sent, and
                                        // slots without a stored alarm are cleared with zeros.
                                        for (int i = 0; i < 3; i++) {
                                                if(i<model.size()){
                                                        // Hour and minute go out as BCD: 7 becomes "7"
                                                        // parsed as hex, 0x07, and 23 becomes 0x23; the
                                                        // repeat flags fill bytes 5-11.
                                                        writeAddTotal(new byte[]{0x23,(byte)i,(byte)(model.get(i).isEnabled?0x01:0x00),(byte)Integer.parseInt("" + model.get(i).timeHour, 16),(byte) Integer.parseInt(""+model.get(i).timeMinute, 16), (byte) (model.get(i).getRepeatingDay(0) ? 1 : 0),
                                                                        (byte) (model.get(i).getRepeatingDay(1) ? 1 : 0), (byte) (model.get(i).getRepeatingDay(2) ? 1 : 0),
                                                                        (byte) (model.get(i).getRepeatingDay(3) ? 1 : 0), (byte) (model.get(i).getRepeatingDay(4) ? 1 : 0),
                                                                        (byte) (model.get(i).getRepeatingDay(5) ? 1 : 0), (byte) (model.get(i).getRepeatingDay(6) ? 1 : 0),
                                                                        0, 0, 0});
                                                }else{
                                                        writeAddTotal(new byte[]{0x23,(byte)i,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                                }
                                        }

                                        // Clears the list returned by getAlarms after all slots
                                        // are sent.
                                        model.clear();
                                }

                        }
                        /** 第一次绑定成功 **/
                        else if ("broadcast_bind_success".equals(action)) {
                                MyLog.e(TAG, "收到第一绑定成功的广播");
                                // The clock is set 500 ms later, and only when the link is already
                                // marked connected.
                                if (share.getBoolean("is_connected", false)) {
                                        MyLog.e(TAG, "收到第一绑定成功的广播is_connected=true 设置时间");
                                        mHandler.sendEmptyMessageDelayed(UPDATA_TIME, 500);
                                }
                        }
                        /** 来电提醒 **/
                        else if ("broadcast_call_reminder".equals(action)) {
                                // All four reminder cases send the same 0x60 frame with the
                                // current switch combination, so the extra only decides whether a
                                // frame is sent.
                                int c = intent.getIntExtra("incomingCall", 0);
                                switch (c) {
                                case Constans.INCOMING_CALL_NO:
                                	MyLog.e(TAG, "");
                                        writeAddTotal(new byte[]{0x60,getONAndOFF(),0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                        break;
                                case Constans.INCOMING_CALL_OFF:
                                	MyLog.e(TAG, "");
                                        writeAddTotal(new byte[]{0x60,getONAndOFF(),0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                        break;
                                case Constans.MESSAGE_NO:
                                	MyLog.e(TAG, "");
                                        writeAddTotal(new byte[]{0x60,getONAndOFF(),0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                        break;
                                case Constans.MESSAGE_OFF:
                                	MyLog.e(TAG, "");
                                        writeAddTotal(new byte[]{0x60,getONAndOFF(),0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                        break;
                                }
                                
                                
                        }/** 来电名称推送 **/
                        else if ("broadcast_phone_push".equals(action)) {
                        	MyLog.e(TAG, "");
                                // Builds 0x4D, 0x00, 0x0B, then one byte per character (its low 8
                                // bits), then 0: "123" gives 7 bytes, and 8 after the checksum.
                                String phone_name = intent.getStringExtra("phonenumber");
                                MyLog.e(TAG, ""+ phone_name+""+phone_name.length());
                                MyLog.e(TAG, phone_name);
                                char ss[] = phone_name.toCharArray();
                                byte[] charbyte= new byte[ss.length+4];
                                charbyte[0] = 0x4D;
                                charbyte[1] = 0x00;
                                charbyte[2] = 0x0B;
                                for (int i = 0; i < ss.length; i++) {
                                        charbyte[i+3] = (byte) ss[i];
                                }
                                charbyte[ss.length+3]=0;

                                writeAddTotal(charbyte);

                        }/** 信息推送 **/
                        else if ("broadcast_message_push".equals(action)) {
                        	
                        	 MyLog.e(TAG, "");
                                // Same layout as the caller frame, with 0x01 in the second byte
                                // for a message sender.
                                String phone_name = intent.getStringExtra("phonenumber0");
                                MyLog.e(TAG, ""+ phone_name+""+phone_name.length());
                                MyLog.e(TAG, phone_name);
                                char ss[] = phone_name.toCharArray();
                                byte[] charbyte= new byte[ss.length+4];
                                charbyte[0] = 0x4D;
                                charbyte[1] = 0x01;
                                charbyte[2] = 0x0B;
                                for (int i = 0; i < ss.length; i++) {
                                        charbyte[i+3] = (byte) ss[i];
                                }
                                charbyte[ss.length+3]=0;

                                writeAddTotal(charbyte);

                        }/** 获取闹钟状态 **/
                        else if ("get_alarm_broadcast".equals(action)) {
                                // Queries the three alarm slots; their 0x24 replies are saved by
                                // broadcastUpdate.
                                writeAddTotal(new byte[]{0x24,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                writeAddTotal(new byte[]{0x24,0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                writeAddTotal(new byte[]{0x24,0x02,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});

                        }
                        
                        
                }
        };

        // Registered from the receiver while connected; sends at most one ringing alert per 5 s
        // using the is_come_phone flag and the shared Timer.
        private PhoneStateListener phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                        // The idle case only toggles is_stop_phone on a 5 s timer and sends
                        // nothing to the band.
                        case TelephonyManager.CALL_STATE_IDLE:
                                if(!is_stop_phone){
                                        is_stop_phone = true;
                                        if (times == null) {
                                                times = new Timer();
                                        }
                                        times.schedule(new TimerTask() {
                                                @Override
                                                public void run() {//5秒钟之内一个状态只发送一个命令
                                                        is_stop_phone = false;
                                                }
                                        }, 5000);
                                }else{
                                        is_stop_phone = false;

                                }
                                break;
                        case TelephonyManager.CALL_STATE_RINGING:
                                // Sends the caller alert frame, then the number through
                                // broadcast_phone_push; the flag is cleared 5 s later on the Timer
                                // thread.
                                if(!is_come_phone){
                                        is_come_phone = true;
                                        writeAddTotal(new byte[]{0x4D,0x00,0x0B,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
                                        if (!TextUtils.isEmpty(incomingNumber)) {
                                                sendBroadcast(new Intent("broadcast_phone_push").putExtra("phonenumber", incomingNumber));
                                        }
                                        if (times == null) {
                                                times = new Timer();
                                        }
                                        times.schedule(new TimerTask() {
                                                @Override
                                                public void run() {//5秒钟之内一个状态只发送一个命令
                                                        is_come_phone = false;
                                                }
                                        }, 5000);
                                }

                                break;
                        default:
                                break;
                        }
                }
        };
        // Flags that block repeated call-state handling; they are set on the main thread and
        // cleared on the Timer thread.
        private boolean is_come_phone = false;
        private boolean is_stop_phone = false;

        // 来电与短信提醒开关组合：0 都关，1 仅来电，2 仅短信，3 都开
        private byte getONAndOFF(){
                // Each switch defaults to false when it has never been saved.
                byte combinationNumberA = 0x00;
                if(share.getBoolean("connecting_call_switch", false)&&!share.getBoolean("connecting_message_switch", false)){
                        combinationNumberA = 0x01;
                }else if(share.getBoolean("connecting_call_switch", false)&&share.getBoolean("connecting_message_switch", false)){
                        combinationNumberA = 0x03;
                }else if(!share.getBoolean("connecting_call_switch", false)&&share.getBoolean("connecting_message_switch", false)){
                        combinationNumberA = 0x02;
                }else if(!share.getBoolean("connecting_call_switch", false)&&!share.getBoolean("connecting_message_switch", false)){
                        combinationNumberA = 0x00;
                }
                return combinationNumberA;
        }
        // 末尾追加校验和后放入写入队列
        private void writeAddTotal(byte[] data) {
                // Frames grow by one byte: data of length 15 becomes 16.
                byte[] new_data = new byte[data.length+1];
                int crc = 0;
                for(int i = 0;i < data.length;i ++) {
                        new_data[i] = data[i];
                        crc += data[i] & 0xff;
                }
                // Checksum is the low 8 bits of the byte sum: 0x46 followed by zeros ends in 0x46,
                // and a sum of 0x123 ends in 0x23.
                new_data[new_data.length-1] = (byte)crc;

                // Created lazily here, which also starts its worker thread.
                if(asynConnect==null)asynConnect=new AsynConnect();
                asynConnect.loadAsynConnect(new_data);
        }

        /*        异步写入队列        */
        private class AsynConnect{
                /**
                 * Cleared by onDestroy while holding the runnable's lock, so the worker sees it
                 * when it wakes.
                 */
                private boolean isRunning = false;
                public AsynConnect(){
                        this.isRunning = true;
                        // Starts the one worker thread for this queue as soon as the queue is
                        // built.
                        new Thread(runnable).start();
                }
                private Runnable runnable  = new Runnable(){
                        @Override
                        public void run() {
                                // Drains the queue in FIFO order; commands can come from any
                                // thread, but writes happen only on this worker.
                                while(isRunning){
                                        while(taskQueue.size() > 0){
                                                try {
                                                        // Each frame waits 300 ms before it is written,
                                                        // spacing out commands sent in a burst such as the
                                                        // three alarm slots.
                                                        Thread.sleep(300);
                                                } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                }
                                                Task task = taskQueue.remove(0);
                                                writeValue(task.data);
                                        }
                                        // Inside the anonymous Runnable, this is the runnable
                                        // itself, the same lock loadAsynConnect notifies on;
                                        // checking isEmpty under that lock keeps a frame added
                                        // just before the wait from being missed.
                                        synchronized (this) {
                                                try {
                                                        if (taskQueue.isEmpty() && isRunning) this.wait();
                                                } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                }
                                        }
                                }
                        }

                };
                /**
                 * Synchronized list, because the main thread adds and the worker removes.
                 */
                private List<Task> taskQueue = Collections.synchronizedList(new ArrayList<Task>());

                public void loadAsynConnect(byte[] data){
                        Task task = new Task();
                        task.data = data;
                        // Task does not override equals, so contains compares identity and a new
                        // Task is never found; every call enqueues its frame.
                        if(!taskQueue.contains(task)){
                                taskQueue.add(task);
                                synchronized (runnable) {
                                        runnable.notify();
                                }
                        }
                }

                /**
                 * Holds one checksummed frame.
                 */
                class Task{
                        byte[] data;
                }

        }

        // Content observer that sends the message alert frame on every change notification it
        // receives.
        class SmsContent extends ContentObserver {
                public SmsContent(Handler handler) {
                        super(handler);
                }

                @Override
                public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        writeAddTotal(new byte[]{0x4D,0x01,0x0B,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});

                }

        }
        // Phone, SMS and boot actions are registered without a permission.
        private void registerBoradcastReceiver() {
                IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                myIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
                myIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
                // Registered on the application context, so onDestroy must unregister it through
                // the same context.
                mContext.getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
                // 应用自己的命令：只收持有本应用签名权限的发送者
                myIntentFilter = new IntentFilter();
                myIntentFilter.addAction("alarm_broadcast");
                myIntentFilter.addAction("broadcast_connecting");
                myIntentFilter.addAction("broadcast_disconnect");
                myIntentFilter.addAction("broadcast_update_data");
                myIntentFilter.addAction("broadcast_update_time");
                myIntentFilter.addAction("broadcast_bind_success");
                myIntentFilter.addAction("broadcast_success");
                myIntentFilter.addAction("broadcast_call_reminder");
                myIntentFilter.addAction("broadcast_phone_push");
                myIntentFilter.addAction("broadcast_message_push");
                myIntentFilter.addAction("get_alarm_broadcast");
                mContext.getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter, getPackageName() + ".permission.BAND", null);
        }

        // Unregistering the receiver once removes both registrations; the worker is then woken so
        // it can leave its loop, and the link is closed last.
        @Override
        public void onDestroy() {
                super.onDestroy();
                mContext.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
                if (asynConnect != null) {
                        // Setting the flag and notifying under the lock wakes a waiting worker,
                        // which then sees isRunning false and stops.
                        synchronized (asynConnect.runnable) {
                                asynConnect.isRunning = false;
                                asynConnect.runnable.notify();
                        }
                }
                close();
        }

}
