/*
 * Shows an information ad as HTML in a web view, with an overlay view on top that takes taps. A
 * subclass supplies the data-to-entity mapping and the exposure report. showAd or render builds
 * the HTML from that entity, the platform badge and the layout type. onRenderFinish then marks the
 * view rendered and checks whether the ad view is visible enough. Exposure is reported at most
 * once and needs a callback, and a tap goes first to the callback and then to clickAdImp.
 */
package cn.ixdania.admobgensdk.biz.widget.information;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInformationAdListener;
import cn.ixdania.admobgensdk.biz.widget.AdWidgetBase;
import cn.ixdania.admobgensdk.template.AdLogger;
import cn.ixdania.admobgensdk.template.AdHtmlTemplates;
import cn.ixdania.admobgensdk.entity.ADMobGenInformationEntity;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;

/**
 * T is the ad data type that getData returns and that the subclass hooks receive.
 */
public abstract class ADMobGenInformationCustomBase<T>
        extends AdWidgetBase<T, ADMobGenInformation, ADMobGenInformationAdListener> {

    /**
     * Set only by onRenderFinish and never reset here; once true, showAd and render do nothing.
     */
    private boolean rendered;
    /**
     * Set after onExposure runs, so the exposure report happens at most once per view.
     */
    private boolean exposed;
    /**
     * The view measured in checkExposure; it is taken from the callback and cleared in destroy.
     */
    public View informationAdView;
    private IADMobGenInformationAdCallBack callBack;
    private Handler handler = new Handler();
    /**
     * Reused on every visibility check instead of being allocated each time.
     */
    private Rect visibleRect = new Rect();
    /**
     * Picks the HTML layout in renderEntity; any value other than 1, 3, 4, 5 or 6, including the
     * default 0, gives the standard layout.
     */
    protected int adType = 0;
    /**
     * Compared case-sensitively with "AdMob", "toutiao" and "baidu" to choose a badge; any other
     * value, including the default, gives an empty badge.
     */
    protected String platform = "";

    public ADMobGenInformationCustomBase(Context context) {
        super(context, false);
        // Without a web view, no layout is set and no overlay is added here.
        if (webView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(params);
            // The id lets the overlay's ALIGN_TOP and ALIGN_BOTTOM rules refer to the web view.
            webView.setId(R.id.admobgensdk_web_id);
            clickOverlay = new View(getContext());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            clickOverlay.setLayoutParams(params1);
            // The overlay spans the web view's height and takes its taps.
            params1.addRule(RelativeLayout.ALIGN_TOP, webView.getId());
            params1.addRule(RelativeLayout.ALIGN_BOTTOM, webView.getId());
            addView(clickOverlay);
        }
    }

    @Override
    public final void showAd(T t) {
        // Renders only for a live ad with data that has not finished rendering; the argument is
        // ignored and getData() is used instead.
        if (getAdMobGenAd() != null && !getAdMobGenAd().isDestroy() && !rendered && getData() != null) {

            // The result is discarded, and the base version returns null.
            showImage(getData());
            renderEntity(getInformationEntity(getData()));
        }
    }

    @Override
    public void setAdMobGenAd(ADMobGenInformation aDMobGenInformation) {
        super.setAdMobGenAd(aDMobGenInformation);
        if (webView != null) {
            //web的布局参数设置
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(params);
            // Removing and re-adding the overlay makes it the last child, so it draws above the
            // web view and receives taps first.
            if (clickOverlay != null) {
                removeView(clickOverlay);
                addView(clickOverlay);
                clickOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps after destroy, or before data is present, are dropped.
                        if (getAdMobGenAd() != null && !getAdMobGenAd().isDestroy() && getData() != null) {
                            if (callBack != null) {
                                callBack.onADClick();
                            }
                            clickAdImp(getData(), ADMobGenInformationCustomBase.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * 图片的渲染 子类可以复写 进行自定义的图片渲染
     */
    @Override
    public String showImage(T data) {
        return null;
    }

    @Override
    public void destroy() {
        if (handler != null) {
            // A null token removes every pending callback and message.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        callBack = null;
        informationAdView = null;
        AdLogger.log(getLogTag() + "information_destroy...");
        super.destroy();
    }

    @Override
    public final void onRenderFinish() {
        super.onRenderFinish();
        rendered = true;
        // Visibility is first checked here, once the content has rendered.
        checkExposure();
    }

    /**
     * 用于显示加载的图片 类型
     */
    public void setInfromationAdType(int adType) {
        this.adType = adType;
    }

    /**
     * 用于显示加载之后的广告平台图片，平台logo
     */
    public void setPlatfromstr(String platform) {
        this.platform = platform;
    }

    protected void renderEntity(ADMobGenInformationEntity entity) {
        if (webView == null || entity == null) {
            return;
        }

        // Drops the web view's cached resources, including disk files, before the new HTML is
        // loaded.
        webView.clearCache(true);

        String badge = "";
        if ("AdMob".equals(platform)) {
            badge = AdHtmlTemplates.getAdBadgeDataUri();
        } else if ("toutiao".equals(platform)) {
            badge = AdHtmlTemplates.getLogoDataUri();
        } else if ("baidu".equals(platform)) {
            badge = AdHtmlTemplates.getPlaceholderDataUri();
        }

        // For example, adType 3 loads the side-image layout, while 2 falls through to the standard
        // layout.
        switch (adType) {
            case 1:
                loadHtml(AdHtmlTemplates.buildImageBelowDescriptionHtml(
                        badge,
                        entity.getImageUrl(),
                        entity.getSubTitle(),
                        entity.getTitle()
                ));
                break;
            case 3:
                loadHtml(AdHtmlTemplates.buildSideImageAdHtml(
                        badge,
                        entity.getImageUrl(),
                        entity.getSubTitle(),
                        entity.getTitle()
                ));
                break;
            case 4:
                loadHtml(AdHtmlTemplates.buildContentBoxAdHtml(
                        badge,
                        entity.getImageUrl(),
                        entity.getSubTitle(),
                        entity.getTitle()
                ));
                break;
            case 5:
                loadHtml(AdHtmlTemplates.buildHiddenDescriptionAdHtml(
                        badge,
                        entity.getImageUrl(),
                        entity.getSubTitle(),
                        entity.getTitle()
                ));
                break;
            case 6:
                loadHtml(AdHtmlTemplates.buildHiddenDescriptionAltAdHtml(
                        badge,
                        entity.getImageUrl(),
                        entity.getSubTitle(),
                        entity.getTitle()
                ));
                break;
            default:
                loadHtml(AdHtmlTemplates.buildStandardAdHtml(
                        badge,
                        entity.getImageUrl(),
                        entity.getSubTitle(),
                        entity.getTitle()
                ));
                break;
        }
    }

    private void loadHtml(String html) {
        // A null base URL makes the WebView use about:blank as the page's base.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void setADMobGenInformationAdCallBack(
            IADMobGenInformationAdCallBack callBack) {
        this.callBack = callBack;
        // When the callback or its ad object is null, informationAdView keeps its previous value,
        // and a null view makes checkExposure return early.
        if (callBack != null) {
            if (callBack.getIadMobGenInformation() != null) {
                this.informationAdView = callBack.getIadMobGenInformation().getInformationAdView();
            }
        }
    }

    public final void render() {
        // Only a finished render blocks this; calling it twice before onRenderFinish loads the
        // HTML twice.
        if (rendered) {
            return;
        }
        showAd(null);
    }

    // 广告视图左上角可见且宽高各至少一半可见时才曝光
    private void checkExposure() {
        if (informationAdView == null) {
            return;
        }
        if (getAdMobGenAd() == null || getAdMobGenAd().isDestroy()) {
            return;
        }

        // Reset so that values from an earlier check are not reused.
        visibleRect.set(0, 0, 0, 0);
        informationAdView.getLocalVisibleRect(visibleRect);
        int width = informationAdView.getMeasuredWidth();
        int height = informationAdView.getMeasuredHeight();
        // A view that has not been measured (width or height 0) is never counted as visible.
        if (width > 0 && height > 0) {
            int visibleWidth = visibleRect.right - visibleRect.left;
            int visibleHeight = visibleRect.bottom - visibleRect.top;
            // For a 300x200 view, a visible rect of (0,0,300,120) passes, since 300 >= 150 and 120
            // >= 100. A rect of (0,50,300,200) fails because top is not 0. Integer division makes
            // a width of 301 need only 150.
            if (visibleRect.left == 0 && visibleWidth >= width / 2 && visibleRect.top == 0
                    && visibleHeight >= height / 2) {
                exposure();
            }
        }
    }

    /**
     * 执行曝光
     */
    public void exposure() {
        if (exposed) {
            return;
        }
        if (getAdMobGenAd() == null || getAdMobGenAd().isDestroy()) {
            return;
        }
        // Without a callback or data, nothing is reported and exposed stays false, so a later call
        // can still report.
        if (null != callBack && getData() != null) {
            AdLogger.log(getLogTag() + "_createInformation_onADExposure...");
            onExposure(getData());
            exposed = true;
            //执行完曝光上报之后，再执行回调
            callExposure();
        }
    }

    /**
     * 执行回调
     */
    public void callExposure() {
        // Does not read exposed, so a direct call fires onADExposure again.
        if (getAdMobGenAd() == null || getAdMobGenAd().isDestroy()) {
            return;
        }
        if (callBack != null) {
            callBack.onADExposure();
        }
    }

    /**
     * 获取informationEntity 具体子类实现
     */
    public abstract ADMobGenInformationEntity getInformationEntity(T t);

    /**
     * 曝光 子类实现
     */
    public abstract void onExposure(T t);
}
