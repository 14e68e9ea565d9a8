// Stand-in for the ad core's model view (ad service): setModelFile shows a readable model file
// in the ModelView (a placeholder naming the file and its size) and answers whether it could;
// a content view is shown over the model; lifecycle and layout calls set its state and bounds.
package com.main.ads.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

public class ModelViewCore {
    private ViewGroup mContainer;
    private View mContent;
    public File model;
    public boolean running;
    public boolean attached;
    public int width, height;

    boolean setModelFile(ViewGroup container, File file) {
        if (!file.isFile() || !file.canRead()) {
            return false;
        }
        destroy();
        mContainer = container;
        model = file;
        TextView placeholder = new TextView(container.getContext());
        placeholder.setText("Model " + file.getName() + " (" + file.length() + " bytes)");
        container.addView(placeholder);
        if (mContent != null) {
            container.addView(mContent);
        }
        return true;
    }

    boolean setContentView(View contentView) {
        if (mContainer != null) {
            mContainer.removeView(mContent);
            mContainer.addView(contentView);
        }
        mContent = contentView;
        return true;
    }

    void onStart() {
        running = model != null;
    }

    void onStop() {
        running = false;
    }

    void destroy() {
        running = false;
        model = null;
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
    }

    void onAttachedToWindow() {
        attached = true;
    }

    void onDetachedFromWindow() {
        attached = false;
    }

    void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    void onLayout(boolean changed, int left, int top, int right, int bottom) {
        width = right - left;
        height = bottom - top;
    }
}
