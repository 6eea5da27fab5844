/*
 * One Robolectric test stores three step records on an ApiServer for a logged-in user, with two
 * for today and one for two days ago. It then opens StepFragment with AppContext.isfirst false.
 * The fragment must download the history, write it to the local database and show today's totals,
 * and after that download isfirst must be true. The server is stopped in finally, so it stops even
 * when an assertion fails.
 */
package com.lanriren.android.band.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.lanriren.android.band.AppContext;
import com.lanriren.android.band.R;
import com.lanriren.android.band.TestSupport;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.DbData;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StepDownloadTest {

	@Test
	public void firstPullDownloadsTheHistoryFromTheApiAndShowsToday() throws Exception {
		ApiServer server = TestSupport.startServer();
		try {
			String pass = "e10adc3949ba59abbe56e057f20f883e";
			int id = server.register("13800000001", "", pass);
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			server.putStep(id, day.format(StepFragmentTest.dayStart(0)), 36, 3000, 1200f, 150f);
			// Today's two records add up to 3000 + 1321 = 4321 steps and 150 + 100 = 250 for the
			// last value, which shows as "2.50".
			server.putStep(id, day.format(StepFragmentTest.dayStart(0)), 56, 1321, 800f, 100f);
			server.putStep(id, day.format(StepFragmentTest.dayStart(-2)), 40, 1000, 500f, 70f);
			UserInfo user = new UserInfo();
			user.setUserid(id);
			user.setPassword(pass);
			AppConfig.setUserInfo(user);
			AppConfig.setLogin(true);
			AppContext.isfirst = false; // nothing downloaded yet
			// The database is opened under the user's id, so the downloaded rows land where DbData
			// reads them.
			Db.init(RuntimeEnvironment.getApplication(), String.valueOf(id));

			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			final StepFragment page = new StepFragment();
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			TestSupport.await(() -> "4321".equals(((TextView) page.getView().findViewById(R.id.textView_stepcount)).getText().toString()));
			assertEquals("2.50", ((TextView) page.getView().findViewById(R.id.tv1)).getText().toString());
			// The record from two days ago is checked in the database, since the page shows only
			// today.
			assertEquals(1000, DbData.getDayTotalData(-2).getStepNumber());
			assertEquals(true, AppContext.isfirst); // the next pull asks the band
		} finally {
			server.stop();
		}
	}
}
