/*
 * A splash screen view that sits over app startup and tells a WelcomeGoneListener when to dismiss
 * it. While it is built, it picks a brand logo, shows the version, and may add a splash ad (every
 * package except "com.main.zen"). It also takes a list of welcome promotions, both the list
 * returned at once and the list from the later load callback. The first entry whose daily time
 * window contains the current time becomes mWelcome: it sets the dismiss delay, its image is
 * loaded from cache or downloaded, and tapping opens its target. For "com.main.zen", setActivity
 * adds a lock-screen ad instead, and attach or detach starts or tears down the ads.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.main.ads.MainSDK;
import com.main.ads.ad.SplashAdView;
import com.main.ads.ad.SplashAdViewCallBack;
import com.quadetia.themestore.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.conn.behavior.BehaviorEx;
import com.quadetia.themestore.conn.behavior.BehaviorLogManager;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.data.Welcome;
import com.quadetia.themestore.manager.AdsManager;
import com.quadetia.themestore.manager.BusinessManager;
import com.quadetia.themestore.manager.HttpManager;
import com.quadetia.themestore.manager.ManagerCallback;
import com.quadetia.themestore.manager.ThemeManager;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Each path that ends the screen asks the listener for a delay in milliseconds: 0 on skip or
 * click, 5000 when an ad appears, and the entry timeout for a welcome.
 */
public class WelcomeView extends RelativeLayout {

    private Context mContext;
    private ImageView mWelcomeImg;
    private FrameLayout mWelcomeAdContainer;
    private SplashAdView mSplashAdView;
    private TextView skip_txt;
    private Welcome mWelcome;
    private View mSkipLayout;
    /**
     * Stays null until the two-argument constructor assigns it, so callbacks that fire before then
     * schedule nothing.
     */
    private WelcomeGoneListener mWelcomeGoneListener = null;
    private SplashAdView mLockScreenAdView;

    /**
     * Gates every bitmap assignment, so an image decoded while the view is off screen is dropped.
     */
    private boolean isAttachedToWindow = false;

    private Activity activity;

