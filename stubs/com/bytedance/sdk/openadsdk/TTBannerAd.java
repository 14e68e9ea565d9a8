// Stand-in for the Toutiao ad SDK's banner ad: a placeholder view (a labelled plain view and a
// dislike button) that reports its clicks, each time it is shown, and the dislike reason picked.
package com.bytedance.sdk.openadsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTBannerAd {
    private static final String[] DISLIKE_REASONS = {"不感兴趣", "重复出现", "内容质量差"};
    private final FrameLayout bannerView;
    private AdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTBannerAd(final Context context, String label) {
        bannerView = new FrameLayout(context);
        final TextView content = new TextView(context);
        content.setText(label);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(0xd8, 0xe6, 0xf5));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(bannerView, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
                }
            }
        });
        bannerView.addView(content, new FrameLayout.LayoutParams(-1, -1));
        TextView dislike = new TextView(context);
        dislike.setText("×");
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDislike(context);
            }
        });
        bannerView.addView(dislike, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reported after the caller has had the chance to set its listener.
                bannerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null && bannerView.isAttachedToWindow()) {
                            interactionListener.onAdShow(bannerView, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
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

    /** The placeholder banner opens no app download, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
