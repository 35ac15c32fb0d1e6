/*
 * Robolectric tests of the works list: how MainActivity's second tab shows stored works, opens
 * each kind, deletes one on a confirmed long press and shows an empty state, and how
 * SelectWorksActivity returns a tapped work. setUp stores a video work and a music work as JSON
 * through GsonUtil, in that order, so rows 0 and 1 are always video then music. Tests reach the
 * list through worksTab, which switches the pager and runs pending looper tasks first. tearDown
 * destroys MainActivity.
 */
package com.welvarel.videoeditor;

import static com.welvarel.videoeditor.TestViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.tawl.around.util.GsonUtil;
import com.welvarel.videoeditor.model.VideoEditInfo;
import com.welvarel.videoeditor.ui.activity.EditMusicActivity;
import com.welvarel.videoeditor.ui.activity.MainActivity;
import com.welvarel.videoeditor.ui.activity.SelectWorksActivity;
import com.welvarel.videoeditor.ui.activity.VideoPreviewActivity;
import com.welvarel.videoeditor.utils.DataSp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {
    private ActivityController<MainActivity> mMain;
    private VideoEditInfo mVideo;
    private VideoEditInfo mMusic;

    @Before
    public void setUp() throws Exception {
        // The name is null, so the list shows the default name for this work.
        mVideo = new VideoEditInfo(TestViews.media("video.mp4"), TestViews.media("cover.jpg"), "2026-12-16 08:00", null);
        mMusic = new VideoEditInfo();
        mMusic.isMusic = true;
        mMusic.name = "tune";
        mMusic.musicPath = TestViews.media("music.mp3");
        // Written before any screen starts, so the list reads both works on creation.
        DataSp.INSTANCE.setMWorks(GsonUtil.Companion.listToString(Arrays.asList(mVideo, mMusic)));
    }

    /** MainActivity subscribes to EventBus until it is destroyed. */
    @After
    public void tearDown() {
        if (mMain != null) mMain.destroy();
    }

    /**
     * Starts MainActivity, turns to page 1 and idles the looper so the works list is bound before
     * rows are read.
     */
    private MainActivity worksTab() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) mMain.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        return mMain.get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void worksTabListsTheWorksAndOpensEachKind() throws Exception {
        MainActivity main = worksTab();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        View video = row(list, 0);
        View music = row(list, 1);
        assertEquals("未命名", text(video, R.id.tv_name));
        assertEquals("2026-12-16 08:00", text(video, R.id.tv_time));
        // The music badge is INVISIBLE, not GONE, on a video row.
        assertEquals(View.INVISIBLE, video.findViewById(R.id.iv_cover_music).getVisibility());
        assertEquals("tune", text(music, R.id.tv_name));
        assertEquals(View.VISIBLE, music.findViewById(R.id.iv_cover_music).getVisibility());
        // The empty image is only hidden, not removed, while works exist.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_empty).getVisibility());
        ImageView cover = video.findViewById(R.id.iv_cover);
        // The cover arrives from Glide later; this waits until the placeholder is replaced.
        TestViews.waitFor(() -> cover.getDrawable() instanceof GlideBitmapDrawable);
        // Glide's centre crop of the 16x16 cover file to the row's size when the load began
        // (the row's width may change after that), not its placeholder
        Bitmap shown = ((GlideBitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(cover.getHeight(), shown.getHeight());
        // The shadow bitmap's description records how it was scaled. For example, a 48 px wide
        // result must contain scale=3.0, that is 48 / 16.
        assertTrue(shadowOf(shown).getDescription().contains("scale=" + shown.getWidth() / 16f));

        video.performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(mVideo.videoPath, preview.getStringExtra("videoPath"));
        assertEquals(mVideo.path, preview.getStringExtra("coverPath"));
        // A music row opens the player in play-only mode instead of the preview.
        music.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(EditMusicActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("onlyPlay", false));
    }

    @Test
    public void longPressDeletesTheWorkAndItsFilesOnlyWhenConfirmed() {
        MainActivity main = worksTab();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // True means the long-press listener handled the press. Cancelling the dialog keeps both
        // works and the video file.
        assertTrue(row(list, 0).performLongClick());
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(2, TestViews.works().size());
        assertTrue(new File(mVideo.videoPath).isFile());

        row(list, 0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // save_pic is the confirm button here. Confirming deletes the work's video and cover files
        // and drops its row.
        dialog.findViewById(R.id.save_pic).performClick();
        assertFalse(new File(mVideo.videoPath).exists());
        assertFalse(new File(mVideo.path).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("tune", TestViews.works().get(0).name);

        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_pic).performClick();
        assertFalse(new File(mMusic.musicPath).exists());
        // Deleting the last work stores an empty string, and the empty image and tip both show.
        assertEquals("", DataSp.INSTANCE.getMWorks());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_empty).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tip).getVisibility());
    }

    @Test
    public void noWorksShowsTheEmptyView() {
        // Replaces the two works setUp stored.
        DataSp.INSTANCE.setMWorks("");
        MainActivity main = worksTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_empty).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tip).getVisibility());
    }

    @Test
    public void selectWorksReturnsTheTappedWork() throws Exception {
        SelectWorksActivity select = Robolectric.buildActivity(SelectWorksActivity.class).setup().get();
        assertEquals("选择作品", TestViews.titleOf(select));
        RecyclerView list = select.findViewById(R.id.recyclerview);
        // Tapping the music row returns RESULT_OK with that work in the "works" extra and finishes
        // the screen.
        row(list, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("tune", ((VideoEditInfo) shadowOf(select).getResultIntent().getSerializableExtra("works")).name);
        assertTrue(select.isFinishing());

        ImageView cover = row(list, 0).findViewById(R.id.iv_cover);
        TestViews.waitFor(() -> cover.getDrawable() instanceof GlideBitmapDrawable);
        Drawable videoCover = cover.getDrawable();
        // Rebinding the video row's holder to the music work must replace the old cover, so
        // recycled rows never keep a stale image.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row(list, 0)), 1);
        assertNotSame(videoCover, cover.getDrawable());
    }
}
