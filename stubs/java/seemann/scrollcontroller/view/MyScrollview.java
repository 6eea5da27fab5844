package seemann.scrollcontroller.view;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
public class MyScrollview extends HorizontalScrollView {
    public MyScrollview(Context c, AttributeSet a) { super(c, a); }
}
