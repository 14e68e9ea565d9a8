/*
 * Sets up the app wrapper, shows the online home fragment and lays the welcome screen over it. The
 * welcome view tells the activity through onWelcomeGoneDelayed when it should go. The removal runs
 * on the main handler after that delay and is cancelled in onDestroy.
 */
package com.quadetia.themestore;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.quadetia.themestore.view.OnlineFragment;
import com.quadetia.themestore.view.WelcomeView;

/**
 * The launcher: the online home with the welcome screen over it until the welcome is gone.
 */
public class MainActivity extends Activity implements WelcomeView.WelcomeGoneListener {

    private final Handler mHandler = new Handler();
    private WelcomeView mWelcomeView;

    private final Runnable mRemoveWelcome = new Runnable() {
        @Override
        public void run() {
            // Guarded because the field is null after the first removal; a second run of the
            // runnable then does nothing.
            if (mWelcomeView != null) {
                ((ViewGroup) mWelcomeView.getParent()).removeView(mWelcomeView);
                mWelcomeView = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so WrapperImpl has its context, channel and version before the layout and
        // fragment are built.
        WrapperImpl.getInstance().init(this);
        setContentView(R.layout.ts_activity_main);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, OnlineFragment.getInstance()).commit();
        }
        mWelcomeView = new WelcomeView(this, this);
        mWelcomeView.setActivity(this);
        // addContentView places the welcome view on top of the layout set above, filling the
        // window.
        addContentView(mWelcomeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onWelcomeGoneDelayed(long delay) {
        // The handler was created on the main thread, so the removal runs on the UI thread.
        mHandler.postDelayed(mRemoveWelcome, delay);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending removal so it does not run against a destroyed activity.
        mHandler.removeCallbacks(mRemoveWelcome);
        super.onDestroy();
    }
}
