package com.lanriren.android.band.http;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import com.lanriren.android.band.bean.UserInfo;
import com.squareup.okhttp.Callback;
public class OkHttpUtils {
    public static void login(String phone, String email, String md5, Callback cb) { }
    public static void getGoals(Callback cb) { }
    public static void loginWX(String openid, Callback cb) { }
    public static void registerWX(String openid, Callback cb) { }
    public static void isHasWxUser(String openid, Callback cb) { }
    public static void loadStep(int day, Callback cb) { }
    public static void getAddRequestList(Callback cb) { }
    public static void getAddRequestMyList(Callback cb) { }
    public static void queryUsers(String text, Callback cb) { }
    public static void updateUserInfo(UserInfo user, Callback cb) { }
    public static void setGoals(int steps, int weight, Callback cb) { }
    public static void feedback(String text, Callback cb) { }
    public static void checkVersion(Callback cb) { }
    public static void download(String url, Callback cb) { }
    public static void sendFriendRequest(int fid, Callback cb) { }
    public static void acceptFriend(int fid, Callback cb) { }
    public static void refuseFriend(int fid, Callback cb) { }
    public static void cancelFriendRequest(int fid, Callback cb) { }
}
