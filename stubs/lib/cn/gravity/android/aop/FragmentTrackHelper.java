package cn.gravity.android.aop;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/** Plain stand-in for the GravityEngine analytics SDK's fragment tracking (not served): records nothing. */
public class FragmentTrackHelper {

    public static void trackFragmentResume(Fragment fragment) {
    }

    public static void trackFragmentPause(Fragment fragment) {
    }

    public static void trackOnHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
    }

    public static void trackFragmentSetUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
    }
}
