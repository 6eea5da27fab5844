/*
 * Turns one day of per-minute step counts and a small user array into an activity summary.
 * daySptAlgo is the only method that writes the result fields. It resets the three minute
 * counters, sorts each minute into a band, then works out energy, score and intensity level, and
 * returns this so a getter can be chained onto the call. The getters only read those fields, so
 * before the first daySptAlgo call they all return zero. The food getters divide the stored energy
 * by a fixed kilocalorie portion.
 */
package com.lanriren.algo;

/**
 * 一天的运动分析：输入每分钟步数（1440 个）和用户数据 {性别, 体重 kg, 年龄}，
 * 得出强度时间、消耗能量、食物当量、评分和强度等级
 */
public class SportAnalyzer {
	// 每分钟步数的强度分档：高强度 >= 120 步/分（快走、跑），中强度 60~119，低强度 大于 0 且小于 60
	public static final int HIGH_STEPS = 120;
	public static final int MID_STEPS = 60;
	// 每步每公斤体重消耗的千卡，65 kg 的人 10000 步约 325 千卡
	private static final float KCAL_PER_STEP_KG = 0.0005f;
	private static final float DEFAULT_WEIGHT = 65;
	// 每份食物的千卡：一碗米饭，一只鸡腿，一罐可乐，一个冰淇淋
	public static final float RICE_KCAL = 230;
	public static final float CHICKEN_KCAL = 180;
	public static final float COLA_KCAL = 140;
	public static final float ICE_CREAM_KCAL = 200;
	// 评分参照：每天 10000 步
	private static final float STEP_REFERENCE = 10000;

	private float score;
	private float energy;
	private int highIntstyTime;
	private int midIntstyTime;
	private int lowIntstyTime;
	private int dayIntsty;

	public SportAnalyzer daySptAlgo(float[] steps, int len, int[] userInfo, int userNum) {
		// userInfo[1] is taken as weight in kg only when userNum says at least two entries exist
		// and the value is positive; otherwise 65 kg is used. The caller must keep len within
		// steps.length.
		float weight = userNum > 1 && userInfo[1] > 0 ? userInfo[1] : DEFAULT_WEIGHT;
		float total = 0;
		highIntstyTime = 0;
		midIntstyTime = 0;
		lowIntstyTime = 0;
		for (int i = 0; i < len; i++) {
			float s = steps[i];
			total += s;
			if (s >= HIGH_STEPS) {
				highIntstyTime++;
			} else if (s >= MID_STEPS) {
				midIntstyTime++;
			} else if (s > 0) {
				lowIntstyTime++;
			}
		}
		// Example: 10000 steps for 65 kg gives 10000 * 65 * 0.0005 = 325 kcal, and getRice then
		// reports 325 / 230 ≈ 1.41 bowls.
		energy = total * weight * KCAL_PER_STEP_KG;
		// 步数占 80 分（满 10000 步），强度占 20 分（高强度一分钟算两分钟中强度，满 60 分钟）
		float stepPart = Math.min(1f, total / STEP_REFERENCE) * 80;
		// Example: 20 high and 25 mid minutes give 40 + 25 = 65, which is capped at 1, so 20
		// points; with 8000 steps the step part is 64, for a score of 84.
		float intstyPart = Math.min(1f, (highIntstyTime * 2 + midIntstyTime) / 60f) * 20;
		// The score is rounded to a whole number but stored as a float.
		score = Math.round(stepPart + intstyPart);
		dayIntsty = intstyLevel(highIntstyTime, midIntstyTime, lowIntstyTime);
		return this;
	}

	/**
	 * 强度等级：0 几乎没有运动，1 只有轻度运动，2 中等（折合中强度 30 分钟以上），3 充足（60 分钟以上）
	 */
	public static int intstyLevel(int high, int mid, int low) {
		// Each high minute counts double. Example: high 10 and mid 15 give 35, so level 2; only 5
		// low minutes give level 1.
		int active = high * 2 + mid;
		if (active >= 60) {
			return 3;
		} else if (active >= 30) {
			return 2;
		} else if (active + low > 0) {
			return 1;
		}
		return 0;
	}

	public float getScore() {
		return score;
	}

	public float getEnergy() {
		return energy;
	}

	public float getRice() {
		return energy / RICE_KCAL;
	}

	public float getChicken() {
		return energy / CHICKEN_KCAL;
	}

	public float getCola() {
		return energy / COLA_KCAL;
	}

	public float getIceCream() {
		return energy / ICE_CREAM_KCAL;
	}

	public int getHighIntstyTime() {
		return highIntstyTime;
	}

	public int getMidIntstyTime() {
		return midIntstyTime;
	}

	public int getLowIntstyTime() {
		return lowIntstyTime;
	}

	public int getDayIntsty() {
		return dayIntsty;
	}
}
