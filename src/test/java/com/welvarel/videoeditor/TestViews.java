/*
 * Helpers shared by the test classes. They grant permissions, copy test media onto storage, pump
 * the main looper until background work lands, and read rows, title texts and saved works.
 * trackSeconds opens an MP4 with the IsoFile parser to measure how much audio or video a produced
 * file really holds.
 */
package com.welvarel.videoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.SampleTableBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.example.tawl.around.util.GsonUtil;
import com.welvarel.videoeditor.model.VideoEditInfo;
import com.welvarel.videoeditor.utils.DataSp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.LongStream;

/** What the job tests share: permissions, media files, waiting for background work, reading screens and works. */
final class TestViews {

    /** The main (1) or right (2) text of the screen's title bar. */
    static String titleOf(Activity activity, int part) {
        // Assumes the child at the requested index is a TextView; any other child type throws
        // ClassCastException.
        ViewGroup bar = activity.findViewById(R.id.titleBar);
        return ((TextView) bar.getChildAt(part)).getText().toString();
    }

    static String titleOf(Activity activity) {
        return titleOf(activity, 1);
    }

    /** The list's row at position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out, and a height
        // of 4000 pixels leaves room for the first rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Throws NullPointerException when no holder is laid out at that position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A copy of a test media file on the device's storage. */
    static String media(String name) throws Exception {
        // Placed under Robolectric's external storage directory, so the app reads the file from a
        // device path.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // The source path is resolved against the working directory, so tests must run from the
        // module root; REPLACE_EXISTING lets repeated runs overwrite the copy.
        Files.copy(new File("src/test/resources/media/" + name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getAbsolutePath();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 400 rounds of 25 ms, roughly 10 seconds, before giving up.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<VideoEditInfo> works() {
        // Saved works are stored in DataSp as one JSON list string, and an empty string yields an
        // empty list, as UtilitiesTest checks.
        return GsonUtil.Companion.jsonToList(DataSp.INSTANCE.getMWorks(), VideoEditInfo.class);
    }

    /** Seconds of the samples that the file's chunks hold for its track with that handler ("vide", "soun"), -1 if none. */
    static double trackSeconds(String path, String handler) throws Exception {
        try (IsoFile iso = new IsoFile(path)) {
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                if (track.getMediaBox().getHandlerBox().getHandlerType().equals(handler)) {
                    SampleTableBox table = track.getSampleTableBox();
                    // Gives the number of samples in each chunk, expanded to one entry per chunk
                    // in the chunk offset table.
                    long[] perChunk = table.getSampleToChunkBox().blowup(table.getChunkOffsetBox().getChunkOffsets().length);
                    long[] durations = TimeToSampleBox.blowupTimeToSamples(table.getTimeToSampleBox().getEntries());
                    long time = 0;
                    // Adds up the durations of only as many samples as the chunks hold. For
                    // example, 30 samples of 1024 ticks each is 30720 ticks; at a timescale of
                    // 44100 that is about 0.70 s.
                    for (int i = 0; i < LongStream.of(perChunk).sum(); i++) {
                        time += durations[i];
                    }
                    return (double) time / track.getMediaBox().getMediaHeaderBox().getTimescale();
                }
            }
        }
        return -1;
    }
}
