/*
 * Stand-in for the CJT camera library (com.cjt2325.cameralibrary), which no registry here serves.
 * The camera is a device: this plain view only keeps the listener the screen sets, through which
 * the host (a run or a test) reports a finished recording the way the camera would.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    private JCameraListener mJCameraListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a black frame here; the library's view also runs the camera preview and controls.
        setBackgroundColor(Color.BLACK);
    }

    public void setJCameraLisenter(JCameraListener listener) {
        mJCameraListener = listener;
    }

    public JCameraListener getJCameraListener() {
        return mJCameraListener;
    }
}
