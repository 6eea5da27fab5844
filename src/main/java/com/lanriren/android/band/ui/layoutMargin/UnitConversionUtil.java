/*
 * Converts a size given against a 750-unit-wide design into pixels for the current screen width.
 */
package com.lanriren.android.band.ui.layoutMargin;

import com.lanriren.android.band.utils.Constans;

public class UnitConversionUtil {


  public static final int IPhone_750 = 750;


  public static int getSizewithpx(int px) {
    // Multiplies before dividing, so at width 720 a size of 100 gives 72000 / 750 = 96, and any
    // remainder is truncated.
    return Constans.PHONE_SCREEN_WIDTH * px / IPhone_750;
  }

}
