/*
 * Tests ModelView, a shell view that holds a ModelViewCore once MainSDK is initialised. Before
 * each test a three-byte model file is written to the activity's cache dir and fed to the view.
 * The tests check that the core receives the file and shows a label child, and that layout, start,
 * stop and destroy are forwarded. They also check that unusable paths are refused without adding
 * children, and that every call returns false when no core exists.
 */
package com.main.ads.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.main.ads.AdsTestSupport;
import com.main.ads.MainSDK;
import com.main.ads.core.ModelViewCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ModelViewTest {
    private Activity activity;
    private File model;

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        model = new File(activity.getCacheDir(), "car.model");
        // Three bytes, so the label expected below reads "(3 bytes)".
        Files.write(model.toPath(), new byte[]{1, 2, 3});
    }

    @Test
    public void showsAModelFileThroughTheCoreAndForwardsLifecycle() throws Exception {
        MainSDK.init(activity);
        ModelView view = new ModelView(activity);
        assertTrue(view.setModelFile(model.getPath()));
        // core() reads the view's mInterface so the test can inspect what the view passed on.
        ModelViewCore core = AdsTestSupport.core(view);
        assertEquals(model, core.model);
        assertEquals("Model car.model (3 bytes)", ((TextView) view.getChildAt(0)).getText().toString());
        // The added content view becomes a second child, next to the label.
        assertTrue(view.setContentView(new View(activity)));
        assertEquals(2, view.getChildCount());

        activity.setContentView(view);
        // The view is measured at 320x240 but laid out at 320x200; core.height of 200 shows the
        // core gets the laid-out height, not the measured one.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 200);
        assertTrue(core.attached);
        assertEquals(200, core.height);
        assertTrue(view.onStart());
        assertTrue(core.running);
        assertTrue(view.onStop());
        assertFalse(core.running);
        assertTrue(view.destroy());
        // destroy removes every child view.
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void unusableModelFilesReturnFalse() throws Exception {
        MainSDK.init(activity);
        ModelView view = new ModelView(activity);
        // An empty path, a null path, a missing file and a directory are all refused, and none of
        // them adds a label.
        assertFalse(view.setModelFile(""));
        assertFalse(view.setModelFile((String) null));
        assertFalse(view.setModelFile(new File(activity.getCacheDir(), "missing.model")));
        assertFalse(view.setModelFile(activity.getCacheDir()));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void withoutCoreTheViewIsPlain() throws Exception {
        // There is no MainSDK.init here, and reset() left no core, so the view has nothing to
        // forward to.
        ModelView view = new ModelView(activity);
        assertFalse(view.setModelFile(model));
        assertFalse(view.onStart());
        assertFalse(view.destroy());
    }
}
