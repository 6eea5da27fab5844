package seemann.scrollcontroller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Small working replacement of the scrollcontroller library (not served on Maven Central): the
 * cells of a MoveLayout, one TextView 72 dp wide per added map, showing its "text".
 */
public class MoveAdapter {
	private final Context context;
	private final int textSize;
	private final int color;
	private final List<Map> items = new ArrayList<Map>();

	public MoveAdapter(Context c, int textSize, String color) {
		this.context = c;
		this.textSize = textSize;
		this.color = Color.parseColor(color);
	}

	public void clear() {
		items.clear();
	}

	public void addObject(Map map) {
		items.add(map);
	}

	public int getCount() {
		return items.size();
	}

	public TextView getView(int i) {
		TextView cell = new TextView(context);
		cell.setText(String.valueOf(items.get(i).get("text")));
		cell.setTextSize(textSize);
		cell.setTextColor(color);
		cell.setGravity(Gravity.CENTER);
		cell.setSingleLine(true);
		int width = (int) (72 * context.getResources().getDisplayMetrics().density + 0.5f);
		cell.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		return cell;
	}
}
