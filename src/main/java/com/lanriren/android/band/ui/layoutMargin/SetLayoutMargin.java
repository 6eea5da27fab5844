package com.lanriren.android.band.ui.layoutMargin;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 自定义组件，主要是控制空间的宽度、高度及其各种布局
 * 
 */
public class SetLayoutMargin {

  /**
   * 设置FrameLayout布局的margin
   * 
   * @param view
   *          要设置的组件
   * @param left
   * @param top
   * @param right
   * @param bottom
   * @return
   */
  public SetLayoutMargin setFrameLayoutLayoutMargin(View view, int left,
      int top, int right, int bottom) {
    // A null view is skipped and the call still returns this, so chained calls keep going.
    if (view != null) {
      // The cast only succeeds when the view already has FrameLayout params, which come from a
      // FrameLayout parent; other params types throw ClassCastException.
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
          .getLayoutParams();
      // Each margin is a design size on a 750-wide layout, scaled to the screen width. The params
      // are changed in place without requestLayout(), so the new values show on the next layout
      // pass.
      layoutParams.setMargins(UnitConversionUtil.getSizewithpx(left),
          UnitConversionUtil.getSizewithpx(top),
          UnitConversionUtil.getSizewithpx(right),
          UnitConversionUtil.getSizewithpx(bottom));
    }
    return this;
  }

  /**
   * 设置LinearLayout布局的margin
   * 
   * @param view
   *          要设置的组件
   * @param left
   * @param top
   * @param right
   * @param bottom
   * @return
   */
  public SetLayoutMargin setLinearLayoutMargin(View view, int left, int top,
      int right, int bottom) {
    if (view != null) {
      // Needs LinearLayout params; otherwise the same rules as setFrameLayoutLayoutMargin apply.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
          .getLayoutParams();
      layoutParams.setMargins(UnitConversionUtil.getSizewithpx(left),
          UnitConversionUtil.getSizewithpx(top),
          UnitConversionUtil.getSizewithpx(right),
          UnitConversionUtil.getSizewithpx(bottom));
    }
    return this;
  }

  /**
   * 设置RelativeLayout布局的margin
   * 
   * @param view
   *          要设置的组件
   * @param left
   * @param top
   * @param right
   * @param bottom
   * @return
   */
  public SetLayoutMargin setRelativeLayoutMargin(View view, int left, int top,
      int right, int bottom) {
    if (view != null) {
      // Needs RelativeLayout params; otherwise the same rules as setFrameLayoutLayoutMargin apply.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
          .getLayoutParams();
      layoutParams.setMargins(UnitConversionUtil.getSizewithpx(left),
          UnitConversionUtil.getSizewithpx(top),
          UnitConversionUtil.getSizewithpx(right),
          UnitConversionUtil.getSizewithpx(bottom));
    }
    return this;
  }

  /**
   * 设置view的高度。与宽度
   * 
   * @param view
   *          要设置的组件
   * @param w
   * @param h
   * @return
   */
  public SetLayoutMargin setSize(View view, int w, int h) {
    if (view != null) {
      // Width and height live on the base params, so any parent type works. The -1 and -2 size
      // constants do not survive scaling: at width 720, -1 becomes 0 and -2 becomes -1.
      view.getLayoutParams().width = UnitConversionUtil.getSizewithpx(w);
      view.getLayoutParams().height = UnitConversionUtil.getSizewithpx(h);
    }
    return this;
  }

  /**
   * 设置RelativeLayout布局的view的高度。与宽度
   * 
   * @param view
   *          要设置的组件
   * @param w
   * @param h
   * @return
   */
  public SetLayoutMargin setRalativeLayoutSize(View view, int w, int h) {
    // Same as setSize, except that params other than RelativeLayout's throw ClassCastException.
    if (view != null) {
      ((RelativeLayout.LayoutParams) view.getLayoutParams()).width = UnitConversionUtil
          .getSizewithpx(w);
      ((RelativeLayout.LayoutParams) view.getLayoutParams()).height = UnitConversionUtil
          .getSizewithpx(h);
    }
    return this;
  }

