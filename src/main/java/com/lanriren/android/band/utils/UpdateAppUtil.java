package com.lanriren.android.band.utils;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.os.Handler;
public class UpdateAppUtil {
    public UpdateAppUtil(Context c, Handler h) { }
    public void chechUpdate(int versionCode) { }
}
