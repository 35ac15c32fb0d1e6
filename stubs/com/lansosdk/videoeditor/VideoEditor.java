/*
 * Stand-in for the LanSo video editor SDK (com.lansosdk.videoeditor), which no registry here
 * serves: only the calls this app makes. The SDK's engine is not to be had, so the cuts and the
 * merge are done for real with mp4parser, copying samples without re-encoding (a video cut starts
 * at the key frame at or before the asked start). Each call runs on the caller's thread, returns
 * the new file's path (null on failure) and reports progress to the listener on the main thread.
 */
package com.lansosdk.videoeditor;

import android.os.Handler;
import android.os.Looper;

import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.EditListBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Edit;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each edit here copies samples with mp4parser, while the SDK runs its native engine.
 */
public class VideoEditor {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private onVideoEditorProgressListener mProgressListener;
    private onVideoEditorEncodeChangedListener mEncodeChangedListener;

    public void setOnProgessListener(onVideoEditorProgressListener listener) {
        mProgressListener = listener;
    }

    public void setOnEncodeChangedListener(onVideoEditorEncodeChangedListener listener) {
        mEncodeChangedListener = listener;
    }

    /** Cuts durationS seconds of the audio from startS into a new .m4a. */
    public String executeAudioCutOut(String srcFile, float startS, float durationS) {
        List<Closeable> opened = new ArrayList<>();
        try {
            Track audio = track(read(srcFile, opened), "soun");
            return write(Collections.singletonList(crop(audio, startS, startS + durationS)), "m4a");
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            close(opened);
        }
    }

    /** Cuts durationS seconds of the video (all its tracks) from the key frame at or before startS. */
    public String executeCutVideo(String videoFile, float startS, float durationS) {
        List<Closeable> opened = new ArrayList<>();
        try {
            List<Track> tracks = read(videoFile, opened);
            Track video = track(tracks, "vide");
            double start = keyFrameTime(video, startS);
            List<Track> cut = new ArrayList<>();
            for (Track track : tracks) {
                cut.add(crop(track, start, start + durationS));
            }
            return write(cut, "mp4");
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            close(opened);
        }
    }

    /** The video's picture with the audio file's sound, cut to the video's length. */
    public String executeVideoMergeAudio(String videoFile, String audioFile) {
        List<Closeable> opened = new ArrayList<>();
        try {
            Track video = track(read(videoFile, opened), "vide");
            Track audio = track(read(audioFile, opened), "soun");
            double length = seconds(video, video.getSampleDurations().length);
            List<Track> tracks = new ArrayList<>();
            tracks.add(crop(video, 0, length));
            tracks.add(crop(audio, 0, length));
            return write(tracks, "mp4");
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            close(opened);
        }
    }

    /**
     * Only 0 and then 100 are ever sent, both from write, while the SDK's engine reports the
     * percentages in between.
     */
    private void progress(int percent) {
        onVideoEditorProgressListener listener = mProgressListener;
        if (listener != null) {
            mMainHandler.post(() -> listener.onProgress(this, percent));
        }
    }

    /** An MP3 file (after any ID3v2 tag) gives one track, an MP4 file all of its tracks. */
    private static List<Track> read(String path, List<Closeable> opened) throws IOException {
        FileDataSourceImpl source = new FileDataSourceImpl(path);
        opened.add(source);
        ByteBuffer head = ByteBuffer.allocate(10);
        source.read(head);
        byte[] b = head.array();
        if (b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            int tagSize = (b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f);
            source.position(10 + tagSize + ((b[5] & 0x10) != 0 ? 10 : 0));
            return Collections.singletonList(mp3(source));
        }
        source.position(0);
        if ((b[0] & 0xff) == 0xff && (b[1] & 0xe0) == 0xe0) {
            return Collections.singletonList(mp3(source));
        }
        return MovieCreator.build(source).getTracks();
    }