    public WelcomeView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        ViewGroup welcomeView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.ts_welcome_layout, this, true);
        mWelcomeAdContainer = (FrameLayout) welcomeView.findViewById(R.id.welcome_ad_container);
        mWelcomeImg = (ImageView) welcomeView.findViewById(R.id.welcome_ad);
        skip_txt = (TextView) welcomeView.findViewById(R.id.skip_txt);

        ImageView logo = (ImageView) welcomeView.findViewById(R.id.logo_icon);
        // The first matching flag wins, and with no match the layout's own logo drawable stays in
        // place.
        if (WrapperImpl.getInstance().isIVVI()) {
            logo.setImageResource(R.drawable.ts_welcome_logo_ivvi);
        } else if (WrapperImpl.getInstance().isDingkai()) {
            logo.setImageResource(R.drawable.welcome_dk);
        }else if (WrapperImpl.getInstance().isDuoCai()) {
            logo.setImageResource(R.drawable.welcome_duocai);
        }else if (WrapperImpl.getInstance().isTX()) {
            logo.setImageResource(R.drawable.welcome_tx);
        }else if (WrapperImpl.getInstance().isSharp()) {
            logo.setImageResource(R.drawable.ts_welcome_logo_sharp);
        }else if (WrapperImpl.getInstance().isCoolShow()) {
            logo.setImageResource(R.drawable.ts_welcome_logo_coolshow);
        }else if (WrapperImpl.getInstance().isAlphaGo()) {
            // The AlphaGo channel "alphago_lockscreen_moyu" also keeps the layout's logo.
            if (!WrapperImpl.getInstance().getChannel().equals("alphago_lockscreen_moyu")) {
                logo.setImageResource(R.drawable.ts_welcome_logo_normal);
            }
        }

        TextView mVersionText = (TextView) welcomeView.findViewById(R.id.version_text);
        mVersionText.setText("Version V" + WrapperImpl.getInstance().getVersionName());

        mSkipLayout = welcomeView.findViewById(R.id.skip_layout);
        mSkipLayout.setVisibility(View.GONE);
        // Taken once at construction, so a skip logs the milliseconds spent on the screen so far.
        final long curTime = System.currentTimeMillis();
        mSkipLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs event 2 as "title,elapsed", for example "Summer,1800" after 1.8 s, with an
                // empty title when no welcome entry was chosen.
                BehaviorLogManager.getInstance().addBehaviorEx(
                        new BehaviorEx(2, (mWelcome == null ? ""
                                : mWelcome.title)
                                + "," + (System.currentTimeMillis() - curTime)));
                if (mWelcomeGoneListener != null) {
                    mWelcomeGoneListener.onWelcomeGoneDelayed(0);
                }
            }
        });

        if(WrapperImpl.getInstance().isAlphaDuoCai()){
            // The cast needs an Activity context whenever this flag is set, and another Context
            // type throws ClassCastException here.
            loadSouGouAD((Activity) context);
        }

        // "com.main.zen" gets no splash ad here and uses the lock-screen ad from setActivity
        // instead.
        if (!"com.main.zen".equals(mContext.getPackageName()) ){
            mSplashAdView = AdsManager.getInstance().createSplashAdView(mContext, new SplashAdViewCallBack() {
                @Override
                public void onAdPresent(String s) {
                    LogEx.d(s);
                    // An ad that appears reveals the skip button and extends the screen to 5 s
                    // from that moment.
                    mSkipLayout.setVisibility(View.VISIBLE);
                    if (mWelcomeGoneListener != null) {
                        mWelcomeGoneListener.onWelcomeGoneDelayed(5000);
                    }
                }

                @Override
                public void onAdFailed(String s, String s1) {
                    LogEx.d(s);
                }

                @Override
                public void onAdDismissed(String s) {
                    LogEx.d(s);
                }

                @Override
                public void onAdClick(String s) {
                    if (mWelcomeGoneListener != null) {
                        mWelcomeGoneListener.onWelcomeGoneDelayed(0);
                    }
                }
            });
        }

        if (mSplashAdView != null) {
            mWelcomeAdContainer.addView(mSplashAdView);
            if (mWelcomeGoneListener != null) {
                mWelcomeGoneListener.onWelcomeGoneDelayed(5000);
            }
        }

        // The returned list is used at once, and the callback reads DataPool again later, so
        // setWelcomeView can run twice. In the second run the listener may be set, which schedules
        // the dismissal again and reloads the image.
        ArrayList<Welcome> welcomes = BusinessManager.getInstance().loadWelcome2(new ManagerCallback() {
            @Override
            public void onSuccess(int action, int nTotalNum, int nTotalPage, boolean bfinished) {
                ArrayList<Welcome> welcomes = DataPool.getInstance().getWelcomes();
                if (welcomes != null && welcomes.size() > 0) {
                    setWelcomeView(welcomes);
                    mSkipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int action, final Throwable error, final int errorNo, final String strMsg) {
            }
        });

        if (welcomes != null && welcomes.size() > 0) {
            setWelcomeView(welcomes);
            mSkipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadSouGouAD(Activity activity) {
    }

    public WelcomeView(Context context, WelcomeGoneListener listener) {
        this(context, null, 0);
        // The listener is set only after this(...) returns, so the main constructor's calls to it
        // are skipped: the dismissals it schedules for its ad view or a cached welcome entry are
        // scheduled here.
        mWelcomeGoneListener = listener;
        if (mSplashAdView != null) {
            listener.onWelcomeGoneDelayed(5000);
        }
        if (mWelcome != null) {
            listener.onWelcomeGoneDelayed((mWelcome.timeout <= 0 ? 3 : mWelcome.timeout) * 1000);
        }
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes the first entry whose inclusive start..end window contains the current time of day. A
     * window that crosses midnight (start "22:00:00", end "02:00:00") never matches because start
     * exceeds end. If nothing matches, mWelcome keeps any earlier choice.
     */
    private void setWelcomeView(ArrayList<Welcome> welcomes) {
        for (Welcome welcome : welcomes) {
            // Both sides go through parseMillis, so times of day are compared on the same base
            // day, for example "08:00:00" <= "13:05:09" <= "20:00:00" selects the entry.
            if (parseMillis(welcome.show_time_start) <= parseMillis(getNowTimeString())
                    && parseMillis(getNowTimeString()) <= parseMillis(welcome.show_time_end)) {
                mWelcome = welcome;
                break;
            }
        }
        if (mWelcome != null) {
            // Taken when the entry is applied, so a click logs the time elapsed since then.
            final long curTime = System.currentTimeMillis();
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Event 1 marks a tap on the welcome image, using the same "title,elapsed"
                    // text as the skip event.
                    BehaviorLogManager.getInstance().addBehaviorEx(
                            new BehaviorEx(1, (mWelcome == null ? ""
                                    : mWelcome.title)
                                    + "," + (System.currentTimeMillis() - curTime)));
                    startWelcomeActivity(mWelcome);
                    if (mWelcomeGoneListener != null) {
                        mWelcomeGoneListener.onWelcomeGoneDelayed(0);
                    }
                }
            });
            if (mWelcomeGoneListener != null) {
                // A missing or negative timeout becomes 3 and is written back into the entry, so 0
                // gives 3000 ms and 5 gives 5000 ms.
                if (mWelcome.timeout <= 0) {
                    mWelcome.timeout = 3;
                }
                mWelcomeGoneListener.onWelcomeGoneDelayed(mWelcome.timeout * 1000);
            }
            // Naming the file by the MD5 of the image URL maps the same URL to the same cache file
            // across runs.
            String destFile = Properties.CACHE_PATH + Utils.getMd5(mWelcome.imgurl) + ".jpg";
            // 判断是否已经下载过此文件
            mWelcome.img_file_path = destFile;
            if (mWelcome.img_file_path != null && !"".equals(mWelcome.img_file_path)) {
                Bitmap welcomeImg = BitmapFactory.decodeFile(mWelcome.img_file_path);
                // During construction the view is not attached yet, so a cached bitmap is not
                // shown here and the download below runs.
                if (welcomeImg != null && isAttachedToWindow) {
                    mWelcomeImg.setImageBitmap(welcomeImg);
                    // Returning skips the download once a cached image is on screen.
                    return;
                }
            }
            HttpManager.getInstance().createDownloader(mWelcome.title, mWelcome.imgurl,
                    destFile, new HttpManager.DownloadProgressListener() {

                        @Override
                        public void onFailure(Throwable error, int errorNo, String strMsg) {
                        }

                        @Override
                        public void onLoading(long total, long current) {
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File response) {
                            // Records the saved file path on the entry before decoding it, and the
                            // bitmap is shown only if the view is still attached.
                            mWelcome.img_file_path = response.getAbsolutePath();
                            Bitmap welcomeImg = BitmapFactory.decodeFile(mWelcome.img_file_path);
                            if (welcomeImg != null && isAttachedToWindow) {
                                mWelcomeImg.setImageBitmap(welcomeImg);
                            }
                        }
                    }).startDownload();
        }
    }

    /**
     * Reads "HH:mm:ss" into milliseconds on the formatter's fixed base day. Any parse failure,
     * null included, returns 0, which sorts before every valid time.
     */
    private long parseMillis(String date) {
        long dateTime = 0;
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            Date parse = dateFormat.parse(date);
            cal.setTime(parse);
            dateTime = cal.getTimeInMillis();
        } catch (Exception e) {
        }
        return dateTime;
    }

    /**
     * Zero-pads each field to two digits, so 9:05:07 becomes "09:05:07" and matches the pattern
     * parseMillis expects.
     */
    private static String getNowTimeString() {
        Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        int mSecond = c.get(Calendar.SECOND);
        return "" + (mHour >= 10 ? mHour : ("0" + mHour)) + ":"
                + (mMinute >= 10 ? mMinute : ("0" + mMinute)) + ":"
                + (mSecond >= 10 ? mSecond : ("0" + mSecond));
    }

    /**
     * Chooses the target by event code: 1 opens a web page, 2 launches an installed app, 3 opens
     * an album list or a theme detail, and 0 or any other code does nothing. Codes 1 to 3 read
     * event_data without a null check.
     */
    private void startWelcomeActivity(Welcome welcome) {
        if (welcome.event == 1) {
            // An entry without a URL leaves the tap with no destination, though the screen is
            // still dismissed.
            if (welcome.event_data.url != null) {
                Intent intent = new Intent(mContext, H5Activity.class);
                intent.putExtra("url", welcome.event_data.url);
                intent.putExtra("title", welcome.title);
                mContext.startActivity(intent);
            }
        } else if (welcome.event == 2) {
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(welcome.event_data.packagename);
            // A launch intent is null when the package is not installed, and the tap then opens
            // nothing.
            if (intent != null) {
                // NEW_TASK starts the other app in its own task, and the other two flags bring an
                // already running task back to its root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mContext.startActivity(intent);
            }
        } else if (welcome.event == 3) {
            // A mode other than "album" or "detail" opens nothing.
            if (welcome.event_data.mode.equals("album")) {
                Intent intent = new Intent(mContext, SearchResultActivity.class);
                intent.putExtra("title", welcome.title);
                if (welcome.event_data.mtype == 0) {//桌面壁纸专题
                    // An mtype other than 0 or 1 adds no "mode" extra at all.
                    intent.putExtra("mode", 3);
                } else if (welcome.event_data.mtype == 1) {//锁屏壁纸专题
                    intent.putExtra("mode", 4);
                }
                intent.putExtra("type", BusinessManager.TYPE_ALBUM);
                intent.putExtra("code", welcome.event_data.code);
                mContext.startActivity(intent);
            } else if (welcome.event_data.mode.equals("detail")) {
                ThemeInfo themeItem = new ThemeInfo();
                themeItem.uid = welcome.event_data.code;
                // The detail page gets a ThemeInfo that carries only the uid from the entry's
                // code.
                ThemeManager.getInstance().startThemeDetailActivity(mContext, themeItem,
                        "online");
            }
        } else if (welcome.event == 0) {
            // 不作处理
        }
    }

    /**
     * Can be called several times during one showing, and each call passes a delay in
     * milliseconds, with 0 meaning leave now.
     */
    public interface WelcomeGoneListener {
        public void onWelcomeGoneDelayed(long delay);
    }

    /**
     * 锁屏广告
     * @param activity
     */
    public void setActivity(Activity activity) {
        // For any other package this call does nothing.
        if ("com.main.zen".equals(activity.getPackageName())) {
            try {
                final SplashAdViewCallBack adCallBack = new SplashAdViewCallBack() {
                    @Override public void onAdPresent(String s) {
                        // When the ad appears it hides the welcome image, reveals skip and sets a
                        // 5 s dismissal.
                        mWelcomeImg.setVisibility(INVISIBLE);
                        Log.e("WelcomeAd", "s=" + s);
                        mSkipLayout.setVisibility(View.VISIBLE);
                        if (mWelcomeGoneListener != null) {
                            mWelcomeGoneListener.onWelcomeGoneDelayed(5000);
                        }
                    }

                    @Override public void onAdFailed(String s, String s1) {
                        Log.e("WelcomeAd", "onAdFaileds1=" + s1 + "s=" + s);
                    }

                    @Override public void onAdDismissed(String s) {
                        // Closing the lock-screen ad ends the welcome screen at once.
                        if (mWelcomeGoneListener != null) {
                            mWelcomeGoneListener.onWelcomeGoneDelayed(0);
                        }
                    }

                    @Override public void onAdClick(String s) {
                    }
                };
                mLockScreenAdView = new SplashAdView(activity);
                mLockScreenAdView.setAdLoadCallBack(adCallBack);
                HashMap<String, String> adParams = new HashMap<String, String>();
                //接口请求参数
                adParams.put(MainSDK.KEY_MAIN_ADID, "AD_ID_PLACEHOLDER");
                adParams.put(MainSDK.KEY_MAIN_APPID, "APP_ID_PLACEHOLDER");
                String customerParams = "sample_lockscreen";
                mLockScreenAdView.setAdIds(adParams, customerParams);
                mWelcomeAdContainer.addView(mLockScreenAdView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Started here directly because onAttachedToWindow only starts mSplashAdView, and
                // a failure anywhere in this setup is printed and the welcome screen carries on.
                mLockScreenAdView.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before starting the ad, so a download that finishes from now on can show its image.
        this.isAttachedToWindow = true;
        if(mSplashAdView != null){
            mSplashAdView.onStart();
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared first so a download that completes after removal does not touch the view, then
        // both ads are paused before being destroyed.
        this.isAttachedToWindow = false;
        if(mSplashAdView != null){
            mSplashAdView.onPause();
            mSplashAdView.destroy();
        }
        if(mLockScreenAdView != null){
            mLockScreenAdView.onPause();
            mLockScreenAdView.destroy();
        }
    }
}
