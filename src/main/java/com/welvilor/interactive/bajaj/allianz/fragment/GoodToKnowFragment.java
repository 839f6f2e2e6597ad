package com.welvilor.interactive.bajaj.allianz.fragment;

import android.support.v4.app.Fragment;

/**
 * A screen of the larger app that this part only opens.
 */
public class GoodToKnowFragment extends Fragment {
}
