package com.lanriren.android.band.view;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
public class CircleImageView extends ImageView { public CircleImageView(Context c, AttributeSet a) { super(c, a); } }
