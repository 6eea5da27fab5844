/*
 * Immutable totals for a period, as built by DbData.sum. Step count and run time are rounded to
 * whole numbers; distance and calorie are kept as float sums in the band's hundredth units.
 */
package com.lanriren.android.band.sqlite;

/**
 * 一段时间的运动合计：步数，距离和卡路里（百分之一单位，与手环一致），运动时间（分钟）
 */
public class StepData {
	private int stepNumber;
	private float stepMiles;
	private float stepCalorie;
	private int stepTime;

	public StepData(int stepNumber, float stepMiles, float stepCalorie, int stepTime) {
		this.stepNumber = stepNumber;
		this.stepMiles = stepMiles;
		this.stepCalorie = stepCalorie;
		this.stepTime = stepTime;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	public float getStepMiles() {
		return stepMiles;
	}

	public float getStepCalorie() {
		return stepCalorie;
	}

	public int getStepTime() {
		return stepTime;
	}
}
