/*
 * Base for list screens that load page by page. onCreateView builds the wait view, the list and a
 * paging footer, and it routes both scrolling and footer taps to loadMore, which calls the
 * subclass's getMoreForList. The subclass then reports back through onGetMoreCompleted,
 * onGetMoreFailed or onNoMore, and each of these clears mLoadingMore and resets the footer. Every
 * trigger checks that flag, so only one page request is in flight at a time. Subclasses drive the
 * wait view through the showWaitView and hideWaitView calls, and scroll paging stays off while the
 * wait view shows.
 */
package com.quadetia.themestore.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.view.widget.WaitingView;

/**
 * A list that loads its data: the wait view covers it until the first load ends, and the paging
 * footer calls getMoreForList() when the list's end shows, until onNoMore(). After a failed page
 * the footer waits for a tap. Once the list has no more pages, getRecommedFooterView() (if any)
 * is shown below it.
 */
public abstract class BaseListLoadingFragment extends Fragment {

    protected ListView mListView;
    protected LayoutInflater mInflator;
    /**
     * Pixel sizes read from resources in onCreateView, for subclasses to pad their rows.
     */
    protected int mTopBottomPadding;
    protected int mNormalPadding;

    private WaitingView mWaitView;
    private View mFootProgress;
    private TextView mFootText;
    /**
     * Starts true, so isDestroyed reports true before the first onCreateView and again after
     * onDestroyView.
     */
    private boolean mDestroyed = true;
    private boolean mLoadingMore;
    private boolean mNoMore;
    /**
     * Set by onGetMoreFailed and cleared by loadMore; while it is set, scrolling no longer loads
     * and only a footer tap does.
     */
    private boolean mMoreFailed;

    protected abstract ListAdapter getListAdapter();

    public abstract void getMoreForList();

    /** The view shown under the list once it has no more pages; none here. */
    public ViewGroup getRecommedFooterView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflator = inflater;
        mDestroyed = false;
        // Reset on every view creation, so a recreated view pages again from a clean state, even
        // after an earlier onNoMore.
        mLoadingMore = mNoMore = mMoreFailed = false;
        View v = inflater.inflate(R.layout.ts_dataloading_fragment, container, false);
        mTopBottomPadding = getResources().getDimensionPixelSize(R.dimen.main_list_top_bottom_item_padding);
        mNormalPadding = getResources().getDimensionPixelSize(R.dimen.main_list_item_vertical_padding);
        mWaitView = (WaitingView) v.findViewById(R.id.ts_wait_view);
        mListView = (ListView) v.findViewById(android.R.id.list);
        View footer = inflater.inflate(R.layout.ts_list_footer, mListView, false);
        mFootProgress = footer.findViewById(R.id.ts_footprogress);
        mFootText = (TextView) footer.findViewById(R.id.ts_loading_text);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap works after a failure, but it is ignored while a page loads or after
                // onNoMore.
                if (!mLoadingMore && !mNoMore) {
                    loadMore();
                }
            }
        });
        // The footer goes in before setAdapter and is not selectable; it counts in the total that
        // the scroll listener sees.
        mListView.addFooterView(footer, null, false);
        mListView.setAdapter(getListAdapter());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Loads when the last row, footer included, is on screen: with first 5, visible 6
                // and total 11, 5 + 6 reaches 11.
                if (total > 0 && first + visible >= total && !isWaitViewShowing()
                        && !mLoadingMore && !mNoMore && !mMoreFailed) {
                    loadMore();
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    private void loadMore() {
        mLoadingMore = true;
        mMoreFailed = false;
        // The footer is set before the request, so a result reported at once from getMoreForList
        // still overwrites it correctly.
        setFooter(true, R.string.theme_list_loading_prompt);
        getMoreForList();
    }

    private void setFooter(boolean progress, int textRes) {
        mFootProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
        mFootText.setText(textRes);
    }

    protected void onGetMoreCompleted() {
        mLoadingMore = false;
        mMoreFailed = false;
        // The footer keeps its loading look, ready for the next page.
        setFooter(true, R.string.theme_list_loading_prompt);
    }

    protected void onGetMoreFailed() {
        mLoadingMore = false;
        mMoreFailed = true;
        setFooter(false, R.string.click_to_load_more);
    }

    protected void onNoMore() {
        mLoadingMore = false;
        mNoMore = true;
        setFooter(false, R.string.theme_loading_empth_prompt);
        ViewGroup recommend = getRecommedFooterView();
        // The paging footer is the first footer; the count check keeps repeated calls from adding
        // the recommend view twice.
        if (recommend != null && mListView.getFooterViewsCount() < 2) {
            mListView.addFooterView(recommend, null, false);
        }
    }

    protected void showWaitViewProgress(int textRes) {
        mWaitView.setVisibility(View.VISIBLE);
        mWaitView.showProgress(textRes);
    }

    protected void showWaitViewPrompt(int textRes) {
        mWaitView.setVisibility(View.VISIBLE);
        mWaitView.showPrompt(textRes);
    }

    protected void showWaitViewRefushBtn(int promptRes, int btnRes,
                                         WaitingView.RefrushClickListener listener) {
        mWaitView.setVisibility(View.VISIBLE);
        mWaitView.showRefreshButton(promptRes, btnRes, listener);
    }

    protected void hideWaitView() {
        mWaitView.setVisibility(View.GONE);
    }

    protected boolean isWaitViewShowing() {
        // False before onCreateView has found the wait view.
        return mWaitView != null && mWaitView.getVisibility() == View.VISIBLE;
    }
}
