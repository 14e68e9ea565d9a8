// Stand-in for the Toutiao ad SDK's banner ad: a placeholder view (a labelled plain view and a
// dislike button) that reports its clicks, each time it is shown, and the dislike reason picked; a
// click on a download ad downloads its app.
package com.bytedance.sdk.openadsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class TTBannerAd {
    /**
     * Fixed reasons for every ad here, unlike the SDK, which takes the choices from the ad it
     * served.
     */
    private static final String[] DISLIKE_REASONS = {"不感兴趣", "重复出现", "内容质量差"};
    private final View bannerView;
    private final PlaceholderAd ad;
    private AdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTBannerAd(final Context context, final PlaceholderAd ad) {
        this.ad = ad;
        bannerView = PlaceholderAd.view(context, ad.getTitle(), "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(bannerView, ad.getInteractionType());
                }
                ad.reportClick(v);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDislike(context);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(bannerView, ad.getInteractionType());
                }
            }
        });
    }

    private void showDislike(Context context) {
        new AlertDialog.Builder(context)
                .setItems(DISLIKE_REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dislikeCallback != null) {
                            dislikeCallback.onSelected(which, DISLIKE_REASONS[which]);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (dislikeCallback != null) {
                            dislikeCallback.onCancel();
                        }
                    }
                })
                .show();
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        ad.setDownloadListener(listener);
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