    /** MP3TrackImpl leaves its esds box's data read to the end: it is rewound to be written. */
    private static Track mp3(FileDataSourceImpl source) throws IOException {
        MP3TrackImpl track = new MP3TrackImpl(source);
        AudioSampleEntry entry = (AudioSampleEntry) track.getSampleDescriptionBox().getSampleEntry();
        ESDescriptorBox esds = entry.getBoxes(ESDescriptorBox.class).get(0);
        esds.setData((ByteBuffer) esds.getData().rewind());
        return track;
    }

    private static Track track(List<Track> tracks, String handler) throws IOException {
        for (Track track : tracks) {
            if (handler.equals(track.getHandler())) {
                return track;
            }
        }
        throw new IOException("no " + handler + " track");
    }

    /** Start time of sample index (0-based) in seconds. */
    private static double seconds(Track track, int index) {
        long[] durations = track.getSampleDurations();
        long time = 0;
        for (int i = 0; i < index; i++) {
            time += durations[i];
        }
        return (double) time / track.getTrackMetaData().getTimescale();
    }

    private static double keyFrameTime(Track video, double startS) {
        long[] syncSamples = video.getSyncSamples();
        double start = 0;
        if (syncSamples != null) {
            for (long sample : syncSamples) {
                double time = seconds(video, (int) sample - 1);
                if (time <= startS) {
                    start = time;
                }
            }
        }
        return start;
    }

    /** The samples that start in [from, to); a video that reorders frames gets one edit from its first shown frame. */
    private static Track crop(Track track, double from, double to) throws IOException {
        long[] durations = track.getSampleDurations();
        long timescale = track.getTrackMetaData().getTimescale();
        int first = durations.length;
        int last = durations.length;
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            double start = (double) time / timescale;
            if (first == durations.length && start >= from - 1e-6) {
                first = i;
            }
            if (start >= to - 1e-6) {
                last = i;
                break;
            }
            time += durations[i];
        }
        if (first >= last) {
            throw new IOException("nothing between " + from + " and " + to);
        }
        CroppedTrack cropped = new CroppedTrack(track, first, last);
        List<CompositionTimeToSample.Entry> offsets = cropped.getCompositionTimeEntries();
        if (offsets != null && !offsets.isEmpty()) {
            cropped.getEdits().add(new Edit(offsets.get(0).getOffset(), timescale, 1.0,
                    (double) cropped.getDuration() / timescale));
        }
        return cropped;
    }

    private String write(List<Track> tracks, String suffix) throws IOException {
        progress(0);
        String path = LanSongFileUtil.createFileInBox(suffix);
        DefaultMp4Builder builder = new DefaultMp4Builder();
        // its default fragmenter gives no chunk to a track of one key frame lasting a second or less
        builder.setFragmenter(new DefaultFragmenterImpl(2));
        Container container = builder.build(new Movie(tracks));
        fixEditDurations(container.getBoxes(MovieBox.class).get(0));
        try (FileOutputStream out = new FileOutputStream(path)) {
            container.writeContainer(out.getChannel());
        }
        progress(100);
        return path;
    }

    /** DefaultMp4Builder gets the edit's and the track header's durations wrong: both are set from the media's. */
    private static void fixEditDurations(MovieBox movie) {
        long movieTimescale = movie.getMovieHeaderBox().getTimescale();
        for (TrackBox track : movie.getBoxes(TrackBox.class)) {
            List<EditListBox> edits = track.getBoxes(EditListBox.class, true);
            MediaHeaderBox media = track.getMediaBox().getMediaHeaderBox();
            long duration = media.getDuration() * movieTimescale / media.getTimescale();
            if (!edits.isEmpty()) {
                edits.get(0).getEntries().get(0).setSegmentDuration(duration);
                track.getTrackHeaderBox().setDuration(duration);
            }
        }
    }

    private static void close(List<Closeable> opened) {
        for (Closeable closeable : opened) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
