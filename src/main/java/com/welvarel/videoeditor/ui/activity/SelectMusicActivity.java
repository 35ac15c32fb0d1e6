/*
 * Lists audio files from the device's media store and, on a tap, either hands the track back to
 * the caller or opens EditMusicActivity. initView wires the title bar, player, adapter and tap
 * listener, then calls requestMusicList. That method waits on getMusic's storage permission
 * request, which fills mList, the list the adapter was built over. A MediaPlayer is kept for
 * previews and released in onDestroy, and an event tagged "cut_music" closes the screen.
 */
package com.welvarel.videoeditor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.example.tawl.around.util.ToastUtil;
import com.welvarel.videoeditor.adapter.MusicAdapter;
import com.welvarel.videoeditor.base.BaseActivity;
import com.welvarel.videoeditor.model.MusicBean;
import com.welvarel.videoeditor.view.NormalProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * function: 本地音乐
 */

public class SelectMusicActivity extends BaseActivity {
    private String mPath;
    private MusicAdapter mAdapter;
    /**
     * MusicAdapter is built over this same list, so rows appended by getMusic appear after
     * notifyDataSetChanged.
     */
    private List<MusicBean> mList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean isSelect;
    private String mUrl;

    @Override
    protected void initView() {
        // An absent "select" extra reads as false, so taps then open EditMusicActivity instead of
        // returning a result.
        isSelect = getIntent().getBooleanExtra("select", false);
        // Needed for eventFun to receive events; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        TitleBarView mTb = findViewById(com.qp95.android.R.id.titleBar);
        mTb.setOnLeftTextClickListener(v -> finish()).setTitleMainText("选择音乐");
        mediaPlayer = new MediaPlayer();
        RecyclerView mRecyclerView = findViewById(com.qp95.android.R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MusicAdapter(this, mList);
        mAdapter.setListener(new MusicAdapter.Mylistener() {
            @Override
            public void itemClick(int position, MusicBean musicBean) {
                // The track is read from mList at the tapped position; the musicBean argument is
                // not used.
                MusicBean music = mList.get(position);
                if (isSelect) {
                    // The bean travels as a Serializable extra under "music", and RESULT_OK tells
                    // the caller a track was chosen.
                    setResult(RESULT_OK, new Intent().putExtra("music", music));
                    finish();
                } else {
                    Intent intent = new Intent(SelectMusicActivity.this, EditMusicActivity.class);
                    intent.putExtra("music", music);
                    intent.putExtra("onlyPlay", false);
                    SelectMusicActivity.this.startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        requestMusicList();
    }


    // 获取本地列表
    private void requestMusicList() {
        // The directory only seeds the chain; flatMap ignores its value and runs getMusic.
        File sdPath = Environment.getExternalStorageDirectory();
        NormalProgressDialog.showLoading(this, "正在获取本地音乐...", true);
        // One "" item is emitted once getMusic's permission answer has come and its rows are in;
        // onNext refreshes the adapter and toasts when mList is empty, and completion hides the
        // loading dialog.
        Observable
                .just(sdPath)
                .flatMap(file -> getMusic().map(result -> ""))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> NormalProgressDialog.stopLoading())
                .subscribe(file -> {
                    mAdapter.notifyDataSetChanged();
                    if (mList.isEmpty())
                        ToastUtil.Companion.show("您本地没有音乐文件");
                }, throwable -> ToastUtil.Companion.show("获取音乐文件失败"));
    }

    /**
     * Rows are added only once both storage permissions are granted; a refusal adds nothing. Each
     * call appends to mList without clearing it. The returned request emits after the answer,
     * once any rows are in.
     */
    public Observable<Boolean> getMusic() {
        return getRxPermissions()
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .doOnNext(result -> {
                    if (result) {
                        // With no projection or selection, every audio row on external storage is
                        // read.
                        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                MusicBean music = new MusicBean();
                                music.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                                music.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                                music.musicPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                                music.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                                music.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                                // musicTime is derived from the duration just read, before any row
                                // is dropped.
                                music.musicTime = SelectMusicActivity.formatTime(music.duration);
                                // Rows of 200000 bytes or less are skipped and never reach mList.
                                if (music.size > 200000L) { //大于200K
                                    // For "Artist-Song.mp3" the split gives singer "Artist" and
                                    // name "Song.mp3", replacing the ARTIST column value.
                                    if (music.name.contains("-")) {
                                        String[] str = music.name.split("-");
                                        music.singer = str[0];
                                        music.name = str[1];
                                    }
                                    mList.add(music);
                                }
                            }
                            cursor.close();
                        }
                    }
                });
    }

    /**
     * Turns milliseconds into "m:ss" with minutes never wrapped into hours; 65000 gives "1:05" and
     * 3723000 gives "62:03".
     */
    public static String formatTime(int time) {
        String min, sec;
        time = time / 1000;
        // Seconds below 10 get a leading zero, so 5 s shows "0:05" and not "0:5".
        if (time % 60 < 10) {
            min = time / 60 + "";
            sec = "0" + time % 60;
            return min + ":" + sec;
        } else {
            min = time / 60 + "";
            sec = time % 60 + "";
            return min + ":" + sec;
        }
    }

    //开始播放
    public void playMusic() {
        // Resumes whatever source the player already holds and does nothing while it is playing.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stopPlay() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();       //暂停
        }
    }

    //初始化
    private void initMediaPlayer(String path) {
        try {
            // reset returns the player to idle so setDataSource is allowed even after an earlier
            // track.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);    //设置音频文件类型
            mediaPlayer.prepareAsync();                             //初始化音频播放器
            // Playback starts only once asynchronous preparation ends. An exception from
            // setDataSource is printed and swallowed, leaving the player without a source.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重置MediaPlayer对象
    private void resetPlayer() {
        // The player is reset only while it is playing; a paused or idle player keeps its state.
        if (mediaPlayer.isPlaying()) {//如果当前播放
            mediaPlayer.reset();
        }
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after release so the player cannot be touched again once released.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mAdapter = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A "cut_music" event, delivered on the main thread, closes this screen.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "cut_music")
    void eventFun(String tag) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return com.welvarel.videoeditor.R.layout.activity_select_music;
    }
}
