package com.lanriren.android.band.http;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import com.lanriren.android.band.sqlite.Step;
import com.squareup.okhttp.Callback;
import java.util.List;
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
    public static void uploadSteps(List<Step> steps, Callback cb) { }
}
