/*
 * Turns each finished recording into an untitled VideoEditInfo with a saved first-frame cover and
 * the current time. It posts that info on EventBus under Constants.CUT_VIDEO and closes with
 * RESULT_OK.
 */
package com.welvarel.videoeditor.ui.activity;

import android.graphics.Bitmap;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.welvarel.videoeditor.R;
import com.welvarel.videoeditor.base.BaseActivity;
import com.welvarel.videoeditor.common.Constants;
import com.welvarel.videoeditor.model.VideoEditInfo;

import org.simple.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import butterknife.BindView;

/**
 * function: 录制视频, 录好的视频作为作品交给 MainActivity 保存
 */
public class VideoCameraActivity extends BaseActivity {
    @BindView(R.id.jcameraview)
    JCameraView mJCameraView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_camera;
    }

    @Override
    protected void initView() {
        mJCameraView.setJCameraLisenter((url, firstFrame) -> {
            String cover = FileUtil.saveBitmap("small_video", firstFrame);
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            // The date uses the same yyyy-MM-dd HH:mm pattern as TrimVideoActivity, so works from
            // both screens read alike.
            EventBus.getDefault().post(new VideoEditInfo(url, cover, date, "未命名"), Constants.CUT_VIDEO);
            setResult(RESULT_OK);
            finish();
        });
    }
}
