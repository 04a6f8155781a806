/*
 * Base screen for paged lists. initViews finds an optional RecyclerView and SwipeRefreshLayout,
 * and initData wires the adapter from createAdapter to load-more, item clicks and pull-to-refresh,
 * then shows a no-network empty view when offline. A refresh resets loadedCount and calls
 * loadData(true); reaching the list end calls loadData(false). A subclass implements loadData by
 * calling requestData, which sends the request through SpeechRepository with lifecycleSubject and
 * routes success to onDataLoaded, where showListData can add the page. openActivity copies the
 * shared extras map into the next Intent and then empties it.
 */
package com.melsanor.school_speech.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsanor.comm_core.helper.EventBusUtils;
import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.comm_core.weight.LoadingDialog;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.event.SelectItem;
import com.melsanor.school_speech.post.SpeechRepository;
import com.melsanor.school_speech.ui.post.PostActivity;
import com.melsanor.school_weight_lib.CustomLoadMoreView;

import java.util.HashMap;
import java.util.List;

public abstract class AppCommonActivity extends TActivity {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public BaseQuickAdapter adapter;

    /**
     * Keys and values that openActivity copies into the next Intent; the map is emptied after each
     * launch.
     */
    public HashMap<String, Object> extras = new HashMap<>();

    /**
     * Items counted as loaded so far; showListData adds 10 per page and onRefresh resets it to 0.
     */
    public int loadedCount = 0;
    public int pageSize = 10;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        extras = null;
    }

    @Override
    public int getLayoutId() {
        // Delegates to the abstract getLayoutResId, so a subclass only has to name its layout.
        return getLayoutResId();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Either view may be missing from a subclass layout; initData checks each for null before
        // use.
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(createLayoutManager());
        }

        // A null adapter, which is the default from createAdapter, skips all load-more and click
        // wiring below.
        adapter = createAdapter();
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            // Load-more fires loadMore, which asks for the next page with loadData(false).
            adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
            //第一次进入页面时的动画
            adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            adapter.setLoadMoreView(new CustomLoadMoreView());
            adapter.setOnItemClickListener(this::onItemClick);
            adapter.setOnItemChildClickListener(this::onItemChildClick);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        }

        // When offline on entry, the spinner is stopped and the empty view gets the str_fresh_net
        // button text, which showEmptyState maps to loadData(true) on tap.
        if (!DimenUtils.isNetworkConnected()) {

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (recyclerView != null){
                showEmptyState(getString(R.string.str_no_net_tip),getString(R.string.str_fresh_net),R.drawable.ic_state_no_net);
            }
            ToastUtils.showShort(R.string.str_no_net_prompts);

        }

    }


    ////////////////////////////////////////////子类继承时需要重写的内容/////////////////////////////////////////

    public void loadData(boolean refresh) {
    }

    /**
     * Called from requestData's success callback with the response data and the same refresh flag;
     * a subclass can pass a page to showListData here.
     */
    public <T> void onDataLoaded(T data, boolean refresh) {
    }

    /**
     * Called from requestData's onException path after the spinner is stopped; the load-more
     * footer is left as it is.
     */
    public void onRequestError(BaseModel model) {
        // need override this method,deal with the error state
    }

    public void onItemClicked(Object item) {
    }

    public void onItemChildClicked(View view, Object item) {
        //need override this method,when you want to use item child views such as delete
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onPostInit() {

    }


    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    public abstract int getLayoutResId();

    public BaseQuickAdapter createAdapter() {
        return null;
    }

    ////////////////////////////////////////////end/////////////////////////////////////////

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's own data list, so the item passed on is the one shown in
        // the tapped row.
        Object item = adapter.getData().get(position);
        onItemClicked(item);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getData().get(position);
        onItemChildClicked(view, item);
    }

    private void loadMore() {
        loadData(false);
    }

    public void onRefresh() {
        // Reset before loading so that showListData counts the first page from zero again.
        loadedCount = 0;
        loadData(true);
    }

    public <T> void requestData(boolean refresh, CommonParamsEntity requestParam) {

        // Without a stored public key no request is sent. initApp is asked to set the app up, the
        // user sees the no-network toast, and the loading dialog, the spinner and, for a load-more
        // call, the footer are all reset so the list is not left waiting.
        if (TextUtils.isEmpty(AppPrefs.getPublicKey())) {
            initApp();
            showToast(R.string.str_no_net_prompts);
            LoadingDialog.hide(this);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (adapter != null && !refresh) {
                adapter.loadMoreFail();
            }

            return;
        }
        // The repository receives lifecycleSubject, which TActivity uses to emit ON_DESTROY when
        // this activity is destroyed.
        SpeechRepository.getInstance()
                .sendRequest(
                        lifecycleSubject,
                        requestParam,
                        new DefaultModelCallbacks<T>() {
                            @Override
                            public void onSuccess(T data) {
                                if (adapter != null) {
                                    // Load-more is turned back on after each success, so a refresh
                                    // can page again after an earlier end.
                                    adapter.setEnableLoadMore(true);
                                }
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                onDataLoaded(data, refresh);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // Only a load-more call marks the footer as failed; a failed
                                // refresh just stops the spinner.
                                if (adapter != null && !refresh) {
                                    adapter.loadMoreFail();
                                }

                            }

                            @Override
                            public void onException(BaseModel error) {
                                super.onException(error);
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                onRequestError(error);
                            }
                        });
    }

    public void openActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(this, activityClass);
        for (String key : extras.keySet()) {

            // Integers become int extras, and any other value is sent in string form, so a Long 5
            // arrives as "5".
            if (extras.get(key) instanceof Integer) {
                int value = (int) extras.get(key);
                intent.putExtra(key, value);
            } else {
                intent.putExtra(key, extras.get(key).toString());
            }

        }
        Log.e("TAG", intent.toUri(Intent.URI_INTENT_SCHEME));
        startActivity(intent);
        // Cleared so that the next launch starts with an empty map.
        extras.clear();

    }


    public <T> void showListData(List<T> data, int totalCount, boolean refresh) {

        // The count grows by 10 per call. With totalCount 25, successive pages bring it to 10, 20
        // and 30, and load-more ends after the third page because 30 >= 25.
        loadedCount += 10;

        // A refresh replaces all rows and, when everything is already loaded, ends load-more with
        // its end view hidden. A load-more call appends rows, closes the footer's loading state,
        // and shows the end view once the total is reached.
        if (refresh) {
            adapter.setNewData(data);
            if (loadedCount >= totalCount) {
                adapter.loadMoreEnd(true);
            }

        } else {

            adapter.addData(data);
            adapter.loadMoreComplete();
            if (loadedCount >= totalCount) {
                adapter.loadMoreEnd();
            }

        }

    }

    public void showEmptyState(String message, String btnText, int imageSrc) {

        // The view is inflated against the RecyclerView's parent for layout params, then set as
        // the adapter's empty view, which the adapter shows while it has no data.
        View stateView = this.getLayoutInflater().inflate(R.layout.state_layout, (ViewGroup) recyclerView.getParent(), false);

        TextView tvState = stateView.findViewById(R.id.tv_state);
        tvState.setText(message);
        TextView tvStateClick = stateView.findViewById(R.id.tv_state_click);
        tvStateClick.setText(btnText);
        ImageView ivState = stateView.findViewById(R.id.iv_state);
        ivState.setImageResource(imageSrc);

        if (adapter != null)
            adapter.setEmptyView(stateView);
        // An empty button text hides the button, so the view shows only the message and the image.
        if (TextUtils.isEmpty(btnText)) {
            tvStateClick.setVisibility(View.GONE);
        } else {
            tvStateClick.setVisibility(View.VISIBLE);
        }
        tvStateClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap action is chosen by matching the button text against three string
                // resources. str_fresh_net reloads, str_go_home posts a SelectItem event and
                // closes this screen, and str_send_post opens PostActivity; any other text does
                // nothing.
                if (tvStateClick.getText().toString().equals(getString(R.string.str_fresh_net))) {
                    loadData(true);
                }
                if (tvStateClick.getText().toString().equals(getString(R.string.str_go_home))) {
                    EventBusUtils.post(new SelectItem());
                    finish();
                }
                if (tvStateClick.getText().toString().equals(getString(R.string.str_send_post))) {
                   startPage(PostActivity.class);
                }
            }
        });


    }


    /**
     * Accepts a string resource id or a String; any other type shows nothing.
     */
    public void showToast(Object content) {
        if (content instanceof Integer) {
            ToastUtils.showShort((Integer) content);
        } else if (content instanceof String) {
            ToastUtils.showShort((String) content);
        }
    }

}
