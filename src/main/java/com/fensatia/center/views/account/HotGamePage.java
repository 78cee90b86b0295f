/*
 * Shows a paged list of games from a remote endpoint, split into a horizontal "chosen" strip and a
 * vertical "hot" list, each row able to open a detail page or start an APK download. onShow and
 * the prev/next clicks both go through cleanList, then getHotGames, which switches to the loading
 * state, sends the request and, in its callback, fills the two lists, wires listeners and updates
 * the pager. changeView then shows exactly one of the loading, no-data or loaded panels. The lists
 * and currentPage are shared between the request callback and changeView.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fensatia.center.page.CenterPage;
import com.fensatia.center.adapter.HotGameChosenItemAdapter;
import com.fensatia.center.adapter.HotGameItemAdapter;
import com.fensatia.center.beans.HotGameBean;
import com.fensatia.center.beans.HotGameChosenBean;
import com.fensatia.center.beans.HotGameResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.IHotGameListener;
import com.fensatia.center.utils.DownLoadUtil;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Package com.fensatia.center.views.account
 * @Description: 热门游戏页面
 */
public class HotGamePage implements View.OnClickListener, CenterPage {

    private Activity mActivity;
    /**
     * Root view inflated once in the constructor and handed to the host through getContent.
     */
    private View content;

    /**
     * State codes accepted by changeView; any other value leaves all three panels hidden.
     */
    private static final int VIEW_LOADING = 0;
    private static final int VIEW_NO_DATA = 1;
    private static final int VIEW_LOADED = 2;
    private LinearLayout ll_noData;
    private LinearLayout ll_loading;
    private AnimationDrawable animationDrawable;


    private ScrollView scrollView;
    // 精选游戏
    private LinearLayout ll_hotGame;
    private RecyclerView rv_hotGameChosen;

    // 热门游戏
    private ListView lv_hotGame;
    /**
     * One-based page number requested from the server; onClick changes it before each reload, and
     * onShow reuses it, so returning to this page reloads the last page viewed.
     */
    private int currentPage = 1;

    private TextView tv_pagePre, tv_page, tv_pageAfter;

    /**
     * Replaced by cleanList, filled by the request callback and read by changeView when building
     * the chosen-games adapter.
     */
    private ArrayList<HotGameChosenBean> hotGameChosenBeanArrayList;

    private ArrayList<HotGameBean> hotGameBeanArrayList;

    private AccountCenter accountCenter;

