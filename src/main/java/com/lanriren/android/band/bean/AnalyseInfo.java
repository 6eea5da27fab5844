/*
 * Plain data holder for a week or month summary. It has the same result fields SportAnalyzer
 * computes for one day, plus a distance. It computes nothing itself; whoever fills it sets each
 * field through the setters.
 */
package com.lanriren.android.band.bean;

/**
 * 周、月运动分析：各天分析结果的日平均值，distan 为日平均距离（公里）
 */
public class AnalyseInfo {
	/**
	 * Score, energy and food counts are floats, and the minute counts and level are ints, matching
	 * SportAnalyzer's getters.
	 */
	private float score;
	private float energy;
	private float distan;
	private float rice;
	private float chicken;
	private float cola;
	private float iceCream;
	private int highIntstyTime;
	private int midIntstyTime;
	private int lowIntstyTime;
	private int dayIntsty;

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getEnergy() {
		return energy;
	}

	public void setEnergy(float energy) {
		this.energy = energy;
	}

	public float getDistan() {
		return distan;
	}

	public void setDistan(float distan) {
		this.distan = distan;
	}

	public float getRice() {
		return rice;
	}

	public void setRice(float rice) {
		this.rice = rice;
	}

	public float getChicken() {
		return chicken;
	}

	public void setChicken(float chicken) {
		this.chicken = chicken;
	}

	public float getCola() {
		return cola;
	}

	public void setCola(float cola) {
		this.cola = cola;
	}

	public float getIceCream() {
		return iceCream;
	}

	public void setIceCream(float iceCream) {
		this.iceCream = iceCream;
	}

	public int getHighIntstyTime() {
		return highIntstyTime;
	}

	public void setHighIntstyTime(int highIntstyTime) {
		this.highIntstyTime = highIntstyTime;
	}

	public int getMidIntstyTime() {
		return midIntstyTime;
	}

	public void setMidIntstyTime(int midIntstyTime) {
		this.midIntstyTime = midIntstyTime;
	}

	public int getLowIntstyTime() {
		return lowIntstyTime;
	}

	public void setLowIntstyTime(int lowIntstyTime) {
		this.lowIntstyTime = lowIntstyTime;
	}

	public int getDayIntsty() {
		return dayIntsty;
	}

	public void setDayIntsty(int dayIntsty) {
		this.dayIntsty = dayIntsty;
	}
}
