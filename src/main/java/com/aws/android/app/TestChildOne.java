/*
 * An empty fragment that adds nothing to the base Fragment.
 */
package com.aws.android.app;

import androidx.fragment.app.Fragment;

public class TestChildOne extends Fragment {
}
