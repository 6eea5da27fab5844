/*
 * Keeps the band's three alarms in a local SQLite table, one row per alarm keyed 1 to 3. The rows
 * are created once, when the database is first made, and after that are only read and updated, so
 * callers look alarms up by those ids. The repeat days are stored as seven comma-separated 0/1
 * flags and converted to and from the AlarmClock flags by getAlarms and updateAlarm.
 */
package com.lanriren.android.band.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanriren.android.band.R;
import com.lanriren.android.band.bean.AlarmClock;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环的三个闹钟：名称、时间、重复日（"1,0,0,1,0,0,0" 周一..周日）、开关
 */
public class AlarmDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "alarmclock.db";
	private static final String TABLE = "alarm";
	private Context mContext;

	public AlarmDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, name TEXT, hour INTEGER,"
				+ " minute INTEGER, days TEXT, enabled INTEGER)");
		// 手环有三个闹钟，先放三个关着的
		for (int i = 1; i <= 3; i++) {
			ContentValues values = new ContentValues();
			values.put("_id", i);
			values.put("name", mContext.getString(R.string.alarm) + i);
			values.put("hour", 7);
			values.put("minute", 0);
			values.put("days", "0,0,0,0,0,0,0");
			values.put("enabled", 0);
			db.insert(TABLE, null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<AlarmClock> getAlarms() {
		List<AlarmClock> alarms = new ArrayList<AlarmClock>();
		// Ordered by _id so the list comes back as alarm 1, 2, 3.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			AlarmClock ac = new AlarmClock();
			ac.id = c.getInt(c.getColumnIndex("_id"));
			ac.name = c.getString(c.getColumnIndex("name"));
			ac.timeHour = c.getInt(c.getColumnIndex("hour"));
			ac.timeMinute = c.getInt(c.getColumnIndex("minute"));
			ac.isEnabled = c.getInt(c.getColumnIndex("enabled")) == 1;
			// Indexes 0 to 6 are read, so the stored string must hold at least seven entries,
			// which onCreate and updateAlarm write.
			String[] days = c.getString(c.getColumnIndex("days")).split(",");
			for (int i = 0; i < 7; i++) {
				ac.setRepeatingDay(i, "1".equals(days[i]));
			}
			alarms.add(ac);
		}
		c.close();
		close();
		return alarms;
	}

	public void updateAlarm(AlarmClock ac) {
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			// Joins the seven flags with commas, e.g. Monday and Thursday set gives
			// "1,0,0,1,0,0,0".
			days.append(i == 0 ? "" : ",").append(ac.getRepeatingDay(i) ? 1 : 0);
		}
		ContentValues values = new ContentValues();
		values.put("name", ac.name);
		values.put("hour", ac.timeHour);
		values.put("minute", ac.timeMinute);
		values.put("days", days.toString());
		values.put("enabled", ac.isEnabled ? 1 : 0);
		// Matches on id only; an id with no row updates nothing.
		getWritableDatabase().update(TABLE, values, "_id = ?", new String[] { String.valueOf(ac.id) });
		close();
	}
}
