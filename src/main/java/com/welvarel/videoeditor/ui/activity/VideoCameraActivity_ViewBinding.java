/*
 * Binds VideoCameraActivity's camera view from the layout and clears it again under ButterKnife's
 * Unbinder contract. The one-argument constructor searches the activity window's decor view.
 */
package com.welvarel.videoeditor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;
import com.welvarel.videoeditor.R;

public class VideoCameraActivity_ViewBinding implements Unbinder {
  private VideoCameraActivity target;

  @UiThread
  public VideoCameraActivity_ViewBinding(VideoCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoCameraActivity_ViewBinding(VideoCameraActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no jcameraview view exists or it is not a JCameraView.
    target.mJCameraView = Utils.findRequiredViewAsType(source, R.id.jcameraview, "field 'mJCameraView'", JCameraView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCameraActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJCameraView = null;
  }
}
