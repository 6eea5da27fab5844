package com.lanriren.android.band.view;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
public class SlidingMenu extends HorizontalScrollView {
    public SlidingMenu(Context c, AttributeSet a) { super(c, a); }
    public void toggle() { } public void closeMenu() { } public boolean isOpen() { return false; }
}
