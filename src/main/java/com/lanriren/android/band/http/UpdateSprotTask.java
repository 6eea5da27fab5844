/*
 * Uploads the step records not yet marked as synced and, once the server answers 200, flags those
 * same records as synced and writes them back, so later runs pick up only newer ones. It reads the
 * per-user session in Db, which must already be initialised. It returns at once when NetworkUtil
 * reports no connection or nothing is pending.
 */
package com.lanriren.android.band.http;

import android.content.Context;
import android.os.AsyncTask;

import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.sqlite.StepDao;
import com.lanriren.android.band.utils.MyLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * 上传还没有同步到服务器的步数记录，服务器返回 200 后标记为已同步
 */
public class UpdateSprotTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "UpdateSprotTask";

	private Context mContext;

	public UpdateSprotTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 没有网络时不上传，记录留到下次同步后再传
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			return null;
		}
		final StepDao stepDao = Db.daoSession.getStepDao();
		// Captured by the callback below, so the entities that were uploaded are exactly the ones
		// flagged; records added meanwhile stay unsynced.
		final List<Step> steps = stepDao.queryBuilder().where(StepDao.Properties.IsSync.eq(false)).list();
		if (steps.isEmpty()) {
			return null;
		}
		OkHttpUtils.uploadSteps(steps, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				MyLog.e(TAG, "上传失败" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// Only the status code is used, so the body is closed straight away.
				response.body().close();
				if (response.code() == 200) {
					for (Step step : steps) {
						step.setIsSync(true);
					}
					stepDao.updateInTx(steps);
					MyLog.e(TAG, "上传成功" + steps.size());
				} else {
					MyLog.e(TAG, "上传失败" + response.code());
				}
			}
		});
		return null;
	}
}
