package com.lanriren.android.band.view;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class InnerDonutsView extends View {
    private int progress;
    public InnerDonutsView(Context c, AttributeSet a) { super(c, a); }
    public int getProgress() { return progress; }
    public void setProgress(int p) { progress = p; }
}
