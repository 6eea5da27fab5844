package com.andview.refreshview;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
public class XRefreshView extends LinearLayout {
    public interface XRefreshViewListener {
        void onRefresh();
        void onLoadMore(boolean isSilence);
        void onRelease(float direction);
        void onHeaderMove(double headerMovePercent, int offsetY);
    }
    public XRefreshView(Context c, AttributeSet a) { super(c, a); }
    public void setPullLoadEnable(boolean b) { }
    public void setAutoRefresh(boolean b) { }
    public void setAutoLoadMore(boolean b) { }
    public void setXRefreshViewListener(XRefreshViewListener l) { }
    public void startRefresh() { }
    public void stopRefresh() { }
}
