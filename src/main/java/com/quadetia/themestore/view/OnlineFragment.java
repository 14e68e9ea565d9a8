/*
 * Builds the theme store's online home list. Its first rows are a rotating top banner, category
 * shortcuts, a pair of center banners, a slot image and a prompt; theme rows of three covers
 * follow, with single banners mixed in, and a footer holds paired recommendation banners. loadData
 * and loadOnlineData ask the managers for models, online themes, banners and albums. The results
 * land in DataPool and come back through one ManagerCallback, which sorts banners into three lists
 * and refreshes the adapter. On every getView the adapter reads DataPool and those lists; the
 * image loads it starts report back through one image callback, which pushes each bitmap into
 * whichever visible row or footer row shows that url. A connectivity receiver and a DataPool
 * observer, registered in onCreateView and removed in onDestroyView, trigger reloads and redraws
 * in between.
 */
package com.quadetia.themestore.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.velvotia.appstore.AppStoreWrapper;
import com.velvotia.appstore.view.activity.PageActivity;
import com.umeng.analytics.MobclickAgent;
import com.quadetia.themestore.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.conn.behavior.BehaviorEx;
import com.quadetia.themestore.conn.behavior.BehaviorLogManager;
import com.quadetia.themestore.data.Banner;
import com.quadetia.themestore.data.BaseInfo;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ResourceModel;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.manager.BaseManager;
import com.quadetia.themestore.manager.BusinessManager;
import com.quadetia.themestore.manager.FontManager;
import com.quadetia.themestore.manager.ManagerCallback;
import com.quadetia.themestore.manager.RingtoneManager;
import com.quadetia.themestore.manager.ThemeManager;
import com.quadetia.themestore.manager.WallpaperManager;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.BitmapUtil;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.utils.Utils;
import com.quadetia.themestore.view.font.FontActivity;
import com.quadetia.themestore.view.lockscreen.LockScreenActivity;
import com.quadetia.themestore.view.theme.ThemeActivity;
import com.quadetia.themestore.view.wallpaper.WallpaperActivity;
import com.quadetia.themestore.view.widget.WaitingView;

import java.util.ArrayList;

/**
 * Shared through getInstance. The constructor runs init, so every callback and listener exists
 * before any view is created or any load is started.
 */
public class OnlineFragment extends BaseListLoadingFragment {

    /**
     * Created in getListAdapter. The result callback, the pool observer and the bind helpers all
     * call notifyDataSetChanged or getCount on it, so they rely on that having run first.
     */
    private MainOnlineAdapter mAdapter;
    private DataPool mDataPool;
    /**
     * One callback is handed to every manager load in this class. onSuccess and onFailure branch
     * on the result type (banner, online theme or model), so any other result type reaches neither
     * branch.
     */
    private ManagerCallback mTaskCallback;
    private BusinessManager mBusinessManager;
    private ThemeManager mThemeManager;
    private static OnlineFragment sInstance = null;
    private DataPool.DataObserver mDataObserver;
    private AsynTaskManager.ImageLoadCallBack mImageCallback;
    private WaitingView.RefrushClickListener mRefushBtnListener;// waitview重新加载按钮点击监听

    private ListTopBannerView.BannerClickListener mTopBannerClickListener;
    private SingleBannerView.BannerClickListener mSingleBannerClickListener;
    private ListCenterBannerView.BannerClickListener mCenterBannerClickListener;
    private MainListItemView.ItemClickListener mThemeItemClickListener;
    /**
     * True while the list is loading with nothing cached, or after the refresh button was pressed.
     * Only then does a failed online theme load show the refresh button; otherwise a failure just
     * ends the load-more footer.
     */
    private boolean mFirstLoading = false;

    // banner
    private ArrayList<Banner> smallBanners = new ArrayList<Banner>();
    // 单个banner
    private ArrayList<Banner> singleBannerList = new ArrayList<Banner>();
    // 底部banner推荐
    private ArrayList<Banner> footerRecommedList = new ArrayList<Banner>();
    /**
     * Inflated once by getRecommedFooterView and kept. Its container rows are removed and rebuilt
     * after each banner result, so they always reflect the latest footerRecommedList.
     */
    private ViewGroup mRecommedView = null;
    /**
     * Looked up only when isShowDisconnectBg held at view creation, so it stays null otherwise.
     * The first banner result hides it, since a banner result means a network request succeeded.
     */
    private ImageView mDisconnectBg = null;
    // 广告实在第一次在最后一个位置,后面的不在更改
    private static int size;
    /**
     * With size, it is set by the first updateTopBanner call that finds a non-null banner list,
     * and it is never reset afterwards. Both are static, so they are shared by every instance of
     * the fragment.
     */
    private static boolean isFirst = true;
    private static final int SINGLE_BANNER_POSITION = 6;

    /**
     * Wires all callbacks and listeners at construction time, before the fragment has a view or an
     * activity.
     */
    public OnlineFragment() {
        init();
    }


