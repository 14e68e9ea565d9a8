/*
 * Base for widgets that draw one ad's data in a WebView. The constructor adds the web view and, if
 * asked, a full-size overlay on top; the web view's client calls onRenderFinish whenever a page
 * finishes. Subclasses supply showAd, showImage and clickAdImp, and the ad and data are held
 * through setters. destroy releases the web view and the data, and webView is null afterwards, so
 * subclasses must check it.
 */
package cn.ixdania.admobgensdk.biz.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenAdListener;
import cn.ixdania.admobgensdk.template.AdLogger;

/**
 * A view that renders ad data T of ad E in a web view; onRenderFinish follows each finished page.
 * With addClickOverlay the widget lays a view over itself for taps; else subclasses place their own.
 */
public abstract class AdWidgetBase<T, E extends IADMobGenAd, L extends ADMobGenAdListener> extends RelativeLayout {
    protected WebView webView;
    protected View clickOverlay;
    private E adMobGenAd;
    private T data;

    public AdWidgetBase(Context context, boolean addClickOverlay) {
        super(context);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onRenderFinish();
            }
        });
        // The web view is added first, so the overlay added next is drawn above it.
        addView(webView);
        if (addClickOverlay) {
            clickOverlay = new View(context);
            addView(clickOverlay, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public abstract void showAd(T t);

    /** Loads the data's image itself if the widget does so, returning its URL; else null. */
    public abstract String showImage(T data);

    public abstract void clickAdImp(T data, View view);

    public void setAdMobGenAd(E adMobGenAd) {
        this.adMobGenAd = adMobGenAd;
    }

    public E getAdMobGenAd() {
        return adMobGenAd;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * The default only logs. Subclasses can override it to react to every finished page, and this
     * runs once per page that finishes.
     */
    public void onRenderFinish() {
        AdLogger.log(getLogTag() + "render_finish...");
    }

    public String getLogTag() {
        return getClass().getSimpleName() + "_";
    }

    public void destroy() {
        if (webView != null) {
            // The web view is taken out of the layout before it is destroyed, and then nulled, so
            // later destroy calls skip this block.
            removeView(webView);
            webView.destroy();
            webView = null;
        }
        data = null;
    }
}