    /**
     * Takes an AccountCenter so detail pages can be opened and switched through it later;
     * mActivity and accountCenter hold the same object.
     */
    HotGamePage(AccountCenter activity) {
        mActivity = activity;
        accountCenter = activity;

        content = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_hot_game"), null);

        ll_noData = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_no_data"));
        ll_loading = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_loading"));
        ImageView loadingImg = (ImageView) content.findViewById(ResourceUtil.getInstance().getId("gamble_loading_img"));
        // The loading image's drawable is cast to AnimationDrawable so changeView can start and
        // stop it.
        animationDrawable = (AnimationDrawable) loadingImg.getDrawable();

        scrollView = (ScrollView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_sv"));
        ll_hotGame = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_ll_hot_game"));
        rv_hotGameChosen = (RecyclerView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_list_view_chosen"));
        lv_hotGame = (ListView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_list_view_hot"));

        tv_pagePre = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_tv_page_pre"));
        tv_page = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_tv_page"));
        tv_pageAfter = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_tv_page_after"));

        // Only the prev and next labels take clicks; tv_page only displays the "page / total"
        // text.
        tv_pagePre.setOnClickListener(this);
        tv_pageAfter.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        // Sets a no-data look before the request; getHotGames immediately replaces it with the
        // loading panel.
        ll_noData.setVisibility(View.VISIBLE);
        ll_hotGame.setVisibility(View.GONE);
        cleanList();
        getHotGames(currentPage);
    }

    /**
     * 清空列表
     */
    private void cleanList() {
        // 清空集合
        hotGameChosenBeanArrayList = new ArrayList<HotGameChosenBean>();
        // New list objects are assigned instead of clearing the old ones, so an adapter built from
        // an earlier load keeps its own list until changeView builds a new adapter.
        hotGameBeanArrayList = new ArrayList<HotGameBean>();
        // 滚动位置滚动到最上面
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * 切换view、根据状态
     *
     * @param viewState 状态值
     */
    private void changeView(int viewState) {
        // 停止动画
        if (animationDrawable != null && animationDrawable.isRunning()) {
            // The animation is stopped before any panel is hidden, so it does not keep running
            // behind a hidden loading panel.
            animationDrawable.stop();
        }

        // All panels are hidden first, so each case only needs to make its own panel visible.
        ll_noData.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        ll_hotGame.setVisibility(View.GONE);

        switch (viewState) {
            // 加载中
            case VIEW_LOADING:
                ll_loading.setVisibility(View.VISIBLE);
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    // The isRunning check avoids restarting an animation that is already playing.
                    animationDrawable.start();
                }
                break;

            // 没有数据
            case VIEW_NO_DATA:
                ll_noData.setVisibility(View.VISIBLE);
                break;

            // 加载了数据
            case VIEW_LOADED:
                // An empty section is hidden, so no earlier page's rows show. Adapters are rebuilt
                // on every load from the current lists.
                if (hotGameChosenBeanArrayList != null && hotGameChosenBeanArrayList.size() > 0) {
                    // 设置精选游戏
                    HotGameChosenItemAdapter hotGameChosenItemAdapter = new HotGameChosenItemAdapter(mActivity, hotGameChosenBeanArrayList);
                    // A new horizontal layout manager is set on each load together with the new
                    // adapter.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rv_hotGameChosen.setLayoutManager(linearLayoutManager);
                    rv_hotGameChosen.setAdapter(hotGameChosenItemAdapter);
                    rv_hotGameChosen.setVisibility(View.VISIBLE);
                } else {
                    rv_hotGameChosen.setVisibility(View.GONE);
                }

                if (hotGameBeanArrayList != null && hotGameBeanArrayList.size() > 0) {
                    // 设置热门游戏
                    HotGameItemAdapter hotGameItemAdapter = new HotGameItemAdapter(mActivity, hotGameBeanArrayList);
                    lv_hotGame.setAdapter(hotGameItemAdapter);
                    // 核算高度
                    lv_hotGame.getLayoutParams().height = (int) (80 * mActivity.getResources().getDisplayMetrics().density + 0.5f) * hotGameBeanArrayList.size() + (int) (10 * mActivity.getResources().getDisplayMetrics().density + 0.5f) * (hotGameBeanArrayList.size() - 1);
                    lv_hotGame.setVisibility(View.VISIBLE);
                } else {
                    lv_hotGame.setVisibility(View.GONE);
                }

                // The outer container is shown even if one section was hidden, as long as this
                // state was chosen.
                ll_hotGame.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取热门游戏
     *
     * @param page 当前页码
     */
    private void getHotGames(int page) {
        // 设置view为加载中
        changeView(VIEW_LOADING);
        // 把参数装入集合
        Map<String, String> params = new HashMap<String, String>();
        // The server picks the action from "ct" and "ac"; only "page" varies between calls.
        params.put("ct", "gamedownload");
        params.put("ac", "index");
        params.put("page", String.valueOf(page));
        // The response is parsed as HotGameResult; onSuccess or onFail drives the next changeView
        // call.
        HttpRequest.request(mActivity, "https://mapi.gamecenter.example/", params, HotGameResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(final T response) {
                // Code 0 means success; any other code goes to the no-data panel and logs the
                // server message.
                if (response.getCode() == 0) {
                    HotGameResult result = (HotGameResult) response;
                    LogUtil2.log("GambleCenter_Common", "查询热门游戏信息成功: " + response.toString());

                    // 给精选游戏添加监听
                    for (final HotGameChosenBean chosenBean : result.getRecommendList()) {
                        // Each anonymous listener captures its own bean, so a tap opens or
                        // downloads that exact game.
                        chosenBean.setIHotGameListener(new IHotGameListener() {
                            @Override
                            public void onDetail() {
                                // A fresh detail page is built for the game id and registered with
                                // AccountCenter before renewView switches to it.
                                accountCenter.setHotGameDetailPage(new HotGameDetailPage(accountCenter, chosenBean.getId()));
                                accountCenter.renewView(AccountCenter.PAGE_HOTGAME_DETAIL);
                            }

                            @Override
                            public void onDownload() {
                                // Passes the game URL, the id, an "id-name" string and a
                                // confirmation prompt built from the game name.
                                new DownLoadUtil(mActivity).downloadApk(chosenBean.getGameurl(), chosenBean.getId(), chosenBean.getId() + "-" + chosenBean.getGamename(), "是否下载: " + chosenBean.getGamename() + " ?");
                            }
                        });
                        // Rows are appended to the lists that cleanList created before this
                        // request.
                        hotGameChosenBeanArrayList.add(chosenBean);
                    }

                    // 给热门游戏添加监听
                    for (final HotGameBean hotGameBean : result.getList()) {
                        hotGameBean.setIHotGameListener(new IHotGameListener() {
                            @Override
                            public void onDetail() {
                                accountCenter.setHotGameDetailPage(new HotGameDetailPage(accountCenter, hotGameBean.getId()));
                                accountCenter.renewView(AccountCenter.PAGE_HOTGAME_DETAIL);
                            }

                            @Override
                            public void onDownload() {
                                new DownLoadUtil(mActivity).downloadApk(hotGameBean.getGameurl(), hotGameBean.getId(), hotGameBean.getId() + "-" + hotGameBean.getGamename(), "是否下载: " + hotGameBean.getGamename() + " ?");
                            }
                        });
                        hotGameBeanArrayList.add(hotGameBean);
                    }

                    // Buttons follow the server's page numbers, not currentPage: for page 1 of 3,
                    // prev is disabled and grey while next is enabled and blue; for page 3 of 3,
                    // next is disabled.
                    if (result.getPage() > 1) {
                        tv_pagePre.setEnabled(true);
                        tv_pagePre.setTextColor(Color.BLUE);
                    } else {
                        tv_pagePre.setEnabled(false);
                        tv_pagePre.setTextColor(Color.GRAY);
                    }

                    if (result.getPage() < result.getCount_page()) {
                        tv_pageAfter.setEnabled(true);
                        tv_pageAfter.setTextColor(Color.BLUE);
                    } else {
                        tv_pageAfter.setEnabled(false);
                        tv_pageAfter.setTextColor(Color.GRAY);
                    }

                    // Shows for example "2 / 5 页" for page 2 of 5.
                    tv_page.setText(result.getPage() + " / " + result.getCount_page() + " 页");

                    // 切换view: both lists empty shows no data
                    changeView(hotGameChosenBeanArrayList.isEmpty() && hotGameBeanArrayList.isEmpty() ? VIEW_NO_DATA : VIEW_LOADED);
                } else {
                    LogUtil2.log("GambleCenter_Common", "查询热门游戏信息失败: " + response.getMsg());
                    changeView(VIEW_NO_DATA);
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
                // A transport failure shows a toast and the no-data panel; the pager buttons keep
                // their previous state.
                changeView(VIEW_NO_DATA);
            }
        });
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id; any other view is ignored.
        if (view.getId() == tv_pagePre.getId()) {
            // 清空集合
            cleanList();
            // The page number changes before the request is sent; prev is only enabled when the
            // server page is above 1, so a click from page 1 cannot happen while it is disabled.
            currentPage--;
            getHotGames(currentPage);
        } else if (view.getId() == tv_pageAfter.getId()) {
            // 清空集合
            cleanList();
            // Next is enabled only while the server page is below the total page count.
            currentPage++;
            getHotGames(currentPage);
        }
    }
}
