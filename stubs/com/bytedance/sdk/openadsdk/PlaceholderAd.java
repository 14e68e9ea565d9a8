// Stand-in for the Toutiao ad SDK's feed and splash ads, and the ad behind a placeholder banner: a
// placeholder ad for a code id. As a feed ad it gives its label, a one-colour image and its
// interaction type; as a splash ad its view (the label and a skip button) fills its container and
// reports clicks, each show, the skip and the end of the countdown. A click on a download ad
// downloads its app.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

class PlaceholderAd implements TTFeedAd, TTSplashAd {
    static final int SPLASH_MILLIS = 5000;
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGO48ewrAAVNArRZl3mUAAAAAElFTkSuQmCC";
    private final Context context;
    private final String label;
    private final int interactionType;
    private final TTAdManager manager;
    private TTAppDownloadListener downloadListener;
    private AdInteractionListener interactionListener;
    private View splashView;
    private boolean ended;

    PlaceholderAd(Context context, String label, int interactionType, TTAdManager manager) {
        this.context = context;
        this.label = label;
        this.interactionType = interactionType;
        this.manager = manager;
    }

    /**
     * A placeholder ad's view: its label over a plain colour and a corner button; onShow runs each
     * time the view is attached, after the caller has had the chance to set its listeners.
     */
    static FrameLayout view(Context context, String label, String button, View.OnClickListener onClick,
                            View.OnClickListener onButton, final Runnable onShow) {
        final FrameLayout view = new FrameLayout(context);
        TextView content = new TextView(context);
        content.setText(label);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(0xd8, 0xe6, 0xf5));
        content.setOnClickListener(onClick);
        view.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView corner = new TextView(context);
        corner.setText(button);
        corner.setOnClickListener(onButton);
        view.addView(corner, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.isAttachedToWindow()) {
                            onShow.run();
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public String getDescription() {
        return "Placeholder ad";
    }

    @Override
    public String getImageUrl() {
        return IMAGE;
    }

    @Override
    public int getInteractionType() {
        return interactionType;
    }

    /** The placeholder download needs no activity. */
    @Override
    public void setActivityForDownloadApp(Activity activity) {
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public void reportShow(View view) {
    }

    @Override
    public void reportClick(View view) {
        if (interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            manager.download(label, downloadListener);
        }
    }

    @Override
    public View getSplashView() {
        if (splashView == null) {
            splashView = view(context, label, "跳过", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(splashView, interactionType);
                    }
                    reportClick(v);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null && !ended) {
                        ended = true;
                        interactionListener.onAdSkip();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(splashView, interactionType);
                    }
                    splashView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (interactionListener != null && !ended) {
                                ended = true;
                                interactionListener.onAdTimeOver();
                            }
                        }
                    }, SPLASH_MILLIS);
                }
            });
            splashView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return splashView;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }
}
