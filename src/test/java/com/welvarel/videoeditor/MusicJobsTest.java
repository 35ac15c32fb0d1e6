/*
 * Tests the music screens end to end under Robolectric. SelectMusicActivity lists tracks from a
 * test media provider, and EditMusicActivity plays, checks and cuts those tracks into saved works.
 * A test mp3 copied to storage backs every row, ShadowMediaPlayer is told its length of 6000 ms,
 * and saved works are read back from DataSp.
 */
package com.welvarel.videoeditor;

import static com.welvarel.videoeditor.TestViews.titleOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.tawl.around.util.LoadingUtil;
import com.welvarel.videoeditor.model.MusicBean;
import com.welvarel.videoeditor.model.VideoEditInfo;
import com.welvarel.videoeditor.ui.activity.EditMusicActivity;
import com.welvarel.videoeditor.ui.activity.SelectMusicActivity;
import com.welvarel.videoeditor.utils.DataSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
    /**
     * Absolute path of that copy, set fresh in setUp.
     */
    private String mMusicPath;
    /**
     * The last MediaPlayer created, captured by the create listener so tests can check what the
     * editor plays.
     */
    private MediaPlayer mPlayer;

    /** The device's media database: the rows the test puts in. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; setUp replaces it before each
         * test, so rows never carry over between tests.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the projection, selection and sort order, so any filtering seen in the list
            // is done by the activity on these rows.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestViews.grantPermissions();
        // Starts each test with no saved works, so the validation test can expect an empty string.
        DataSp.INSTANCE.setMWorks("");
        mMusicPath = TestViews.media("music.mp3");
        MediaProvider.rows = new MatrixCursor(new String[]{Media.DISPLAY_NAME, Media.ARTIST, Media.DATA, Media.DURATION, Media.SIZE});
        // Registered under the media authority, so the MediaStore queries the app makes reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Gives the shadow player a duration for the file; 6000 ms matches the 0:06 shown and the
        // seek bar maximum.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mMusicPath), new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
    }

    /**
     * Same track as the provider rows: 6000 ms, shown as 0:06.
     */
    private MusicBean music() {
        MusicBean music = new MusicBean("Song", mMusicPath);
        music.duration = 6000;
        music.musicTime = "0:06";
        return music;
    }

    /**
     * With onlyPlay true, the player opens without the cut fields and the save action.
     */
    private EditMusicActivity editMusic(boolean onlyPlay) {
        Intent intent = new Intent().putExtra("music", music()).putExtra("onlyPlay", onlyPlay);
        return Robolectric.buildActivity(EditMusicActivity.class, intent).setup().get();
    }

    /**
     * Child 2 of the title bar is its right-hand text, the save action, which takes the times
     * typed into the two fields.
     */
    private void cut(EditMusicActivity activity, String start, String end) {
        ((EditText) activity.findViewById(R.id.et_start)).setText(start);
        ((EditText) activity.findViewById(R.id.et_end)).setText(end);
        ((android.view.ViewGroup) activity.findViewById(R.id.titleBar)).getChildAt(2).performClick();
    }

    @Test
    public void listsLargeTracksSplitsSingerAndNameAndOpensTheEditor() {
        // The first row's artist is <unknown> and its name holds Singer-Song, and the list must
        // show Song.mp3 by Singer; the smaller second row must not appear at all.
        MediaProvider.rows.addRow(new Object[]{"Singer-Song.mp3", "<unknown>", mMusicPath, 6000, 300000L});
        MediaProvider.rows.addRow(new Object[]{"ring.mp3", "x", "/sdcard/ring.mp3", 1000, 200000L});
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = TestViews.row(list, 0);
        assertEquals("Song.mp3", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Singer", ((TextView) row.findViewById(R.id.tv_singer)).getText().toString());
        assertEquals("0:06", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        // getBooleanExtra defaults to true here, so reading false proves the extra was actually
        // sent.
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMusicActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("onlyPlay", true));
        assertEquals(mMusicPath, ((MusicBean) started.getSerializableExtra("music")).musicPath);
    }

    @Test
    public void selectModeReturnsTheTappedTrack() {
        MediaProvider.rows.addRow(new Object[]{"Song.mp3", "Singer", mMusicPath, 6000, 300000L});
        // With select set, a tap must return the track as a RESULT_OK result and finish the
        // screen.
        Intent intent = new Intent().putExtra("select", true);
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class, intent).setup().get();
        TestViews.row(activity.findViewById(R.id.recyclerview), 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Song.mp3", ((MusicBean) shadowOf(activity).getResultIntent().getSerializableExtra("music")).name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tracksShowOnceStorageIsAllowedAtThePrompt() {
        MediaProvider.rows.addRow(new Object[]{"Song.mp3", "Singer", mMusicPath, 6000, 300000L});
        // Storage starts denied, so the list must stay empty until the permission result arrives.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(0, list.getChildCount());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        TestViews.grantPermissions();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getChildCount());
        // Neither the no-music toast nor a loading dialog may be left over from the denied first
        // attempt.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(LoadingUtil.Companion.isShowing());
    }

    @Test
    public void noMusicOnTheDeviceIsToasted() {
        // The provider has no rows here, so the only expected outcome is the no-music toast.
        Robolectric.buildActivity(SelectMusicActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("您本地没有音乐文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorPlaysPausesAndSeeks() {
        EditMusicActivity activity = editMusic(false);
        ShadowLooper.idleMainLooper();
        ImageView play = activity.findViewById(R.id.iv_play);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        MediaPlayer player = mPlayer;
        // Playback must start on its own once the screen is set up.
        assertTrue(player.isPlaying());
        assertEquals(6000, seekBar.getMax());

        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_stoping, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_playing, shadowOf(play.getDrawable()).getCreatedFromResId());

        // onProgressChanged is called directly with fromUser true, as a user drag reports it, and
        // the player must land at 3000 ms.
        seekBar.setProgress(3000);
        activity.onProgressChanged(seekBar, 3000, true);
        ShadowLooper.idleMainLooper();
        assertEquals(3000, player.getCurrentPosition());
    }

    @Test
    public void playOnlyHidesTheCutFieldsAndSave() {
        EditMusicActivity activity = editMusic(true);
        // Play-only mode hides the time fields and leaves the right-hand title empty, so there is
        // nothing to save.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_edit_time).getVisibility());
        assertEquals("", titleOf(activity, 2));
    }

    @Test
    public void saveChecksTheTimesGiven() {
        EditMusicActivity activity = editMusic(false);
        // Each invalid cut is checked in turn: an empty start, an end at 7 s past the 6 s track,
        // and 1 to 3 s, which gives 2 s and falls below the 3 s minimum.
        cut(activity, "", "4");
        assertEquals("请输入裁剪时间", ShadowToast.getTextOfLatestToast());
        cut(activity, "1", "7");
        assertEquals("结束时间不能大于音乐总时间", ShadowToast.getTextOfLatestToast());
        cut(activity, "1", "3");
        assertEquals("裁剪的时间至少3秒", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // None of the rejected cuts may save a work.
        assertEquals("", DataSp.INSTANCE.getMWorks());
    }

    @Test
    public void saveCutsTheTrackIntoAMusicWorkAndClosesBothScreens() throws Exception {
        MediaProvider.rows.addRow(new Object[]{"Song.mp3", "Singer", mMusicPath, 6000, 300000L});
        // The select screen is opened first because a successful save must close it as well as the
        // editor.
        SelectMusicActivity select = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        EditMusicActivity activity = editMusic(false);
        cut(activity, "1", "4");
        // The cut runs off the main thread, so the test pumps the looper until the editor
        // finishes.
        TestViews.waitFor(activity::isFinishing);

        VideoEditInfo work = TestViews.works().get(0);
        assertTrue(work.isMusic);
        assertEquals("Song", work.name);
        // Cutting 1 to 4 s of the 6 s track gives 3 s: a duration of 3000 ms, shown as 0:03, and
        // about 3.0 s of audio samples in the file.
        assertEquals(3000, work.duration);
        assertEquals("0:03", work.musicTime);
        assertEquals(3.0, TestViews.trackSeconds(work.musicPath, "soun"), 0.1);
        assertEquals("裁剪成功", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());
        // Idled once more so that any dismiss posted to the main looper has run before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(LoadingUtil.Companion.isShowing());
    }
}
