/*
 * Horizontal scroller whose single child holds two views, a menu and a content pane. On the first
 * measure the content gets the full view width and the menu gets that width minus an 80 dp margin.
 * Scroll position 0 shows the menu and mMenuWidth hides it. On release the view snaps to whichever
 * side is nearer. openMenu and closeMenu keep isOpen in step, and a layout change uses isOpen to
 * restore the position.
 */
package com.lanriren.android.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：唯一的子布局横向放着菜单（左）和内容（右），内容占满一屏，
 * 菜单打开时内容露出 mMenuRightPadding 宽
 */
public class SlidingMenu extends HorizontalScrollView {
	private int mMenuWidth;
	private int mMenuRightPadding;
	/**
	 * Makes the widths get set only on the first measure pass.
	 */
	private boolean once = false;
	private boolean isOpen = false;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMenuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				context.getResources().getDisplayMetrics());
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			View menu = wrapper.getChildAt(0);
			View content = wrapper.getChildAt(1);
			mMenuWidth = width - mMenuRightPadding;
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = width;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// 默认隐藏菜单
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 松手时拉出一半以上就打开，否则关上
			if (getScrollX() > mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		smoothScrollTo(0, 0);
		isOpen = true;
	}

	public void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public boolean isOpen() {
		return isOpen;
	}
}
