/*
 * Base layout view for an ad of a fixed integer type. loadAd lazily gets an AdHelper from
 * AdHelperFactory for that type, passes it this view's parameters and starts loading. destroy
 * releases the helper and marks the view dead. Set the listener before loadAd, because a failed
 * helper creation is reported to it only at that moment.
 */
package cn.ixdania.admobgensdk.biz.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenAdListener;
import cn.ixdania.admobgensdk.biz.factory.AdHelperFactory;
import cn.ixdania.admobgensdk.biz.helper.AdHelper;

public abstract class BaseAdView<T extends ADMobGenAdListener, E extends IADMobGenAd> extends RelativeLayout implements IADMobGenAd<T, E> {
    private final Context appContext;
    protected final Activity activity;
    private final int adType;
    protected AdHelper adHelper;
    private T listener;
    private boolean destroyed;

    protected BaseAdView(Activity activity, int adType) {
        super(activity);
        this.adType = adType;
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    @Override
    public void loadAd() {
        // Only the first call creates a helper. Later calls do nothing while one exists, so the
        // view loads once until destroy clears the helper.
        if (this.adHelper == null) {
            this.adHelper = AdHelperFactory.create(this.adType);
            if (this.adHelper != null) {
                this.adHelper.setParam(this.getParam());
                this.adHelper.load();
            } else if (this.listener != null) {
                this.listener.onADFailed("create mobAdHelper error");
            }
        }

    }

    @Override
    public void destroy() {
        this.destroyed = true;
        if (this.adHelper != null) {
            this.adHelper.destroy();
            // Clearing the reference means a repeated destroy does not destroy the same helper
            // twice.
            this.adHelper = null;
        }

    }

    @Override
    public boolean isDestroy() {
        // The view also counts as destroyed when its activity is null or finishing, even if
        // destroy was never called.
        return this.destroyed || this.activity == null || this.activity.isFinishing();
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public Context getApplicationContext() {
        return this.appContext;
    }

    @Override
    public T getListener() {
        return this.listener;
    }

    @Override
    public void setListener(T listener) {
        this.listener = listener;
    }
}
