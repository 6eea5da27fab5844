package seemann.scrollcontroller.adapter;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import java.util.Map;
public class MoveAdapter {
    public MoveAdapter(Context c, int textSize, String color) { }
    public void clear() { }
    public void addObject(Map map) { }
}
