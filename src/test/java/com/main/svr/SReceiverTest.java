/*
 * Tests that SReceiver starts MService for any broadcast, and that starting MService initialises
 * MainSDK with the application context. The first test calls the receiver and the service
 * directly. The second sends BOOT_COMPLETED through the framework, which works only if the
 * manifest registers the receiver for that action.
 */
package com.main.svr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.main.ads.AdsTestSupport;
import com.main.ads.MainSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AdsTestSupport.reset();
    }

    @Test
    public void anyBroadcastStartsMServiceWhichInitialisesTheSdk() throws Exception {
        // getReceiverInfo and getServiceInfo throw NameNotFoundException for undeclared
        // components, so these lines fail the test if the manifest lacks either one.
        app.getPackageManager().getReceiverInfo(new ComponentName(app, SReceiver.class), 0);
        app.getPackageManager().getServiceInfo(new ComponentName(app, MService.class), 0);

        new SReceiver().onReceive(app, new Intent("any.action"));
        // Robolectric records the startService intent instead of running the service, so the test
        // builds the service itself from that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MService.class.getName(), started.getComponent().getClassName());

        // create() followed by startCommand with flags 0 and startId 1 runs the service the way a
        // real start would.
        Robolectric.buildService(MService.class, started).create().startCommand(0, 1);
        // The SDK context is a wrapper whose base is the application.
        assertSame(app, ((ContextWrapper) MainSDK.mContext).getBaseContext());
        assertEquals(com.main.ads.core.AdCore.VERSION, MainSDK.getVersion());
    }

    @Test
    public void bootCompletedReachesTheReceiverWhichStartsMService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idle() runs the main looper so the queued broadcast reaches the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
