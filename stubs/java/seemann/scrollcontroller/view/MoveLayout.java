package seemann.scrollcontroller.view;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import seemann.scrollcontroller.adapter.MoveAdapter;
public class MoveLayout extends LinearLayout {
    public MoveLayout(Context c, AttributeSet a) { super(c, a); }
    public void clear() { }
    public void setAdapter(MoveAdapter a) { }
}
