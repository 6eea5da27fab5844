package seemann.scrollcontroller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import seemann.scrollcontroller.adapter.MoveAdapter;

/**
 * Small working replacement of the scrollcontroller library (not served on Maven Central): a
 * horizontal row of the adapter's cells, placed in a MyScrollview.
 */
public class MoveLayout extends LinearLayout {
	public MoveLayout(Context c, AttributeSet a) {
		super(c, a);
		setOrientation(HORIZONTAL);
	}

	public void clear() {
		removeAllViews();
	}

	public void setAdapter(MoveAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i));
		}
	}
}