  /**
   * 设置FrameLayout布局组件的整体布局，包括：视距，margin，高度，例如：Button，ImageView，LienarLayout。。。
   * 
   * @param view
   *          要设置的组件
   * @param w
   * @param h
   * @param left
   * @param top
   * @param right
   * @param bottom
   * @return
   */
  public SetLayoutMargin setFrameLayout(View view, int w, int h, int left,
      int top, int right, int bottom) {
    determine(view);
    showText(view);
    if (view != null) {
      // The margin setter casts first, so a wrong params type throws before the size is touched.
      setFrameLayoutLayoutMargin(view, left, top, right, bottom);
      setSize(view, w, h);
    }
    return this;
  }

  /**
   * 设置LinearLayout布局组件的整体布局，包括：视距，margin，高度，例如：Button，ImageView，LienarLayout。。。
   * 
   * @param view
   *          要设置的组件
   * @param w
   * @param h
   * @param left
   * @param top
   * @param right
   * @param bottom
   * @return
   */

  public SetLayoutMargin setLinearLayout(View view, int w, int h, int left,
      int top, int right, int bottom) {
    determine(view);
    showText(view);
    if (view != null) {
      setLinearLayoutMargin(view, left, top, right, bottom);
      setSize(view, w, h);
    }
    return this;
  }

  /**
   * 设置RelativeLayout布局组件的整体布局，包括：视距，margin，高度，例如：Button，ImageView，LienarLayout。。。
   * 
   * @param view
   *          要设置的组件
   * @param w
   * @param h
   * @param left
   * @param top
   * @param right
   * @param bottom
   * @return
   */
  public SetLayoutMargin setRelativeLayout(View view, int w, int h, int left,
      int top, int right, int bottom) {
    determine(view);
    showText(view);
    if (view != null) {
      setRelativeLayoutMargin(view, left, top, right, bottom);
      setSize(view, w, h);
    }
    return this;
  }

  /**
   * 设置view的宽度
   * 
   * @param view
   *          要设置的组件
   * @param width
   * @return
   */
  public SetLayoutMargin setWidth(View view, int width) {
    determine(view);
    showText(view);
    if (view != null) {
      view.getLayoutParams().width = UnitConversionUtil.getSizewithpx(width);
    }
    return this;
  }

  /**
   * 设置view的高度
   * 
   * @param view
   *          要设置的组件
   * @param height
   * @return
   */
  public SetLayoutMargin setHeight(View view, int height) {
    determine(view);
    showText(view);
    if (view != null) {
      view.getLayoutParams().height = UnitConversionUtil.getSizewithpx(height);
    }
    return this;
  }

  /**
   * 设置LinearLayout布局组件的HIGHT
   * 
   * @param view
   *          要设置的组件
   * @param h
   * @param left
   * @param top
   * @param right
   * @param bottom
   * @return
   */

  public SetLayoutMargin setLinearLayoutHight(View view, int h, int left,
      int top, int right, int bottom) {
    determine(view);
    showText(view);
    if (view != null) {
      setLinearLayoutMargin(view, left, top, right, bottom);
      // Only the height changes here; the width keeps whatever the params already held.
      setHeight(view, h);
    }
    return this;
  }

  /**
   * 设置LinearLayout布局组件的比重weight
   * 
   * @param view
   *          要设置的组件
   * @param weight
   * @return
   */
  public SetLayoutMargin setLinerLayoutWeight(View view, float weight) {
    // The view must be non-null and carry LinearLayout params; weight takes effect only under a
    // LinearLayout parent.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
        .getLayoutParams();
    layoutParams.weight = weight;
    return this;
  }

  public void determine(View view) {
    if (view != null && view.getParent() != null
        && view.getParent().getClass().equals(LinearLayout.class)) {
    }
  }

  public void showText(View view) {

  }
}
