package com.lanriren.android.band.http;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import com.lanriren.android.band.bean.Friend;
import com.lanriren.android.band.bean.Goals;
import com.lanriren.android.band.bean.UserInfo;
import java.util.List;
public class ParamJson {
    public static UserInfo paramJsonUserInfo(String s) { return new UserInfo(); }
    public static Goals paramJsonGoals(String s) { return new Goals(); }
    public static List<Friend> paramJsonFriend(String s) { return null; }
}
