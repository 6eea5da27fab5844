/*
 * Manages friend requests and user search. Two lists share one screen, received requests and sent
 * requests, and two tab labels switch between them. A tab tap sets onselectTab, shows that tab's
 * ListView and reloads its data, and onResume reloads whichever tab is current. Each load clears
 * its list and sends an OkHttp request. The callback parses the body with ParamJson and hands the
 * result to the adapter through runOnUiThread. The search box sends its trimmed text to
 * queryUsers, collects the matches into mQueryUserList and opens the first match. Item taps open a
 * screen for the Friend at that position.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.android.band.R;
import com.lanriren.android.band.adapter.Friendadapter;
import com.lanriren.android.band.adapter.SendFriendadapter;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.Friend;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.http.OkHttpUtils;
import com.lanriren.android.band.http.ParamJson;
import com.lanriren.android.band.utils.CommonUtils;
import com.lanriren.android.band.utils.StringUtils;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity {

    private static final String TAG = AddFriendActivity.class.getSimpleName();
    private ListView mListView;
    private ListView mMyListView;
    /**
     * Backing data for the received tab. Item clicks index into this field, so it has to hold the
     * same rows the adapter was last given.
     */
    private List<Friend> mListFriend;
    private List<Friend> mMyListFriend;
    /**
     * Search results, filled by queryListAsyncHttpResponseHandler and emptied in processClick
     * before each new query.
     */
    private List<Friend> mQueryUserList;
    private Context mContext;
    private Friendadapter mFriendadapter;
    private SendFriendadapter mSendFriendadapter;
    private LoadingDialog mLoadingDialog;
    private ImageView mBack;
    private EditText mAddFriend;
    private TextView mAdd;
    private TextView receiveRequests;
    private TextView makeRequests;
    /**
     * 1 means the received tab is current and 0 the sent tab. It starts at 1 to match the selected
     * state set in initData.
     */
    private int onselectTab =1;
    private ImageLoader imageLoader;
    private ImageView mTextclose;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend);
        mListView = (ListView) findViewById(R.id.list_friend);
        mMyListView=(ListView) findViewById(R.id.list_my_friend);
        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        mAddFriend = (EditText) findViewById(R.id.et_add_friend);
        mAdd = (TextView) findViewById(R.id.tv_add_friend);
        receiveRequests=(TextView)findViewById(R.id.tv_receive_requests);
        makeRequests=(TextView)findViewById(R.id.tv_make_requests);
        mTextclose=(ImageView)findViewById(R.id.iv_close);


    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        mListFriend = new ArrayList<>();
        mQueryUserList = new ArrayList<>();
        mMyListFriend=new ArrayList<>();
        mFriendadapter = new Friendadapter(mContext,options);
        mSendFriendadapter=new SendFriendadapter(mContext,options);
        mListView.setAdapter(mFriendadapter);
        mMyListView.setAdapter(mSendFriendadapter);
        receiveRequests.setSelected(true);
        makeRequests.setSelected(false);
        imageLoader = ImageLoader.getInstance();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight into mListFriend, the list last handed to
                // mFriendadapter.
                UIHelper.showHanderRequest(mContext, mListFriend.get(i));
            }
        });

        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps into mMyListFriend, the list last handed to mSendFriendadapter.
                UIHelper.showHanderFriend(mContext,mMyListFriend.get(i));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the list is fetched again after returning
        // from a screen opened by an item tap. Only the tab current at that moment is fetched.
        if (onselectTab ==1){
            getAddRequestList();
        } else {
            getAddMyRequestList();
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        receiveRequests.setOnClickListener(this);
        makeRequests.setOnClickListener(this);
        mTextclose.setOnClickListener(this);
    }


    public void getAddRequestList() {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            // Empties the list and pushes it to the adapter before the request goes out, so old
            // rows vanish at once. If the response then yields no entries, the emptied list stays
            // on screen.
            if (mListFriend != null && mListFriend.size() > 0) {
                mListFriend.clear();
                mFriendadapter.setData(mListFriend);
            }
            OkHttpUtils.getAddRequestList(mAddListAsyncHttpResponseHandler);
        } else {
            ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
        }
    }

    /**
     * Same steps as getAddRequestList, for the sent tab, using mMyListFriend, mSendFriendadapter
     * and getAddRequestMyList.
     */
    public void getAddMyRequestList() {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            if (mMyListFriend != null && mMyListFriend.size() > 0) {
                mMyListFriend.clear();
                mSendFriendadapter.setData(mMyListFriend);
            }
            OkHttpUtils.getAddRequestMyList(mAddMyListAsyncHttpResponseHandler);
        } else {
            ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
        }
    }

    /**
     * OkHttp runs these callbacks on a background thread, which is why the toasts and adapter
     * updates inside are posted with runOnUiThread.
     */
    Callback mAddListAsyncHttpResponseHandler = new Callback(){
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            String error = request.body().toString();
            KLog.e("error","数据异常 ----------  " + error);

        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            final String responseBody = response.body().string();
            // Any status other than 200 is taken as an error whose body is a JSON object carrying
            // a message field. If the body is not JSON, the JSONException is printed and no toast
            // appears.
            if (response_code != 200) {
                try {
                    final JSONObject json = new JSONObject(responseBody);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showTextToast(getApplicationContext(), json.optString("message"));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json(""+responseBody);
                // The field is replaced by the freshly parsed list. The adapter gets it only when
                // it has entries; otherwise the adapter keeps the list emptied before the request.
                mListFriend = ParamJson.paramJsonFriend(responseBody);
                if (mListFriend!=null&& mListFriend.size()>0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFriendadapter.setData(mListFriend);
                        }
                    });
                }

            }
        }
    };

    /**
     * Same flow as mAddListAsyncHttpResponseHandler, but for sent requests, writing to
     * mMyListFriend and mSendFriendadapter.
     */
    Callback mAddMyListAsyncHttpResponseHandler = new Callback(){
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            String error = request.body().toString();
            KLog.e("error","数据异常 ----------  " + error);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            final String responseBody = response.body().string();
            if (response_code != 200) {
                try {
                    final JSONObject json = new JSONObject(responseBody);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showTextToast(getApplicationContext(), json.optString("message"));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json(""+responseBody);
                mMyListFriend = ParamJson.paramJsonFriend(responseBody);
                if (mMyListFriend!=null&& mMyListFriend.size()>0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSendFriendadapter.setData(mMyListFriend);
                        }
                    });
                }
            }
        }
    };

    /**
     * Handles the search started from the add button and dismisses the loading dialog shown there.
     */
    Callback queryListAsyncHttpResponseHandler = new Callback(){
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            String error = request.body().toString();
            KLog.e(error);

        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            final String responseBody = response.body().string();
                if (response_code != 200) {
                    try {
                        final JSONObject json = new JSONObject(responseBody);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showTextToast(getApplicationContext(), json.optString("message"));
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    KLog.json(""+responseBody);
                    try {
                        // The body is expected to be a JSON array of user objects. Example:
                        // [{"id":7,"head-pic-url":"p","info":{"nickname":"N"},"today-steps":1200}]
                        // becomes one Friend with id 7, picture p, name N and 1200 steps. optInt
                        // gives 0 for a missing id or step count. A missing info object throws,
                        // which ends the loop and keeps the users already added.
                        JSONArray jsonArray = new JSONArray(responseBody);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Friend f =new Friend();
                            JSONObject json = jsonArray.getJSONObject(i);
                            f.setFid(json.optInt("id"));
                            f.setFpic(json.optString("head-pic-url"));
                            f.setFname(json.getJSONObject("info").optString("nickname"));
                            f.setFstep(json.optInt("today-steps"));
                            mQueryUserList.add(f);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the first match is opened; any further matches are parsed but never
                    // shown. If the array yielded no Friend, the user-not-found toast is posted
                    // instead.
                    if (mQueryUserList!=null&&mQueryUserList.size()>0){
                        UIHelper.showQueryFriend(mContext,mQueryUserList.get(0));
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showTextToast(mContext,getResources().getString(R.string.userdoesnotexist));
                            }
                        });
                    }

                }
        }
    };

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sidebar:
                finish();
                break;
            case R.id.iv_close:
                // Clears only the search text; the previous search results and both request lists
                // are left untouched.
                mAddFriend.setText("");
                break;
            case R.id.tv_add_friend://add
                // The text is trimmed, so input made only of spaces counts as empty and gets the
                // prompt toast instead of a request.
                String addText=mAddFriend.getText().toString().trim();
                if (!StringUtils.isEmpty(addText)){
                    mLoadingDialog.show();
                    // Cleared here because the query callback appends to this list rather than
                    // replacing it, so matches from earlier searches would otherwise come first.
                    if (mQueryUserList!=null&&mQueryUserList.size()>0){
                        mQueryUserList.clear();
                    }
                    OkHttpUtils.queryUsers(addText,queryListAsyncHttpResponseHandler);
                } else {
                    ToastUtils.showTextToast(mContext,getResources().getString(R.string.please_conditions));
                }
                break;
                case R.id.tv_receive_requests://received a request
                    // onselectTab is updated before any fetch, so a later onResume reloads this
                    // tab even if the fetch below is skipped.
                    onselectTab = 1;
                    receiveRequests.setSelected(true);
                    makeRequests.setSelected(false);
                    mListView.setVisibility(View.VISIBLE);
                    mMyListView.setVisibility(View.GONE);
                    // The view switch always happens, but the fetch is skipped when
                    // CommonUtils.isFastDoubleClick reports a rapid repeat tap, leaving the list
                    // as it was.
                    if (!CommonUtils.isFastDoubleClick()) {
                        getAddRequestList();
                    }
                break;
                case R.id.tv_make_requests://friends requests
                    // 0 selects the sent tab; this mirrors the received case with the other
                    // ListView and loader.
                    onselectTab = 0;
                    receiveRequests.setSelected(false);
                    makeRequests.setSelected(true);
                    mListView.setVisibility(View.GONE);
                    mMyListView.setVisibility(View.VISIBLE);
                    if (!CommonUtils.isFastDoubleClick()) {
                    getAddMyRequestList();
                    }

                break;
        }
    }
}
