/*
 * Checks the shared helpers under Robolectric: GsonUtil parsing, GlideManager placeholders,
 * ToastUtil threading, LoadingUtil's single dialog, and the preference delegates that store values
 * in an SPBase. The delegate tests build the KProperty that Kotlin would pass, so each delegate is
 * called as a property of SPBase named by the key.
 */
package com.welvarel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.eltator.commlibrary.utilslibrary.sp.SPBase;
import com.eltator.commlibrary.utilslibrary.sp.SPMode;
import com.example.tawl.around.util.GlideManager;
import com.example.tawl.around.util.GsonUtil;
import com.example.tawl.around.util.LoadingUtil;
import com.example.tawl.around.util.ToastUtil;
import com.google.gson.JsonSyntaxException;
import com.welvarel.videoeditor.model.VideoEditInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;
import zq.com.sp.demo.sp.AnyObservable;
import zq.com.sp.demo.sp.BaseObservable;
import zq.com.sp.demo.sp.BooleanObservable;
import zq.com.sp.demo.sp.DataObservable;
import zq.com.sp.demo.sp.FloatObservable;
import zq.com.sp.demo.sp.IntObservable;
import zq.com.sp.demo.sp.LongObservable;
import zq.com.sp.demo.sp.StringObservable;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void gsonUtilParsesWritesAndGivesNullOrEmptyOnBadInput() {
        // The cast picks the Type overload and the next lines use the Class overload; both must
        // return null on broken JSON instead of throwing.
        VideoEditInfo info = GsonUtil.Companion.fromJson("{\"name\":\"a\",\"time\":3}", (java.lang.reflect.Type) VideoEditInfo.class);
        assertEquals("a", info.name);
        assertEquals(3, info.time);
        assertNull(GsonUtil.Companion.fromJson("{name:", (java.lang.reflect.Type) VideoEditInfo.class));
        assertEquals("b", GsonUtil.Companion.fromJson("{\"name\":\"b\"}", VideoEditInfo.class).name);
        assertNull(GsonUtil.Companion.fromJson("{name:", VideoEditInfo.class));
        assertEquals(3, GsonUtil.Companion.fromJson(GsonUtil.Companion.toJson(info), VideoEditInfo.class).time);

        // An empty list serialises to an empty string, and an empty string parses back to an empty
        // list, so an unset works value reads as no works.
        assertEquals("", GsonUtil.Companion.listToString(Collections.emptyList()));
        assertTrue(GsonUtil.Companion.jsonToList("", VideoEditInfo.class).isEmpty());
        List<VideoEditInfo> list = new ArrayList<>(Collections.singletonList(info));
        assertEquals("a", GsonUtil.Companion.jsonToList(GsonUtil.Companion.listToString(list), VideoEditInfo.class).get(0).name);
    }

    @Test
    public void glideManagerShowsThePlaceholderForWhatItLoadsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView[] views = {new ImageView(activity), new ImageView(activity), new ImageView(activity), new ImageView(activity)};
        // The missing file path, the drawable id and the missing File must each leave a drawable
        // on their view once the looper runs, while the Double model must leave none.
        GlideManager.INSTANCE.loadImg("/sdcard/none.jpg", views[0]);
        GlideManager.INSTANCE.loadCircleImg(R.drawable.ic_music, views[1]);
        GlideManager.INSTANCE.loadRoundImg(new java.io.File("/sdcard/none.jpg"), views[2], 8);
        GlideManager.INSTANCE.loadImg(1.5, views[3]);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 3; i++) {
            assertNotNull(views[i].getDrawable());
        }
        assertNull(views[3].getDrawable());
    }

    @Test
    public void toastUtilShowsFromAnyThreadButNotAnEmptyMessage() throws Exception {
        // An empty message is dropped rather than shown.
        ToastUtil.Companion.show("");
        assertEquals(0, ShadowToast.shownToastCount());
        ToastUtil.Companion.show("main");
        assertEquals("main", ShadowToast.getTextOfLatestToast());
        // A call from another thread must reach the main looper, which is idled before the check.
        Thread other = new Thread(() -> ToastUtil.Companion.show("other"));
        other.start();
        other.join();
        ShadowLooper.idleMainLooper();
        assertEquals("other", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingUtilShowsOneDialogAtATimeWithItsCancelRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LoadingUtil.Companion.isShowing());
        // The short overload must allow cancelling by touching outside the dialog.
        LoadingUtil.Companion.show(activity);
        assertTrue(LoadingUtil.Companion.isShowing());
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
        LoadingUtil.Companion.dismiss();
        assertFalse(LoadingUtil.Companion.isShowing());

        boolean[] dismissed = {false};
        DialogInterface.OnDismissListener listener = d -> dismissed[0] = true;
        // The five-argument form with both flags false must give a dialog that cannot be cancelled
        // at all.
        LoadingUtil.Companion.show(activity, "msg", false, false, listener);
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
        // Showing again while a dialog is open must still leave the new dialog cancelable. Once
        // the looper runs, the dismiss listener must have fired.
        LoadingUtil.Companion.show(activity, "msg", false, listener);
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ShadowLooper.idleMainLooper();
        assertTrue(dismissed[0]);
        // destroyLoading must leave nothing showing.
        LoadingUtil.Companion.destroyLoading();
        assertFalse(LoadingUtil.Companion.isShowing());
    }

    /** What Kotlin hands a delegate for a property of that name. */
    private static KProperty<?> property(String name) {
        // The property's name serves as the preference key, which the bad-JSON case below relies
        // on by writing that key through spu directly.
        return new MutablePropertyReference1Impl(SPBase.class, name, "get" + name + "()Ljava/lang/Object;", 0);
    }

    /**
     * Runs the same checks for one value type, taking a fresh delegate from the supplier each time
     * a second instance is needed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void assertStores(Supplier<BaseObservable> delegate, String key, T def, T value) {
        SPBase sp = new SPBase("test");
        BaseObservable first = delegate.get();
        // Nothing is stored under this key yet, so the default comes back.
        assertEquals(def, first.getValue(sp, property(key)));
        first.setValue(sp, property(key), value);
        assertEquals(value, first.getValue(sp, property(key)));
        // A second delegate and a second SPBase over the same test file both see the value, so it
        // was written to preferences and not only held in the delegate.
        assertEquals(value, delegate.get().getValue(new SPBase("test"), property(key)));
        // After MODE_RELOAD, the first delegate must see a write made by another delegate.
        first.setMode(SPMode.MODE_RELOAD);
        delegate.get().setValue(sp, property(key), def);
        assertEquals(def, first.getValue(sp, property(key)));
    }

    @Test
    public void preferenceDelegatesGiveDefaultsAndKeepStoredValues() {
        assertStores(() -> new StringObservable("s", false), "string", "s", "t");
        assertStores(() -> new IntObservable(1), "int", 1, 2);
        assertStores(() -> new LongObservable(1L), "long", 1L, 2L);
        assertStores(() -> new FloatObservable(1f), "float", 1f, 2f);
        assertStores(() -> new BooleanObservable(false), "boolean", false, true);
        VideoEditInfo def = new VideoEditInfo();
        // With nothing stored, DataObservable returns the default object it was given.
        VideoEditInfo data = (VideoEditInfo) new DataObservable<>(def, VideoEditInfo.class, false).getValue(new SPBase("test"), property("data"));
        assertEquals(def, data);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void objectDelegatesStoreJsonAndHandleNullAndBadJson() {
        SPBase sp = new SPBase("test");
        VideoEditInfo info = new VideoEditInfo(null, null, null, "stored");
        BaseObservable any = new AnyObservable<>(VideoEditInfo.class, false);
        // AnyObservable takes no default and yields null until something is stored.
        assertNull(any.getValue(sp, property("any")));
        any.setValue(sp, property("any"), info);
        assertEquals("stored", ((VideoEditInfo) new AnyObservable<>(VideoEditInfo.class, false).getValue(sp, property("any"))).name);
        any.setMode(SPMode.MODE_RELOAD);
        // A null written through another delegate must read back as null in the reloading one.
        new AnyObservable<>(VideoEditInfo.class, false).setValue(sp, property("any"), null);
        assertNull(any.getValue(sp, property("any")));

        BaseObservable data = new DataObservable<>(new VideoEditInfo(), VideoEditInfo.class, false);
        data.setValue(sp, property("data"), info);
        assertEquals("stored", ((VideoEditInfo) new DataObservable<>(new VideoEditInfo(), VideoEditInfo.class, false).getValue(sp, property("data"))).name);

        // Raw text is written straight into the file under the key. AnyObservable must turn the
        // parse failure into null, while DataObservable lets the JsonSyntaxException escape.
        sp.getSpu().put("bad", "{name:");
        assertNull(new AnyObservable<>(VideoEditInfo.class, false).getValue(sp, property("bad")));
        try {
            new DataObservable<>(new VideoEditInfo(), VideoEditInfo.class, false).getValue(sp, property("bad"));
            fail("DataObservable hands a parse error on");
        } catch (JsonSyntaxException expected) {
        }
    }
}
