package com.welvarel.videoeditor;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

/** Reads what the screens show. */
final class TestViews {

    /** The main (middle) text of the screen's title bar. */
    static String titleOf(Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.titleBar);
        return ((TextView) bar.getChildAt(1)).getText().toString();
    }
}
