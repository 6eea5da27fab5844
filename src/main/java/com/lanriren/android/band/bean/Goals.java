/*
 * Daily step target and weight target as plain ints, as parsed from the goals response.
 */
package com.lanriren.android.band.bean;

/**
 * 运动目标：每日步数，目标体重（克）
 */
public class Goals {
	private int steps;
	private int weight;

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
