/*
 * Mutable alarm record with public fields; the repeat days are a fixed seven-slot array.
 */
package com.lanriren.android.band.bean;

/**
 * 手环闹钟：名称、时间、每周重复的日子（0..6 为周一..周日）、开关
 */
public class AlarmClock {
	public int id;
	public String name;
	public boolean isEnabled;
	public int timeHour;
	public int timeMinute;
	private boolean[] repeatingDays = new boolean[7];

	public void setRepeatingDay(int dayOfWeek, boolean value) {
		// dayOfWeek must be 0..6, or the array access throws.
		repeatingDays[dayOfWeek] = value;
	}

	public boolean getRepeatingDay(int dayOfWeek) {
		return repeatingDays[dayOfWeek];
	}
}