    /**
     * Reloads online data whenever a connectivity change leaves mobile data or Wi-Fi connected.
     * Broadcasts reporting a lost connection are ignored, so the current list stays as it is.
     */
    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device lacks, hence the null
            // checks before isConnected.
            NetworkInfo mobNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobNetInfo != null && mobNetInfo.isConnected())
                    || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                loadOnlineData();
            }
        }
    };


    /**
     * Creates the shared callbacks and listeners once. The data and image callbacks check
     * isDestroyed first, so results that arrive after the view is gone are dropped instead of
     * touching a dead list.
     */
    private void init() {
        mDataPool = DataPool.getInstance();
        mBusinessManager = BusinessManager.getInstance();
        mThemeManager = ThemeManager.getInstance();
        mTaskCallback = new ManagerCallback() {
            @Override
            public void onSuccess(int type, int page, int size, boolean isEnd) {
                if (isDestroyed()) {
                    return;
                }
                if (type == BusinessManager.TYPE_BANNER) {
                    // A banner result proves the network works, so the offline picture is hidden.
                    if (mDisconnectBg != null)
                        mDisconnectBg.setVisibility(View.GONE);

                    ArrayList<Banner> data = mDataPool
                            .getBanners(BusinessManager.TYPE_BANNER);
                    // Each result holds all banners, so the lists are sorted afresh from it.
                    singleBannerList.clear();
                    footerRecommedList.clear();
                    smallBanners.clear();

                    // Seeds the single-banner list with one locally created entry, so it has at
                    // least one item after each banner result. Server entries are appended
                    // after it.
                    if (singleBannerList == null
                            || singleBannerList.size() == 0) {
                        Banner bannerAd = new Banner();
                        bannerAd.bannerType = 1234;
                        singleBannerList.add(bannerAd);
                    }
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            Banner b = data.get(i);
                            // Banners are sorted by type and place. Type 0 at place 1 become
                            // single-banner rows, type 1 at place 2 footer pairs, and type 1 at
                            // place 0 center banners. Type 0 at place 0 is read straight from the
                            // pool by updateTopBanner; any other pair is shown nowhere.
                            if (b.bannerType == 0 && b.place == 1) {
                                singleBannerList.add(b);
                            }
                            if (b.bannerType == 1 && b.place == 2) {
                                footerRecommedList.add(b);
                            }
                            if (b.bannerType == 1 && b.place == 0) {
                                smallBanners.add(b);
                            }
                        }
                        // The list is redrawn here only when the result held banners; an empty
                        // result still cleared the lists, and that shows at the next redraw.
                        mAdapter.notifyDataSetChanged();
                    }
                    // A footer built before this result is filled again from it.
                    if (mRecommedView != null) {
                        ((ViewGroup) mRecommedView.findViewById(R.id.container)).removeAllViews();
                        getRecommedFooterView();
                    }
                }

                // Each theme page hides the wait view, or shows the failure prompt when a finished
                // load has no items; otherwise the list is refreshed and paging state is set from
                // isEnd.
                if (type == ThemeManager.TYPE_ONLINE) {
                    if (isEnd && (size == 0) && mAdapter.getCount() == 0) {
                        showWaitViewPrompt(R.string.list_load_failed_prompt);
                    } else {
                        hideWaitView();
                        mAdapter.notifyDataSetChanged();
                        if (isEnd) {
                            onNoMore();
                        } else {
                            onGetMoreCompleted();
                        }
                    }
                }
                // A models result redraws the list so the shortcut row, which requested the models
                // when the pool had none, can now bind them.
                if (type == BaseManager.TYPE_MODEL) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int type, Throwable t, int statusCode, String desp) {
                if (isDestroyed()) {
                    return;
                }
                if (mFirstLoading && type == ThemeManager.TYPE_ONLINE) {
                    showWaitViewRefushBtn(R.string.list_load_failed_prompt, R.string.refush_btn_again,
                            mRefushBtnListener);
                }
                // Any failed request, whatever its type, also reports a failed load-more to the
                // base list.
                onGetMoreFailed();
            }
        };

        // Registered in onCreateView. Pool changes for online themes or banners redraw the list,
        // but not while the wait view is showing, since the list is hidden behind it then.
        mDataObserver = new DataPool.DataObserver() {
            @Override
            public void onChanged(int type) {
                if (isDestroyed()) {
                    return;
                }
                if (type == ThemeManager.TYPE_ONLINE || type == BusinessManager.TYPE_BANNER) {
                    if (!isWaitViewShowing()) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

        };

        // Answers whether a finished download is still wanted, and delivers finished bitmaps. Rows
        // that have scrolled away are no longer children of the list, so they are neither asked
        // nor updated.
        mImageCallback = new AsynTaskManager.ImageLoadCallBack() {
            @Override
            public boolean isNeedToDecode(String url) {
                if (isDestroyed()) {
                    return false;
                }
                // Only rows attached to the list right now are checked; a url that none of them
                // shows is not decoded.
                int childcnt = mListView.getChildCount();
                for (int i = 0; i < childcnt; i++) {
                    View child = mListView.getChildAt(i);
                    if (child instanceof ListTopBannerView) {
                        ListTopBannerView v = (ListTopBannerView) child;
                        if (v.checkUrl(url)) {
                            return true;
                        }
                    } else if (child instanceof MainListItemView) {
                        MainListItemView v = (MainListItemView) child;
                        if (v.checkUrl(url)) {
                            return true;
                        }
                    } else if (child instanceof SingleBannerView) {
                        SingleBannerView v = (SingleBannerView) child;
                        if (v.checkUrl(url)) {
                            return true;
                        }
                    } else if (child instanceof ListCenterBannerView) {
                        ListCenterBannerView v = (ListCenterBannerView) child;
                        if (v.checkUrl(url)) {
                            return true;
                        }
                    } else if (child instanceof ListShortcutView) {
                        // A shortcut row on screen accepts every url without checking it, so while
                        // it is visible each download gets decoded.
                        return true;
                    }
                }
                //底部区域
                int footercnt = ((LinearLayout) getRecommedFooterView().findViewById(R.id.container)).getChildCount();
                for (int i = 0; i < footercnt; i++) {
                    View child = ((LinearLayout) getRecommedFooterView().findViewById(R.id.container)).getChildAt(i);
                    if (child instanceof ListCenterBannerView) {
                        ListCenterBannerView v = (ListCenterBannerView) child;
                        if (v.checkUrl(url)) {
                            return true;
                        }
                    }
                }


                return false;
            }

            @Override
            public void onImageLoadSuccess(String url, Bitmap bitmap) {
                if (isDestroyed()) {
                    return;
                }
                // updateBitmapWithUrl is called on every visible row of a known type; each row
                // compares the url itself.
                int childcnt = mListView.getChildCount();
                for (int i = 0; i < childcnt; i++) {
                    View child = mListView.getChildAt(i);
                    if (child instanceof ListTopBannerView) {
                        ListTopBannerView v = (ListTopBannerView) child;
                        v.updateBitmapWithUrl(url, bitmap);
                    } else if (child instanceof MainListItemView) {
                        MainListItemView v = (MainListItemView) child;
                        v.updateBitmapWithUrl(url, bitmap);
                    } else if (child instanceof SingleBannerView) {
                        SingleBannerView v = (SingleBannerView) child;
                        v.updateBitmapWithUrl(url, bitmap);
                    } else if (child instanceof ListCenterBannerView) {
                        ListCenterBannerView v = (ListCenterBannerView) child;
                        v.updateBitmapWithUrl(url, bitmap);
                    } else if (child instanceof ListShortcutView) {
                        ListShortcutView v = (ListShortcutView) child;
                        v.updateBitmapWithUrl(url, bitmap);
                    }
                }
                //底部区域
                int footercnt = ((LinearLayout) getRecommedFooterView().findViewById(R.id.container)).getChildCount();
                for (int i = 0; i < footercnt; i++) {
                    View child = ((LinearLayout) getRecommedFooterView().findViewById(R.id.container)).getChildAt(i);
                    if (child instanceof ListCenterBannerView) {
                        ListCenterBannerView v = (ListCenterBannerView) child;
                        v.updateBitmapWithUrl(url, bitmap);
                    }
                }

            }

            @Override
            public void onImageLoadFailed(String url, String reason) {

            }

            @Override
            public String getCaller() {
                // The caller name keys this callback inside BitmapUtil, and onDestroyView clears
                // pending callbacks by the same name.
                return OnlineFragment.class.getName();
            }
        };

        mRefushBtnListener = new WaitingView.RefrushClickListener() {

            @Override
            public void onRefushClicked(WaitingView v) {
                // 1.显示等待页面
                showWaitViewProgress(R.string.theme_list_loading_prompt);
                // 2.重新加载数据
                loadData();
                // Marks the reload as a first load again, so a failed theme load offers the
                // refresh button again.
                mFirstLoading = true;

            }
        };
        // Top banner clicks. The local entry of type 123, added by updateTopBanner, opens a fixed
        // external link through ACTION_VIEW. Server banners log action 3 with a ",3,1" suffix and
        // are then routed by startBannerAcitivity.
        mTopBannerClickListener = new ListTopBannerView.BannerClickListener() {
            @Override
            public void onBannerClicked(Banner banner) {
                if(banner.bannerType==123){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("http://openbox.mobilem.360.cn/third/download?downloadUrl" +
                            "=http%3A%2F%2Fshouji.360tpcdn.com%2F180516%2F4e09ba8f237b7ecc9a229b05e420fd88%2Fcom" +
                            ".zhima.wszb_450.apk&softId=3981200&from=ivvi&pname=com.zhima.wszb");
                    intent.setData(content_url);
                    startActivity(intent);
                }else {
                    BehaviorLogManager.getInstance().addBehaviorEx(
                            new BehaviorEx(3,
                                    (banner.id + ",3,1")));
                    startBannerAcitivity(banner);
                }
            }
        };

        // Logs action 3 with the ",3,3" suffix, the same record the center banners write, and then
        // routes the banner.
        mSingleBannerClickListener = new SingleBannerView.BannerClickListener() {

            @Override
            public void onBannerClicked(Banner banner) {
                BehaviorLogManager.getInstance().addBehaviorEx(
                        new BehaviorEx(3,
                                (banner.id + ",3,3")));
                startBannerAcitivity(banner);

            }
        };
        mCenterBannerClickListener = new ListCenterBannerView.BannerClickListener() {
            @Override
            public void onBannerClicked(Banner banner) {
                BehaviorLogManager.getInstance().addBehaviorEx(
                        new BehaviorEx(3,
                                (banner.id + ",3,3")));
                startBannerAcitivity(banner);

            }
        };

    }

    /**
     * Built once and then reused; its rows are built while it has none, and a banner result
     * clears them to have them built again from footerRecommedList.
     */
    public ViewGroup getRecommedFooterView() {

        if (mRecommedView == null) {
            mRecommedView = (ViewGroup) mInflator.inflate(R.layout.ts_onlinefragment_recommed_footerview, null);
        }
        ViewGroup containerview =
                (LinearLayout) mRecommedView.findViewById(R.id.container);
        // Rows are added only while the container is empty, so the repeated calls from the image
        // callback never add duplicates; a banner result empties it first to force a rebuild.
        if (containerview.getChildCount() == 0) {
            // 放入recommed
            for (int i = 0; i < (footerRecommedList.size() + 1) / 2; i++) {

                if (i != (footerRecommedList.size() + 1) / 2 - 1) {
                    containerview.addView(initNormalItem(i));
                } else {
                    // Only the last row of an odd count holds a single banner, on its left.
                    if (footerRecommedList.size() % 2 != 0) {
                        containerview.addView(initSingleLeftItem(i));
                    } else {
                        containerview.addView(initNormalItem(i));
                    }
                }


            }
        }
        return mRecommedView;
    }

    /**
     * Full load: online data plus the locally installed themes, wallpapers, fonts and ringtones,
     * all reported through mTaskCallback.
     */
    private void loadData() {
        // 获取在线数据
        loadOnlineData();
        // 获取本地数据
        mThemeManager.loadLocalThemes(mTaskCallback);
        WallpaperManager.getInstance().loadLocalWallpapers(mTaskCallback);
        FontManager.getInstance().loadLocalFonts(mTaskCallback);
        RingtoneManager.getInstance().loadLocalRingtones(mTaskCallback);

    }

    /**
     * Routes a banner click. The placeholder with id "default" does nothing. A banner with h5 == 1
     * and a non-empty H5Url opens H5Activity; h5 == 2 opens the theme detail; any other opens the
     * wallpaper list or a search-result list.
     */
    private void startBannerAcitivity(Banner banner) {
        if (!banner.id.equals("default")) {
            if (banner.h5 == 1 && banner.H5Url != null && banner.H5Url.length() > 0) {
                Intent intent = new Intent(getActivity(), H5Activity.class);
                // The wallpaper banner of type 1 gets the wallpaper title and the onlinewallpaper
                // mode in place of its own title.
                if (banner.id.equals("wallpaper_banner") && banner.mtype == 1) {
                    intent.putExtra("title", getResources().getString(R.string.title_wallpaper));
                    intent.putExtra("mode", "onlinewallpaper");
                } else {
                    intent.putExtra("title", banner.title);
                }
                intent.putExtra("url", banner.H5Url);
                startActivity(intent);
            } else if (banner.h5 == 2) {
                ThemeManager.getInstance().startThemeDetailActivity(getActivity(), banner);
            } else {
                // 进入banner
                if (banner.id.equals("wallpaper_banner") && banner.mtype == 1) {
                    Intent intent = new Intent(getActivity(), WallpaperActivity.class);
                    intent.putExtra("islocal", false);
                    startActivity(intent);
                } else {
                    // The list type comes from BusinessManager. The mode follows mtype: 0 gives 3,
                    // 1 gives 4 and 4 gives 7; any other mtype leaves mode unset.
                    int type = BusinessManager.getInstance()
                            .getBannerListType(banner);
                    Intent intent = new Intent(getActivity(),
                            SearchResultActivity.class);
                    intent.putExtra("title", banner.title);
                    if (banner.mtype == 0) {
                        intent.putExtra("mode", 3);
                    } else if (banner.mtype == 1) {
                        intent.putExtra("mode", 4);
                    } else if (banner.mtype == 4) {
                        intent.putExtra("mode", 7);
                    }
                    intent.putExtra("type", type);
                    intent.putExtra("code", banner.id);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Builds a footer row from banners 2i (left) and 2i+1 (right); getRecommedFooterView only
     * passes an i for which both exist. The image callback updates the row later when a download
     * finishes.
     */
    private View initNormalItem(int i) {
        Banner temp1;
        Banner temp2;
        Bitmap bmp1;
        Bitmap bmp2;
        temp1 = footerRecommedList.get(i * 2);
        temp2 = footerRecommedList.get(i * 2 + 1);

        bmp1 = BitmapUtil.getInstance().getBitmapAsync(temp1.url,
                mImageCallback);

        bmp2 = BitmapUtil.getInstance().getBitmapAsync(temp2.url,
                mImageCallback);


        ListCenterBannerView subview = new ListCenterBannerView(getActivity());

        subview.setBannerClickListener(mCenterBannerClickListener);
        subview.setLeftBanner(temp1, bmp1);
        subview.setRightBanner(temp2, bmp2);


        return subview;

    }

    /**
     * Footer row for the last banner of an odd count, index 2i, with only the left half filled.
     */
    private View initSingleLeftItem(int i) {
        Banner temp1;
        Bitmap bmp1;
        temp1 = footerRecommedList.get(i * 2);

        bmp1 = BitmapUtil.getInstance().getBitmapAsync(temp1.url,
                mImageCallback);


        ListCenterBannerView subview = new ListCenterBannerView(getActivity());

        subview.setBannerClickListener(mCenterBannerClickListener);


        subview.setLeftBanner(temp1, bmp1);

        return subview;
    }

    /**
     * 加载在线数据
     */
    private void loadOnlineData() {
        // Models, page 1 of the online themes, banners and albums are requested together; each
        // result comes back to mTaskCallback tagged with its type.
        BaseManager.getInstance().loadModel(mTaskCallback);
        mThemeManager.loadOnlineThemes("", "", "", 1, "", mTaskCallback);
        mBusinessManager.loadBanners(-1, mTaskCallback);
        mBusinessManager.loadAlbums(-1, mTaskCallback);
    }

    /**
     * Returns the one fragment shared by all callers, created on first use with a double check
     * under the class lock.
     */
    public static OnlineFragment getInstance() {
        if (sInstance == null) {
            synchronized (OnlineFragment.class) {
                if (sInstance == null) {
                    sInstance = new OnlineFragment();
                }
            }
        }
        return sInstance;
    }

    /**
     * Undoes what onCreateView registered: the pool observer, the connectivity receiver and any
     * pending image callbacks filed under this fragment's caller name.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataPool.getInstance().unregisterDataObserver(mDataObserver);
        // unregisterReceiver throws when the receiver is not registered; the exception is
        // swallowed so teardown continues.
        try {
            getActivity().unregisterReceiver(mConnectionReceiver);
        } catch (Exception e) {

        }
        BitmapUtil.getInstance().clearCallerCallback(
                mImageCallback.getCaller());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session opened in onResume under the same page name.
        MobclickAgent.onPageEnd("OnlineFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts an analytics page session, closed again in onPause.
        MobclickAgent.onPageStart("OnlineFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // 判断并设置是否获取在线数据
        ArrayList<ThemeInfo> array = mDataPool
                .getThemeInfos(ThemeManager.TYPE_ONLINE);
        // Cached online themes skip the initial load and the wait view. Otherwise everything is
        // loaded and a progress view covers the list until the first result or failure.
        if (array != null && array.size() != 0) {
            hideWaitView();
            mFirstLoading = false;
            mAdapter.notifyDataSetChanged();
        } else {
            mFirstLoading = true;
            loadData();
            // 1.显示等待页面
            showWaitViewProgress(R.string.loading);
        }
        // 向DataPool中注册数据监听
        DataPool.getInstance().registerDataObserver(mDataObserver);

        // 注册网络链接监听
        IntentFilter intentFilter = new IntentFilter();
        // Connectivity changes reach mConnectionReceiver for as long as the view exists.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mConnectionReceiver, intentFilter);
        // The offline picture appears only under the conditions of isShowDisconnectBg. Two
        // channels get their own image, and all others keep the layout's. Tapping it retries the
        // full load when a network is up, or shows a toast otherwise.
        if (isShowDisconnectBg()) {
            mDisconnectBg = (ImageView) v.findViewById(R.id.disconnect_bg);
            if(WrapperImpl.getInstance().getChannel().equals("sharp_taiwan")){
                mDisconnectBg.setImageResource(R.drawable.ts_disconnect_bg_tw);
            }
            else if(WrapperImpl.getInstance().getChannel().equals("sharp_se_asia")){
                mDisconnectBg.setImageResource(R.drawable.ts_disconnect_bg_ww);
            }
            mDisconnectBg.setVisibility(View.VISIBLE);
            mDisconnectBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        loadData();
                    }
                }
            });
        }
        return v;
    }

    /**
     * Called by the base list to get its adapter; this is where mAdapter is created.
     */
    @Override
    protected ListAdapter getListAdapter() {
        mAdapter = new MainOnlineAdapter();
        return mAdapter;
    }

    /**
     * Load-more request from the base list, with the same arguments as the first online theme
     * load.
     */
    @Override
    public void getMoreForList() {
        mThemeManager.loadOnlineThemes("", "", "", 1, "", mTaskCallback);
    }

    /**
     * Adapter over DataPool's online themes and the fragment's banner lists. getItem returns null
     * and getItemId returns 0, so each row is built from its position alone.
     */
    private class MainOnlineAdapter extends BaseAdapter {

        /**
         * Each fixed row counts as one; together with SLOT_CNT they make the five rows that come
         * before the theme area.
         */
        private static final int TOP_BANNER_ITEM_CNT = 1;
        private static final int TOP_SHORTCUT_ITEM_CNT = 1;
        private static final int CENTER_BANNER_CNT = 1;
        private static final int PROMPT_ITEM_CNT = 1;
        private static final int SLOT_CNT = 1;

        private static final int TYPE_TOP_BANNER = 0;
        private static final int TYPE_PROMPT = 1;
        private static final int TYPE_THEME_ITEM = 2;
        private static final int TYPE_SHORTCUT = 3;
        private static final int TYPE_SINGLE_BANNER = 4;
        private static final int TYPE_CENTER_BANNER = 5;
        private static final int TYPE_SLOT = 6;
        // banner
        private static final int TOP_BANNER_POSITION = 0;
        private static final int TOP_SHORTCUT_POSITION = 1;
        private static final int CENTER_BANNER_POSITION = 2;
        private static final int SLOT_POSITION = 3;
        private static final int THEME_PROMPT_POSITION = 4;

        /**
         * Must match the seven type ids 0–6. The list keeps one recycle pool per type and hands
         * getView a convertView of the same type.
         */
        private int TYPE_CNT = 7;

        @Override
        public int getCount() {
            // Five fixed rows, one row per single banner and one per three themes. With 10 themes
            // and 2 single banners that is 5 + 2 + 4 = 11 rows.
            int themecnt = getThemeItemCnt();
            int singlebannercnt = singleBannerList.size();
            return TOP_BANNER_ITEM_CNT + TOP_SHORTCUT_ITEM_CNT + PROMPT_ITEM_CNT + CENTER_BANNER_CNT + singlebannercnt
                    + SLOT_CNT + themecnt;
        }

        private int getThemeItemCnt() {
            int themecnt = getThemeCount();
            // Rounds up: 7 themes give (7-1)/3+1 = 3 rows, and zero themes give none.
            return themecnt == 0 ? 0 : (themecnt - 1) / 3 + 1;
        }

        private int getThemeCount() {
            ArrayList<ThemeInfo> themedata = mDataPool
                    .getThemeInfos(ThemeManager.TYPE_ONLINE);
            return themedata == null ? 0 : themedata.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_CNT;
        }

        /**
         * Row layout: positions 0–4 are fixed rows (top banner, shortcuts, center banner, slot
         * image, prompt). From position 5 on, every sixth row counting from the prompt (10, 16,
         * 22, …) is a single-banner row while singleBannerList still has an entry for it. All
         * other rows are theme rows.
         */
        @Override
        public int getItemViewType(int position) {
            int type = 0;
            if (TOP_BANNER_POSITION == position) {
                type = TYPE_TOP_BANNER;
            } else if (TOP_SHORTCUT_POSITION == position) {
                type = TYPE_SHORTCUT;
            } else if (THEME_PROMPT_POSITION == position) {
                type = TYPE_PROMPT;
            } else if (CENTER_BANNER_POSITION == position) {
                type = TYPE_CENTER_BANNER;
            } else if (SLOT_POSITION == position) {
                type = TYPE_SLOT;
            } else {
                // 加入分界
                int real = (position + 1 - 5) % (3 + 3);
                if (real == 0) {
                    // 控制banner
                    int num = (position + 1 - 5)
                            / (3 + 3) - 1;
                    if (num > singleBannerList.size() - 1) {
                        type = TYPE_THEME_ITEM;
                    } else {
                        type = TYPE_SINGLE_BANNER;
                    }
                } else {
                    type = TYPE_THEME_ITEM;
                }
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The type decides which view class convertView must be, and the list only recycles
            // views of the same type, so the casts below hold.
            int type = getItemViewType(position);
            Context context = getActivity();
            View retView = null;
            // Each branch reuses convertView when it has one and sets layout params and listeners
            // only on a new view; the data is bound again on every call.
            if (type == TYPE_TOP_BANNER) {
                ListTopBannerView view = (ListTopBannerView) convertView;
                if (view == null) {
                    view = new ListTopBannerView(context);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    view.setBannerClickListener(mTopBannerClickListener);
                }
                updateTopBanner(view);
                // Every bind refills the banners and switches auto-flipping on again.
                view.setAutoFlipBanner(true);
                retView = view;
            } else if (type == TYPE_SHORTCUT) {
                ListShortcutView view = (ListShortcutView) convertView;
                if (view == null) {
                    view = new ListShortcutView(context);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                }
                updateTopShortcutView(view);
                retView = view;
            } else if (type == TYPE_CENTER_BANNER) {
                ListCenterBannerView view = (ListCenterBannerView) convertView;
                if (view == null) {
                    view = new ListCenterBannerView(context);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    view.setBannerClickListener(mCenterBannerClickListener);
                }
                updateCenterBannerView(view);
                retView = view;
            } else if (type == TYPE_SLOT) {
                ImageView view = (ImageView) convertView;
                // The slot picture never changes, so it is decoded only when the view is first
                // created; reused views keep it.
                if (view == null) {
                    view = new ImageView(getActivity());

                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);

                    view.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.ts_mainlist_slot));
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setLayoutParams(lp);
                    view.setPadding(
                            0,
                            getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.main_list_center_banner_toppadding),
                            0, 0);
                }
                retView = view;
            } else if (type == TYPE_PROMPT) {
                ListPromptView view = (ListPromptView) convertView;
                if (view == null) {
                    view = new ListPromptView(context);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                }
                updateThemePromptView(view);
                retView = view;
            } else if (type == TYPE_THEME_ITEM) {
                MainListItemView view = (MainListItemView) convertView;
                if (view == null) {
                    view = new MainListItemView(getActivity());
                    view.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                }
                updateThemeView(position, view);
                retView = view;
                // Action 22 with the row position is logged each time a theme row is bound,
                // including when it scrolls back into view.
                BehaviorLogManager.getInstance().addBehaviorEx(
                        new BehaviorEx(
                                22,
                                ("" + position)));
            } else if (type == TYPE_SINGLE_BANNER) {
                SingleBannerView view = (SingleBannerView) convertView;
                if (view == null) {
                    view = new SingleBannerView(getActivity());
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    view.setBannerClickListener(mSingleBannerClickListener);
                }
                // The row's banner, numbered as in getItemViewType; the local entry (1234) shows
                // the bundled ad and opens its page, server banners their image and target.
                final Banner banner = singleBannerList.get((position + 1 - 5) / (3 + 3) - 1);
                // The local entry decodes the bundled ad picture on every bind; server banners ask
                // BitmapUtil for theirs.
                Bitmap bmp = banner.bannerType != 1234 ? BitmapUtil.getInstance().getBitmapAsync(banner.url, mImageCallback)
                        : BitmapFactory.decodeResource(getResources(),R.drawable.ad_listbanner);
                view.addTopBanner(banner, bmp);
                // The click listener is set on every bind so it refers to this row's current
                // banner, not the banner of an earlier use of the recycled view.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.bannerType != 1234) {
                            mSingleBannerClickListener.onBannerClicked(banner);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse("https://campaign.example/minisite/page12");
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
                retView = view;
            }
            return retView;
        }
    }

    /**
     * True only when the wrapper reports isSharp, no network is connected and nothing is cached:
     * no models, no banners and no online themes in the pool. Any one of these being false clears
     * it.
     */
    private boolean isShowDisconnectBg() {
        boolean show = true;
        if (!WrapperImpl.getInstance().isSharp())
            show = false;
        if (Utils.isNetworkConnected(getActivity()))
            show = false;
        if (DataPool.getInstance().getModels() != null && DataPool.getInstance().getModels().size() > 0)
            show = false;
        if (DataPool.getInstance().getBanners(BusinessManager.TYPE_BANNER) != null && DataPool.getInstance()
                .getBanners(BusinessManager.TYPE_BANNER).size() > 0)
            show = false;
        if (DataPool.getInstance().getThemeInfos(ThemeManager.TYPE_ONLINE) != null && DataPool
                .getInstance().getThemeInfos(ThemeManager.TYPE_ONLINE).size() > 0)
            show = false;
        return show;
    }

    /**
     * The first call that finds a banner list stores its size plus one in the static size. While
     * the list is shorter than that, one local entry of type 123 is appended to the list
     * getBanners returned. With 3 server banners, size becomes 4 and the entry makes the list 4
     * long, so later binds over that list add nothing more.
     */
    private void updateTopBanner(ListTopBannerView view) {
        ArrayList<Banner> banners = mDataPool
                .getBanners(BusinessManager.TYPE_BANNER);
        if(banners!=null&&isFirst){
            size=banners.size()+1;
            isFirst=false;
        }
        if (banners != null && banners.size() != 0) {
            view.cleanTopBanner();
            if(banners.size()<size){
                Banner bannerAd = new Banner();
                bannerAd.bannerType=123;
                banners.add(bannerAd);
            }
            Bitmap adBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ad_topbanner);
            // Only type 0 banners at place 0 and the local entry reach the view. The ad picture is
            // decoded once per bind, before the loop.
            for (Banner b : banners) {
                Bitmap bmp = BitmapUtil.getInstance()
                        .getBitmapAsync(b.url,
                                mImageCallback);
                if (b.bannerType == 0 && b.place == 0)
                    view.addTopBanner(b, bmp);
                else if(b.bannerType==123){
                    view.addTopBanner(b,adBmp);
                }
            }
        } else {
            // With no banners yet, one placeholder with id "default" is shown;
            // startBannerAcitivity ignores clicks on it.
            Banner defaultbanner = getDefaultBanner();
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ts_default_banner);
            view.cleanTopBanner();
            view.addTopBanner(defaultbanner, bmp);
        }
    }

    private Banner getDefaultBanner() {
        Banner dft = new Banner();
        dft.id = "default";
        dft.title = "default";
        return dft;
    }

    /**
     * The first matching banner fills the left half and each later one the right, so with three
     * entries the third replaces the second. An empty list sets nothing.
     */
    private void updateCenterBannerView(ListCenterBannerView view) {
        if (smallBanners != null && smallBanners.size() != 0) {
            boolean leftalbumseted = false;
            for (Banner b : smallBanners) {
                Bitmap bmp = BitmapUtil
                        .getInstance()
                        .getBitmapAsync(b.url,
                                mImageCallback);
                if (b.bannerType == 1 && b.place == 0)
                    if (leftalbumseted) {
                        view.setRightBanner(b, bmp);
                    } else {
                        view.setLeftBanner(b, bmp);
                        leftalbumseted = true;
                    }
            }
        }
    }

    /**
     * Shortcut bind: one shortcut per model, in pool order. With no models, a model load is
     * requested, and its result redraws the list.
     */
    private void updateTopShortcutView(ListShortcutView view) {
        ArrayList<ResourceModel> mModels = DataPool.getInstance().getModels();
        if (mModels != null && mModels.size() != 0) {
            for (int i = 0; i < mModels.size(); i++) {
                iniShortcutViewItem(i, view, mModels);
            }
            view.setShortCutClickListener(new ListShortcutView.ShortCutClickListener() {
                @Override
                public void onShortCutClicked(ListShortcutView.ShortCut sc) {
                    // The codes come from iniShortcutViewItem; a code that no branch matches does
                    // nothing.
                    int type = sc.getType();
                    if (type == 999) {
                        startThemeListActivity();
                    } else if (type == 1200) {
                        startWallpaperListActivity();
                    } else if (type == 5999) {
                        startLockscreenActivity();
                    } else if (type == 7999) {
                        startFontActivity();
                    } else if (type == 8999) {
                        startRingtoneActivity();
                    } else if (type == 2147483646) {
                        startSettingsActivity();
                    } else if (type == 2147483645) {
                        Intent intent = new Intent(getActivity(),
                                H5Activity.class);
                        intent.putExtra("title", sc.getName());
                        intent.putExtra("url", sc.getUrl());
                        getActivity().startActivity(intent);
                    } else if (type == 2147483644) {
                        // An AppStoreWrapper is constructed with the application context just
                        // before the app page opens; the instance itself is not kept.
                        new AppStoreWrapper(
                                getActivity().getApplicationContext());
                        Intent intent = new Intent(
                                getActivity(),
                                PageActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            });
        } else {
            BaseManager.getInstance().loadModel(mTaskCallback);
        }
    }

    /**
     * Builds one shortcut from a model. The icon is set only when getBitmapAsync returned a
     * bitmap; otherwise the image callback updates the row later. The model's type string picks
     * the click code, and an unlisted type leaves it unset.
     */
    private void iniShortcutViewItem(int i, ListShortcutView view,
                                     ArrayList<ResourceModel> mModels) {
        Bitmap bitmap = BitmapUtil
                .getInstance()
                .getBitmapAsync(mModels.get(i).img_url,
                        mImageCallback);
        Drawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(getResources(), bitmap);
        }
        ListShortcutView.ShortCut sc = new ListShortcutView.ShortCut(drawable, mModels.get(i).title,
                mModels.get(i).img_url, mModels.get(i).url);
        switch (mModels.get(i).type) {
            case "themes":
                sc.setType(999);
                break;
            case "wallpapers":
                sc.setType(1200);
                break;
            case "lockscreens":
                sc.setType(5999);
                break;
            case "fonts":
                sc.setType(7999);
                break;
            case "ringtones":
                sc.setType(8999);
                break;
            case "settings":
                sc.setType(2147483646);
                break;
            case "url":
                sc.setType(2147483645);
                break;
            case "apps":
                sc.setType(2147483644);
                break;
            default:
                break;
        }
        view.addShortcut(sc);
    }

    private void startThemeListActivity() {
        Context context = getActivity();
        Intent intent = new Intent(context, ThemeActivity.class);
        context.startActivity(intent);
    }

    private void startWallpaperListActivity() {
        // Nothing opens when Utils.isTestServer is true. Otherwise Properties chooses between the
        // H5 page and the online wallpaper list.
        if (!Utils.isTestServer()) {
            if (Properties.IS_WALLPAPER_H5) {
                Intent intent = new Intent(WrapperImpl.getInstance().getContext(), H5Activity.class);
                intent.putExtra("title", getString(R.string.title_wallpaper));
                intent.putExtra("mode", "onlinewallpaper");
                intent.putExtra("url", Properties.WALLPAPER_H5_URL);
                startActivity(intent);
            } else {
                Intent intent = new Intent(WrapperImpl.getInstance().getContext(), WallpaperActivity.class);
                intent.putExtra("islocal", false);
                startActivity(intent);
            }
        }
    }

    private void startLockscreenActivity() {
        Context context = getActivity();
        Intent intent = new Intent(context, LockScreenActivity.class);
        context.startActivity(intent);
    }

    private void startFontActivity() {
        // Properties.IS_FONT_H5 chooses between the H5 font page and FontActivity.
        if (Properties.IS_FONT_H5) {
            Intent intent = new Intent(WrapperImpl.getInstance().getContext(), H5Activity.class);
            intent.putExtra("title", getString(R.string.title_font));
            intent.putExtra("mode", "onlinefont");
            intent.putExtra("url", Properties.FONT_H5_URL);
            startActivity(intent);
        } else {
            Context context = getActivity();
            Intent intent = new Intent(context, FontActivity.class);
            context.startActivity(intent);
        }

    }

    private void startRingtoneActivity() {
        // Opens the H5 ringtone page only when Properties.IS_RINGTONE_H5 is set; with it unset,
        // the click opens nothing.
        if (Properties.IS_RINGTONE_H5) {
            Intent intent = new Intent(WrapperImpl.getInstance().getContext(), H5Activity.class);
            intent.putExtra("title", getString(R.string.title_ringtone));
            intent.putExtra("mode", "onlineringtone");
            intent.putExtra("url", Properties.RINGTONE_H5_URL);
            startActivity(intent);
        }
    }

    private void startSettingsActivity() {
        Context context = getActivity();
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    private void updateThemePromptView(ListPromptView view) {
        // The prompt text depends on the wrapper's lockscreen flag.
        if (WrapperImpl.getInstance().isAlphaGoLockscreen()) {
            view.setPromptText(R.string.detaile_recommend_title);
        } else {
            view.setPromptText(R.string.title_commend_theme);
        }
    }

    private void updateThemeView(int position, MainListItemView view) {
        if (mThemeItemClickListener == null) {
            // Created once and shared by all theme rows. Entries whose waresname equals the marker
            // string open a fixed download link through ACTION_VIEW; all others open the theme
            // detail with the "online" source.
            mThemeItemClickListener = new MainListItemView.ItemClickListener() {
                @Override
                public void onItemClicked(BaseInfo themeitem) {
                    if(themeitem.waresname.equals("广告")){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse("http://static.example" +
                                "/appstore/files/20180412/20180412163100.apk");
                        intent.setData(content_url);
                        startActivity(intent);
                    }else {
                        ThemeManager.getInstance().startThemeDetailActivity(
                                        getActivity(), (ThemeInfo) themeitem, "online");
                    }
                }
            };
        }

        // The theme row index is the position minus the five fixed rows and the single banners
        // above it, capped at how many exist. Position 11 with one single banner: 6/6 = 1 banner,
        // index 11 - 5 - 1 = 5, so the row shows themes 15, 16 and 17. Position 9: 5/6 = 0, index
        // 4, themes 12–14.
        int estimateBannerCnt = (position + 1 - 5) / (3 + 3); // 有多少个广告位
        int realBannerCnt = estimateBannerCnt <= singleBannerList.size() ? estimateBannerCnt
                : singleBannerList.size(); // 实际广告个数
        int index = position - MainOnlineAdapter.TOP_BANNER_ITEM_CNT
                - MainOnlineAdapter.TOP_SHORTCUT_ITEM_CNT
                - MainOnlineAdapter.PROMPT_ITEM_CNT
                - MainOnlineAdapter.CENTER_BANNER_CNT - MainOnlineAdapter.SLOT_CNT - realBannerCnt;
        ArrayList<ThemeInfo> themedata = mDataPool
                .getThemeInfos(ThemeManager.TYPE_ONLINE);
        int count = themedata == null ? 0 : themedata.size();
        int i, fstindex = index * 3; // 元素索引
        if (count > fstindex) {
            // Fills up to three cells starting at fstindex and stops at the end of the list; cells
            // left over are emptied below.
            for (i = 0; i < 3 && fstindex < count; i++, fstindex++) {
                ThemeInfo info = themedata.get(fstindex);
                // Entries whose waresname equals the marker string show a bundled picture instead
                // of a downloaded cover.
                if(info.waresname.equals("广告")){
                    Bitmap bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.ad_themebanner);
                    view.updateItem(i,info,bitmap);
                }else {
                    Bitmap bmp = BitmapUtil.getInstance()
                            .getBitmapAsync(
                                    info.cover_url,
                                    mImageCallback);
                    view.updateItem(i, info, bmp);
                }
                // Logs action 7 for each shown theme; any exception from logging is swallowed so
                // the row still binds.
                try {
                    BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(7, info.uid + ",0"));
                } catch (Exception e) {

                }
            }
            if (i < 3)
                for (; i < 3; i++) {
                    view.updateItem(i, null, null);
                }

            // The row that ends exactly at the last theme gets mTopBottomPadding, and every other
            // row mNormalPadding. With 10 themes, row 3 holds theme 9 only; fstindex ends at 10,
            // which equals count.
            if (fstindex == count) {
                view.setPaddingBottom(mTopBottomPadding);
            } else {
                view.setPaddingBottom(mNormalPadding);
            }
        } else {
            // A row past the last theme (a single-banner slot the list never reaches) is emptied.
            for (i = 0; i < 3; i++) {
                view.updateItem(i, null, null);
            }
        }
        view.setOnItemClickListener(mThemeItemClickListener);
    }

}
