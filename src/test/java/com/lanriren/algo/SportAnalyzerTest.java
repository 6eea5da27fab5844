/*
 * Checks SportAnalyzer's day analysis on a 1440-minute step array: intensity bands per minute,
 * energy, food equivalents, day level and score. Each case fills the leading minutes and leaves
 * the rest at zero.
 */
package com.lanriren.algo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SportAnalyzerTest {

	private static SportAnalyzer analyze(float... minutes) {
		float[] steps = new float[1440];
		System.arraycopy(minutes, 0, steps, 0, minutes.length);
		// Every case passes the same int array and 3; the 65 matches the factor in the energy
		// expectation below.
		return new SportAnalyzer().daySptAlgo(steps, steps.length, new int[]{0, 65, 25}, 3);
	}

	private static float[] repeat(float value, int n) {
		float[] a = new float[n];
		java.util.Arrays.fill(a, value);
		return a;
	}

	@Test
	public void bandsEnergyFoodScoreAndLevel() {
		// 分档边界：120 高，119 和 60 中，59 和 0.5 低，0 不算
		SportAnalyzer a = analyze(120, 119, 60, 59, 0.5f, 0);
		assertEquals(1, a.getHighIntstyTime());
		assertEquals(2, a.getMidIntstyTime());
		assertEquals(2, a.getLowIntstyTime());
		// 358.5 is the sum of the six minute values: 120 + 119 + 60 + 59 + 0.5 + 0.
		assertEquals(358.5f * 65 * 0.0005f, a.getEnergy(), 0.001);
		assertEquals(a.getEnergy() / 230, a.getRice(), 0.001);
		assertEquals(a.getEnergy() / 180, a.getChicken(), 0.001);
		assertEquals(a.getEnergy() / 140, a.getCola(), 0.001);
		assertEquals(a.getEnergy() / 200, a.getIceCream(), 0.001);
		assertEquals(1, a.getDayIntsty());

		SportAnalyzer none = analyze();
		assertEquals(0, none.getDayIntsty());
		assertEquals(0f, none.getScore(), 0);
		assertEquals(0f, none.getEnergy(), 0);

		// 中强度 30 分钟：2 级；5000 步得 40 分，强度 10 分
		SportAnalyzer mid = analyze(concat(repeat(100, 30), repeat(50, 40)));
		assertEquals(2, mid.getDayIntsty());
		// 30 × 100 + 40 × 50 = 5000 steps, giving the 40 + 10 split stated above.
		assertEquals(50f, mid.getScore(), 0);

		// 高强度 30 分钟折合 60 分钟：3 级；超过 10000 步满分 100
		SportAnalyzer high = analyze(repeat(400, 30));
		assertEquals(3, high.getDayIntsty());
		assertEquals(100f, high.getScore(), 0);
	}

	private static float[] concat(float[] a, float[] b) {
		float[] c = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
