/*
 * Inflates its progress, text and button into itself. The show methods switch between three states
 * by toggling the progress and the button, while the host controls this view's own visibility.
 */
package com.quadetia.themestore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetia.themestore.R;

/**
 * Covers a list while it loads: a progress with its text, a prompt alone, or a prompt with a
 * refresh button.
 */
public class WaitingView extends LinearLayout {

    public interface RefrushClickListener {
        void onRefushClicked(WaitingView v);
    }

    private final View mProgress;
    private final TextView mText;
    private final Button mButton;

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // An opaque white background hides the list behind it.
        setBackgroundColor(0xFFFFFFFF);
        // Clickable, so taps on the covered area are taken here and do not reach the views below.
        setClickable(true);
        // Attached to this view, so the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.ts_waiting_layout, this, true);
        mProgress = findViewById(R.id.progress);
        mText = (TextView) findViewById(R.id.text);
        mButton = (Button) findViewById(R.id.button1);
    }

    public void showProgress(int textRes) {
        mProgress.setVisibility(View.VISIBLE);
        mText.setText(textRes);
        mButton.setVisibility(View.GONE);
    }

    public void showPrompt(int textRes) {
        mProgress.setVisibility(View.GONE);
        mText.setText(textRes);
        mButton.setVisibility(View.GONE);
    }

    public void showRefreshButton(int promptRes, int btnRes, final RefrushClickListener listener) {
        // Reuses showPrompt to hide the progress and set the text before the button shows.
        showPrompt(promptRes);
        mButton.setText(btnRes);
        mButton.setVisibility(View.VISIBLE);
        // Each call replaces the button's listener; with a null listener the button does nothing.
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefushClicked(WaitingView.this);
                }
            }
        });
    }
}
