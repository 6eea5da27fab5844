package seemann.scrollcontroller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Small working replacement of the scrollcontroller library (not served on Maven Central): the
 * horizontal scroll view that holds a MoveLayout, without a scroll bar.
 */
public class MyScrollview extends HorizontalScrollView {
	public MyScrollview(Context c, AttributeSet a) {
		super(c, a);
		setHorizontalScrollBarEnabled(false);
	}
}
