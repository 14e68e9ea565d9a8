/*
 * A FrameLayout that hands its model setup, lifecycle and layout calls to a delegate object. The
 * delegate comes from MainSDK.sMainDexInterface through its getModelViewInterface method when the
 * view is built. Every later call is made by reflection on the delegate's runtime class, so
 * delegate methods are matched only by name and parameter types. If the SDK interface is null, the
 * view still builds, but each forward logs an error and does nothing; if the lookup itself fails,
 * the constructor throws instead. The public methods return false rather than throwing when the
 * delegate is missing or a forwarded call fails.
 */
package com.main.ads.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.main.ads.MainSDK;

import java.io.File;
import java.lang.reflect.Method;

public class ModelView extends FrameLayout {

    /**
     * Delegate returned by getModelViewInterface. It stays null when MainSDK.sMainDexInterface was
     * null at construction, and every method below checks it before forwarding.
     */
    private Object mInterface = null;

    /**
     * Both shorter constructors chain to the three-argument one, so they share its delegate lookup
     * and can throw the same Exception.
     */
    public ModelView(Context context) throws Exception {
        this(context, null);
    }

    public ModelView(Context context, AttributeSet attrs) throws Exception {
        this(context, attrs, 0);
    }

    public ModelView(Context context, AttributeSet attrs, int defStyle) throws Exception {
        super(context, attrs, defStyle);
        if(null != MainSDK.sMainDexInterface) {
            try {
                // getDeclaredMethod only sees methods declared on the runtime class itself, not
                // inherited ones. If that class lacks getModelViewInterface, the
                // NoSuchMethodException lands in the catch below.
                Method method = MainSDK.sMainDexInterface.getClass().getDeclaredMethod("getModelViewInterface");
                if(null != method) {
                    mInterface = method.invoke(MainSDK.sMainDexInterface);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the lookup or the invoke becomes a checked Exception, so building
                // this view can fail outright. A null SDK interface, by contrast, only logs.
                throw new Exception("dex version is too lower to support ModelView");
            }
        } else {
            Log.e("Ads", "ModelView(), MainDexInterface is null");
        }
    }

    /**
     * Rejects a null or empty path before building a File. Any other path goes to the File
     * overload, which also checks that the file exists.
     */
    public final  boolean setModelFile(String model) {
        if (null == model || model.isEmpty()) {
            Log.e("Ads", "ModelView.setModelFile(), model file path unavailable");
            return false;
        }
        return setModelFile(new File(model));
    }

    public final boolean setModelFile(File model) {
        // Existence is checked here, so a path to a missing file returns false without ever
        // reaching the delegate.
        if (null == model || !model.exists()) {
            Log.e("Ads", "ModelView.setModelFile(), model file unavailable");
            return false;
        }
        boolean result = false;
        if (null == mInterface) {
            Log.e("Ads", "ModelView.setModelFile(), interface is null");
        } else {
            try {
                // The delegate receives this FrameLayout as its ViewGroup argument, together with
                // the model file.
                Method m = mInterface.getClass().getDeclaredMethod("setModelFile", ViewGroup.class, File.class);
                if (m != null) {
                    m.setAccessible(true);
                    // The unboxing cast throws if the delegate returns null. That case, a missing
                    // method and an exception from the call itself are all caught, and result
                    // stays false.
                    result = (boolean) m.invoke(mInterface, this, model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the delegate's own boolean answer. False can also mean the delegate is missing or
     * the reflective call failed.
     */
    public final boolean setContentView(View contentView) {
        boolean result = false;
        if (null == mInterface) {
            Log.e("Ads", "ModelView.setContentView(), interface is null");
        } else {
            try {
                Method m = mInterface.getClass().getDeclaredMethod("setContentView", View.class);
                if (m != null) {
                    m.setAccessible(true);
                    result = (boolean) m.invoke(mInterface, contentView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Here true only says the delegate's onStart was found and ran without throwing; whatever that
     * method returns is ignored.
     */
    public final boolean onStart() {
        boolean result = false;
        if (null == mInterface) {
            Log.e("Ads", "ModelView.onStart(), interface is null");
        } else {
            try {
                Method m = mInterface.getClass().getDeclaredMethod("onStart");
                if (m != null) {
                    m.setAccessible(true);
                    m.invoke(mInterface);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same pattern as onStart: true means the delegate's onStop was found and ran without
     * throwing.
     */
    public final boolean onStop() {
        boolean result = false;
        if (null == mInterface) {
            Log.e("Ads", "ModelView.onStop(), interface is null");
        } else {
            try {
                Method m = mInterface.getClass().getDeclaredMethod("onStop");
                if (m != null) {
                    m.setAccessible(true);
                    m.invoke(mInterface);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The delegate reference is not cleared here, so calls made after destroy still reach the same
     * delegate.
     */
    public final boolean destroy() {
        boolean result = false;
        if (null == mInterface) {
            Log.e("Ads", "ModelView.destroy(), interface is null");
        } else {
            try {
                Method m = mInterface.getClass().getDeclaredMethod("destroy");
                if (m != null) {
                    m.setAccessible(true);
                    m.invoke(mInterface);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        // The framework's own attach handling runs first, and only then is the delegate told.
        // Failures are only printed, since this override returns nothing.
        super.onAttachedToWindow();
        if (null == mInterface) {
            Log.e("Ads", "ModelView.onAttachedToWindow(), interface is null");
        } else {
            try {
                Method m = mInterface.getClass().getDeclaredMethod("onAttachedToWindow");
                if (m != null) {
                    m.setAccessible(true);
                    m.invoke(mInterface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The delegate is told after FrameLayout has finished its own detach handling.
        super.onDetachedFromWindow();
        if (null == mInterface) {
            Log.e("Ads", "ModelView.onDetachedFromWindow(), interface is null");
        } else {
            try {
                Method m = mInterface.getClass().getDeclaredMethod("onDetachedFromWindow");
                if (m != null) {
                    m.setAccessible(true);
                    m.invoke(mInterface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this FrameLayout's measured size before the delegate receives the
        // same two specs, so the delegate always runs after measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null == mInterface) {
            Log.e("Ads", "ModelView.onMeasure(), interface is null");
        } else {
            try {
                Method m = mInterface.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
                if (m != null) {
                    m.setAccessible(true);
                    m.invoke(mInterface, widthMeasureSpec, heightMeasureSpec);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The delegate gets the same changed flag and bounds after FrameLayout has laid out its
        // children. With a null delegate, an error is logged on every layout pass.
        super.onLayout(changed, left, top, right, bottom);
        if (null == mInterface) {
            Log.e("Ads", "ModelView.onLayout(), interface is null");
        } else {
            try {
                Method m = mInterface.getClass().getDeclaredMethod("onLayout", boolean.class, int.class, int.class, int.class, int.class);
                if (m != null) {
                    m.setAccessible(true);
                    m.invoke(mInterface, changed, left, top, right, bottom);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
