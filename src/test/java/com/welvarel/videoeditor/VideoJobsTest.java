/*
 * Robolectric tests that drive the app's video jobs from screen to stored result: recording,
 * picking and trimming, mixing a video with music, taking saved works into a mix, and previewing.
 * Each test starts activities with Robolectric and plays the part of the other screens by handing
 * their results back through the shadow activity. It then checks toasts, the stored works list
 * from TestViews.works() and the track lengths of written files. Jobs that end later are awaited
 * with TestViews.waitFor. setUp empties the stored works and registers a decoded frame for the
 * test video before any screen runs.
 */
package com.welvarel.videoeditor;

import static com.welvarel.videoeditor.TestViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.cjt2325.cameralibrary.JCameraView;
import com.example.tawl.around.util.LoadingUtil;
import com.welvarel.videoeditor.model.MusicBean;
import com.welvarel.videoeditor.model.VideoEditInfo;
import com.welvarel.videoeditor.ui.activity.EditMusicActivity;
import com.welvarel.videoeditor.ui.activity.MainActivity;
import com.welvarel.videoeditor.ui.activity.MixActivity;
import com.welvarel.videoeditor.ui.activity.SelectMusicActivity;
import com.welvarel.videoeditor.ui.activity.SelectWorksActivity;
import com.welvarel.videoeditor.ui.activity.TrimVideoActivity;
import com.welvarel.videoeditor.ui.activity.VideoCameraActivity;
import com.welvarel.videoeditor.ui.activity.VideoPreviewActivity;
import com.welvarel.videoeditor.utils.DataSp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * Path of the test video; setUp sets it again for every test.
     */
    private String mVideo;
    /**
     * Kept so tearDown can destroy the MainActivity a test started; it stays null in tests that
     * never call startMain.
     */
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        TestViews.grantPermissions();
        // An empty string stands for no works, so each test starts with an empty list unless it
        // stores its own.
        DataSp.INSTANCE.setMWorks("");
        mVideo = TestViews.media("video.mp4");
        // the device's decoder: the frame it gives for the test video (Robolectric's getFrameAtTime() asks for time 1)
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(mVideo), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    /**
     * Imitates the result a content picker returns: a file Uri for the path, carried as the
     * Intent's data.
     */
    private static Intent picked(String path) {
        return new Intent().setData(Uri.fromFile(new File(path)));
    }

    /**
     * The title bar's third child is the action these tests press to submit a mix.
     */
    private static void clickRightTitle(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.titleBar)).getChildAt(2).performClick();
    }

    /** MainActivity subscribes to EventBus until it is destroyed. */
    @After
    public void tearDown() {
        // Null when the test never started MainActivity.
        if (mMain != null) mMain.destroy();
    }

    private MainActivity startMain() {
        // setup() runs create, start, postCreate, resume and visible, so the lists are bound
        // before the test touches them.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        return mMain.get();
    }

    @Test
    public void recordingBecomesAWorkInTheWorksList() {
        MainActivity main = startMain();
        // Row 0 of the main screen's list opens the recorder for a result.
        row(main.findViewById(R.id.rv), 0).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VideoCameraActivity.class.getName(), camera.getComponent().getClassName());

        VideoCameraActivity recorder = Robolectric.buildActivity(VideoCameraActivity.class, camera).setup().get();
        JCameraView view = recorder.findViewById(R.id.jcameraview);
        // Calls the listener the screen set on the camera view, as the camera would after a
        // recording. The screen then finishes and stores a work whose videoPath is the recording
        // and whose path is a written cover image.
        view.getJCameraListener().recordSuccess(mVideo, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertTrue(recorder.isFinishing());
        // New works go to index 0 of the stored list.
        VideoEditInfo work = TestViews.works().get(0);
        assertEquals(mVideo, work.videoPath);
        assertTrue(new File(work.path).isFile());

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Runs the tasks the page switch posted, so the works list exists before it is counted.
        ShadowLooper.idleMainLooper();
        RecyclerView works = main.findViewById(R.id.recyclerview);
        assertEquals(1, works.getAdapter().getItemCount());
    }

    @Test
    public void pickedVideoIsCutToTheChosenPartAndStoredFirst() throws Exception {
        // One earlier work, so the test can check the new work is stored ahead of it.
        DataSp.INSTANCE.setMWorks("[{\"name\":\"old\"}]");
        MainActivity main = startMain();
        // Row 1 asks for a GET_CONTENT pick, and the picked path reaches TrimVideoActivity in the
        // "path" extra.
        row(main.findViewById(R.id.rv), 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Delivers the picker's result to the activity as the system would.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, picked(mVideo));
        Intent trim = shadowOf(main).getNextStartedActivity();
        assertEquals(mVideo, trim.getStringExtra("path"));

        // Start 1 and end 2 select a one-second cut. The menu title then asks for a name in a
        // dialog before the cut runs.
        TrimVideoActivity trimmer = Robolectric.buildActivity(TrimVideoActivity.class, trim).setup().get();
        ((EditText) trimmer.findViewById(R.id.et_start)).setText("1");
        ((EditText) trimmer.findViewById(R.id.et_end)).setText("2");
        trimmer.findViewById(R.id.toolbar_menu_title).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_name)).setText("片段");
        nameDialog.findViewById(R.id.tv_submit).performClick();
        // The cut ends later, so the test waits until the trimmer finishes itself.
        TestViews.waitFor(trimmer::isFinishing);

        assertEquals("视频处理成功", ShadowToast.getTextOfLatestToast());
        VideoEditInfo work = TestViews.works().get(0);
        assertEquals("片段", work.name);
        assertEquals("old", TestViews.works().get(1).name);
        // "vide" is the MP4 handler type of the video track. Cutting from 1 to 2 must leave 1.0 s,
        // give or take 0.01.
        assertEquals(1.0, TestViews.trackSeconds(work.videoPath, "vide"), 0.01);
    }

    @Test
    public void trimRefusesMissingOrReversedTimes() {
        // A path is given, so only the time checks can stop the cut.
        Intent intent = new Intent().putExtra("path", mVideo);
        TrimVideoActivity trimmer = Robolectric.buildActivity(TrimVideoActivity.class, intent).setup().get();
        trimmer.findViewById(R.id.toolbar_menu_title).performClick();
        // Both fields are empty, which gives the toast asking for times.
        assertEquals("请输入裁剪时间", ShadowToast.getTextOfLatestToast());
        ((EditText) trimmer.findViewById(R.id.et_start)).setText("3");
        ((EditText) trimmer.findViewById(R.id.et_end)).setText("3");
        trimmer.findViewById(R.id.toolbar_menu_title).performClick();
        // Start 3 and end 3 are refused, because the end must be greater than the start.
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        // No dialog at all shows that neither click reached the name prompt.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mixMergesThePickedVideoWithTheChosenMusic() throws Exception {
        // Submitting with nothing chosen gives the toast asking for a video first.
        MixActivity mix = Robolectric.buildActivity(MixActivity.class).setup().get();
        clickRightTitle(mix);
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());

        mix.findViewById(R.id.tv_select_video).performClick();
        shadowOf(mix).receiveResult(shadowOf(mix).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(mVideo));
        // The cover path is filled once a frame of the picked video is saved; that frame comes
        // from the one registered in setUp.
        TestViews.waitFor(() -> !mix.getMCover().isEmpty());
        clickRightTitle(mix);
        assertEquals("请选择音乐", ShadowToast.getTextOfLatestToast());

        mix.findViewById(R.id.tv_select_music).performClick();
        Intent select = shadowOf(mix).getNextStartedActivityForResult().intent;
        assertEquals(SelectMusicActivity.class.getName(), select.getComponent().getClassName());
        // The music list opens in select mode and returns a MusicBean in the "music" extra.
        assertTrue(select.getBooleanExtra("select", false));
        MusicBean music = new MusicBean("Song", TestViews.media("music.mp3"));
        shadowOf(mix).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("music", music));
        assertEquals("Song", ((TextView) mix.findViewById(R.id.tv_name_music)).getText().toString());

        // createNewFile returning true proves no lansongBox entry existed before.
        File box = new File(Environment.getExternalStorageDirectory(), "lansongBox");
        assertTrue(box.createNewFile());
        clickRightTitle(mix);
        // While that file exists, the mix fails with the failure toast, and the loading dialog is
        // hidden again afterwards.
        TestViews.waitFor(() -> "处理失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoadingUtil.Companion.isShowing());
        // With the file gone, the same submit succeeds.
        assertTrue(box.delete());
        clickRightTitle(mix);
        TestViews.waitFor(mix::isFinishing);
        assertEquals("合成成功", ShadowToast.getTextOfLatestToast());
        VideoEditInfo work = TestViews.works().get(0);
        // A mix with no name given is stored under the default name.
        assertEquals("未命名", work.name);
        // The work's cover is the frame the screen saved when the video was picked, and the work
        // counts as a video, not music.
        assertEquals(mix.getMCover(), work.path);
        assertFalse(work.isMusic);
        assertEquals(4.0, TestViews.trackSeconds(work.videoPath, "vide"), 0.01);
        // "soun" is the MP4 handler type of the audio track. Both tracks of the result last about
        // 4 s; the audio is checked within 0.1 s.
        assertEquals(4.0, TestViews.trackSeconds(work.videoPath, "soun"), 0.1);
    }

    @Test
    public void mixTakesSavedWorksAndPreviewsThem() {
        MixActivity mix = Robolectric.buildActivity(MixActivity.class).setup().get();
        // Arguments are the video path, cover path, time and name.
        VideoEditInfo video = new VideoEditInfo(mVideo, "/sdcard/cover.jpg", "2026-12-16 08:00", "clip");
        VideoEditInfo music = new VideoEditInfo();
        music.isMusic = true;
        music.name = "tune";
        music.musicPath = "/sdcard/tune.m4a";
        // The same select-works entry returns first a video work, then a music work; the screen
        // fills the video or music slot by isMusic.
        for (VideoEditInfo work : new VideoEditInfo[]{video, music}) {
            mix.findViewById(R.id.tv_select_works).performClick();
            Intent select = shadowOf(mix).getNextStartedActivityForResult().intent;
            assertEquals(SelectWorksActivity.class.getName(), select.getComponent().getClassName());
            shadowOf(mix).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("works", work));
        }
        assertEquals("clip", ((TextView) mix.findViewById(R.id.tv_name_video)).getText().toString());
        assertEquals("tune", ((TextView) mix.findViewById(R.id.tv_name_music)).getText().toString());

        // The video cover opens the preview with the video and cover paths.
        mix.findViewById(R.id.iv_cover_video).performClick();
        Intent preview = shadowOf(mix).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(mVideo, preview.getStringExtra("videoPath"));
        assertEquals("/sdcard/cover.jpg", preview.getStringExtra("coverPath"));
        // The music cover opens EditMusicActivity in play-only mode.
        mix.findViewById(R.id.iv_cover_music).performClick();
        Intent play = shadowOf(mix).getNextStartedActivity();
        assertEquals(EditMusicActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("onlyPlay", false));
    }

    @Test
    public void previewPlaysTheVideoAndShowsTheCoverUntilThen() {
        // A bare activity to launch from, so the Intent built by Companion.startActivity can be
        // captured and used to build the preview.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPreviewActivity.Companion.startActivity(from, mVideo, "/sdcard/cover.jpg");
        Intent intent = shadowOf(from).getNextStartedActivity();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        VideoView video = preview.findViewById(R.id.video_view);
        View cover = preview.findViewById(R.id.iv_cover);
        assertEquals(mVideo, shadowOf(video).getVideoPath());
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Imitates the player becoming ready: the cover is hidden and playback starts.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(video.isPlaying());
    }
}
