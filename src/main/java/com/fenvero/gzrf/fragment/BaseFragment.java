package com.fenvero.gzrf.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments; tab fragments carry their title as the "args" argument.
 */
public class BaseFragment extends Fragment {
}
