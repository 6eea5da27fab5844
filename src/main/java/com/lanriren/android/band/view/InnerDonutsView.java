/*
 * A thinner 4 dp ring with no track, drawn by the parent's arc code.
 */
package com.lanriren.android.band.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 内圈细环：从顶部顺时针画 progress 度的浅绿色圆弧，与外圈同步增长
 */
public class InnerDonutsView extends DonutsProgressView {
	public InnerDonutsView(Context c, AttributeSet a) {
		super(c, a, 4, 0, 0xff9be3bf);
	}
}
