/*
 * Tests MainSDK's static lifecycle. init loads an AdCore once and hands it the host package name,
 * channel and third channel. Later init calls keep the same core, and destroy drops it. The
 * directory and flag setters are also covered: values set before init are buffered and written to
 * the DexConfig preferences during init, while values set after init are trimmed and stored at
 * once. reset() runs before each test because MainSDK keeps its state in static fields.
 */
package com.main.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.main.ads.core.AdCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AdsTestSupport.reset();
    }

    @Test
    public void initLoadsTheCoreOnceAndDestroyDropsIt() {
        // The version reads 0 whenever no core is loaded.
        assertEquals(0, MainSDK.getVersion());
        assertTrue(MainSDK.setUpdateDir("upd"));
        assertTrue(MainSDK.set3rdChannel("third"));

        // The package name passed here is what the core's context reports, per the assertion
        // below.
        assertTrue(MainSDK.init(app, "com.host.app", "chan"));
        AdCore core = (AdCore) MainSDK.sMainDexInterface;
        assertEquals("chan", core.channel);
        assertEquals("third", core.thirdChannel);
        assertEquals("com.host.app", core.context.getPackageName());
        assertEquals(AdCore.VERSION, MainSDK.getVersion());
        assertEquals("upd", MainSDK.getUpdateDir(app));
        // The third channel set before init is persisted to DexConfig during init.
        assertEquals("third", app.getSharedPreferences("DexConfig", 0).getString("3rdChannel", null));

        // A second init still returns true and keeps the existing core instead of loading another.
        assertTrue(MainSDK.init(app));
        assertSame(core, MainSDK.sMainDexInterface);
        // Once a core exists, the setter forwards straight to it.
        assertTrue(MainSDK.set3rdChannel("later"));
        assertEquals("later", core.thirdChannel);

        MainSDK.destroy();
        // destroy clears the core's context as well as the SDK's reference, and the version falls
        // back to 0.
        assertNull(core.context);
        assertEquals(0, MainSDK.getVersion());
    }

    @Test
    public void initWithoutChannelUsesPlainInitAndWritesOnlyBufferedValues() {
        // A single space is accepted before init and stored unchanged, while blank values are
        // refused after init in the last test.
        assertTrue(MainSDK.setTemporaryDir(" "));
        MainSDK.setDownloadOnlyInWifi(app, true);
        assertTrue(MainSDK.init(app));
        AdCore core = (AdCore) MainSDK.sMainDexInterface;
        assertNull(core.channel);
        // The core receives a ContextWrapper around app, not app itself.
        assertSame(app, ((android.content.ContextWrapper) core.context).getBaseContext());
        assertEquals(app.getPackageName(), core.context.getPackageName());
        SharedPreferences sp = app.getSharedPreferences("DexConfig", 0);
        assertEquals(" ", sp.getString("TempDir", null));
        // Only values that were actually set are written; UpdateDir was never set, so the key is
        // absent.
        assertFalse(sp.contains("UpdateDir"));
        assertTrue(sp.getBoolean("DownloadApkOnlyWifi", false));
        // "dex" is returned when no dex optimize dir was ever set.
        assertEquals("dex", MainSDK.getDexOptimizeDir(app));
    }

    @Test
    public void settersAfterInitTrimCreateTheDirAndRejectBlank() {
        MainSDK.init(app);
        // "  upd2 " is trimmed to "upd2", and a directory app_upd2 is created in the app's data
        // dir.
        assertTrue(MainSDK.setUpdateDir("  upd2 "));
        assertEquals("upd2", MainSDK.getUpdateDir(app));
        assertTrue(new File(app.getDataDir(), "app_upd2").isDirectory());
        assertTrue(MainSDK.setDexOptimizeDir("opt"));
        assertEquals("opt", MainSDK.getDexOptimizeDir(app));

        // Blank, null and empty values are all refused after init and leave the stored values as
        // they were; "tmp" is what comes back when no temporary dir was stored.
        assertFalse(MainSDK.setTemporaryDir("   "));
        assertFalse(MainSDK.setTemporaryDir(null));
        assertFalse(MainSDK.setUpdateDir(""));
        assertEquals("tmp", MainSDK.getTemporaryDir(app));
        assertEquals("upd2", MainSDK.getUpdateDir(app));
    }
}
