package com.lanriren.android.band.http;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.os.AsyncTask;
public class UpdateSprotTask extends AsyncTask<Void, Void, Void> {
    public UpdateSprotTask(Context c) { }
    protected Void doInBackground(Void... v) { return null; }
}
