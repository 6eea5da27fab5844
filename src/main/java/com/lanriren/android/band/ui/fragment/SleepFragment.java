package com.lanriren.android.band.ui.fragment;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.support.v4.app.Fragment;
public class SleepFragment extends Fragment { }
