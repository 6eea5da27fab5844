package com.lanriren.android.band.ui.activity;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.app.Activity;
public class UpdateAppActivity extends Activity { }
