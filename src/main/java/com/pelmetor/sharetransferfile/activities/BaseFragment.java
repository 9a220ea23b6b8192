package com.pelmetor.sharetransferfile.activities;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
