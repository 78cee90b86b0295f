/*
 * Shows a gift-code page with two tabs: gifts that can be claimed and gifts the user already
 * holds. A tab click colors that tab, sets the other tab to black and sends a request for that
 * tab's list. While the request runs, a loading view with a frame animation is shown. The callback
 * parses the returned gifts text into item beans and attaches a listener to each one, then
 * changeView shows the list, a no-data view or a reload view. Claiming an item sends another
 * request and reloads the claimable list, while an owned item copies its code to the clipboard.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensatia.center.page.CenterPage;
import com.fensatia.center.adapter.GiftGetItemAdapter;
import com.fensatia.center.adapter.GiftUseItemAdapter;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.beans.GiftGetBean;
import com.fensatia.center.beans.GiftResult;
import com.fensatia.center.beans.GiftUseBean;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.IGiftListener;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one inflated view tree that getContent returns. giftGetBeans and giftUseBeans are replaced
 * on each successful load and are read by changeView when it builds the list adapter.
 */
public class GiftPage implements View.OnClickListener, CenterPage {

    private Activity mActivity;
    private View content;
    private TextView tv_gift_all, tv_gift_mine;
    private LinearLayout ll_loading, ll_reloading, ll_no_data;
    private ListView listView;

    private AnimationDrawable animationDrawable;

    /**
     * States passed to changeView. Each state shows one of the loading, reload, no-data or list
     * views. The last two states share the same ListView and differ only in which adapter they set
     * on it.
     */
    private static final int VIEW_LOADING = 0;
    private static final int VIEW_RELOADING = 1;
    private static final int VIEW_NO_DATA = 2;
    private static final int VIEW_GIFT_ALL = 3;
    private static final int VIEW_GIFT_MINE = 4;
    private ArrayList<GiftGetBean> giftGetBeans;
    private ArrayList<GiftUseBean> giftUseBeans;

    /**
     * Text color for the selected tab, the red bag page's one.
     */
    private int color = 0;

    /**
     * Every view is looked up by resource name through ResourceUtil, so the layout and ids must
     * exist under these names at runtime.
     */
    GiftPage(Activity mActivity) {
        this.mActivity = mActivity;
        content = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_gift"), null);
        tv_gift_all = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_gift_all"));
        tv_gift_mine = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_gift_mine"));
        ll_loading = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_loading"));
        ll_reloading = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_reloading"));
        ll_no_data = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_no_data"));
        listView = (ListView) content.findViewById(ResourceUtil.getInstance().getId("gamble_gift_list"));
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) ((ImageView) content.findViewById(ResourceUtil.getInstance().getId("gamble_loading_img"))).getDrawable();
        // The selected-tab color is read once here, and onClick uses it for whichever tab is
        // selected.
        color = mActivity.getResources().getColor(ResourceUtil.getInstance().getColorId("gamble_area_pickerview_timebtn_nor"));
        tv_gift_all.setOnClickListener(this);
        tv_gift_mine.setOnClickListener(this);
        // The reload view is clickable so that a failed load can be retried, and onClick routes it
        // back to the claimable tab.
        ll_reloading.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        // every show loads 可领礼包, so its tab is marked again
        onClick(tv_gift_all);
    }

    private void initView() {
        getGiftTotal();
    }

    /**
     * All four views are hidden first, so any state leaves at most one of them visible. For the
     * two list states, the adapter is rebuilt only when the matching list is non-null. Otherwise
     * the list is shown with whatever adapter it already had.
     */
    private void changeView(int viewState) {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        ll_loading.setVisibility(View.GONE);
        ll_reloading.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        switch (viewState) {
            case VIEW_LOADING:
                ll_loading.setVisibility(View.VISIBLE);
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                break;
            case VIEW_RELOADING:
                ll_reloading.setVisibility(View.VISIBLE);
                break;
            case VIEW_NO_DATA:
                ll_no_data.setVisibility(View.VISIBLE);
                break;
            case VIEW_GIFT_ALL:
                if (giftGetBeans != null) {
                    listView.setAdapter(new GiftGetItemAdapter(mActivity, giftGetBeans));
                }
                listView.setVisibility(View.VISIBLE);
                break;
            case VIEW_GIFT_MINE:
                if (giftUseBeans != null) {
                    listView.setAdapter(new GiftUseItemAdapter(mActivity, giftUseBeans));
                }
                listView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Requests the claimable list (ac v_list) for the configured game id, and no user id is sent.
     * A code-0 reply with a usable gifts string builds giftGetBeans. Any other code shows the
     * server message in a toast and switches to the reload view.
     */
    private void getGiftTotal() {
        changeView(VIEW_LOADING);
        Map<String, String> map = new HashMap<>();
        map.put("ct", "cdk");
        map.put("ac", "v_list");
        map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
        HttpRequest.request(mActivity, "https://mapi.gamecenter.example/", map, GiftResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T t) {
                GiftResult giftResult = (GiftResult) t;
                if (giftResult.getCode() == 0) {
                    if (!TextUtils.isEmpty(giftResult.getGifts()) && !giftResult.getGifts().equals("null")) {
                        // A fresh list replaces the previous one, so a reload never appends to old
                        // entries.
                        giftGetBeans = new ArrayList<>();
                        // The gifts text must parse as a JSON array whose elements are objects,
                        // because each element is read with getAsJsonObject.
                        JsonArray jsonArray = GSONUtil.convertToModel(giftResult.getGifts(), JsonArray.class);
                        for (final JsonElement jsonElement : jsonArray) {
                            LogUtil2.log("GambleCenter_Common", "Gift:" + jsonElement.getAsJsonObject().toString());
                            final GiftGetBean giftGetBean = GSONUtil.convertToModel(jsonElement.getAsJsonObject().toString(), GiftGetBean.class);
                            // Each bean gets its own listener, which captures that bean. onSend
                            // posts a claim (ac send) with the current user id and this bean's id.
                            giftGetBean.setGiftListener(new IGiftListener() {
                                @Override
                                public void onSend() {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("ct", "cdk");
                                    map.put("ac", "send");
                                    map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
                                    map.put("user_id", GambleCenterSdk.userID);
                                    map.put("id", giftGetBean.getId());
                                    HttpRequest.request(mActivity, "https://mapi.gamecenter.example/", map, ResponseBeanCenter.class, new IConnectionListenerCenter() {
                                        @Override
                                        public <T extends ResponseBeanCenter> void onSuccess(T t) {
                                            if (t.getCode() == 0) {
                                                ToastUtil.show(mActivity, "领取成功,请查收!");
                                            } else {
                                                ToastUtil.show(mActivity, "领取失败:" + t.getMsg());
                                            }
                                            // The list is reloaded after both an accepted and a
                                            // refused claim. A network failure only shows a toast
                                            // and leaves the list as it is.
                                            getGiftTotal();
                                        }

                                        @Override
                                        public void onFail(String exception) {
                                            LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + exception);
                                            ToastUtil.show(mActivity, "发起网络请求失败: " + exception);
                                        }
                                    });
                                }
                            });
                            giftGetBeans.add(giftGetBean);
                        }
                    } else {
                        // A missing or empty list, or the literal text "null", shows no data.
                        changeView(VIEW_NO_DATA);
                        return;
                    }
                    // Reached after every element is parsed. A gifts value of "[]" also gets here
                    // and shows an empty list, unlike getGiftMine, which shows no data for it.
                    changeView(VIEW_GIFT_ALL);
                } else {
                    ToastUtil.show(mActivity, "加载礼包信息失败:" + giftResult.getMsg());
                    changeView(VIEW_RELOADING);
                }
            }

            @Override
            public void onFail(String exception) {
                LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + exception);
                ToastUtil.show(mActivity, "发起网络请求失败: " + exception);
                changeView(VIEW_RELOADING);
            }
        });
    }

    /**
     * Follows the same flow as getGiftTotal but sends ac my with the user id and fills
     * giftUseBeans. An empty JSON array counts as no data here, so "[]" shows the no-data view
     * rather than an empty list.
     */
    private void getGiftMine() {
        changeView(VIEW_LOADING);
        Map<String, String> map = new HashMap<>();
        map.put("ct", "cdk");
        map.put("ac", "my");
        map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
        map.put("user_id", GambleCenterSdk.userID);
        HttpRequest.request(mActivity, "https://mapi.gamecenter.example/", map, GiftResult.class, new
                IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T t) {
                final GiftResult giftResult = (GiftResult) t;
                if (giftResult.getCode() == 0) {
                    if (!TextUtils.isEmpty(giftResult.getGifts()) && !giftResult.getGifts().equals("null")) {
                        // The list is replaced before the size check. For "[]" it becomes empty
                        // even though the no-data view is what gets shown.
                        giftUseBeans = new ArrayList<>();
                        JsonArray jsonArray = GSONUtil.convertToModel(giftResult.getGifts(), JsonArray.class);
                        if (jsonArray.size() > 0) {
                            for (JsonElement jsonElement : jsonArray) {
                                LogUtil2.log("GambleCenter_Common", "Gift:" + jsonElement.getAsJsonObject().toString());
                                final GiftUseBean giftUseBean = GSONUtil.convertToModel(jsonElement.getAsJsonObject().toString(), GiftUseBean.class);
                                // Copying puts this bean's cdk value on the clipboard as plain
                                // text labelled cd-key, and no request is made.
                                giftUseBean.setGiftListener(new IGiftListener() {
                                    @Override
                                    public void onSend() {
                                        ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context
                                                .CLIPBOARD_SERVICE);
                                        ClipData clipData = ClipData.newPlainText("cd-key", giftUseBean.getCdk());
                                        clipboardManager.setPrimaryClip(clipData);
                                        ToastUtil.show(mActivity, "复制礼包码成功!");
                                    }
                                });
                                giftUseBeans.add(giftUseBean);
                            }
                        } else {
                            changeView(VIEW_NO_DATA);
                            return;
                        }
                    } else {
                        changeView(VIEW_NO_DATA);
                        return;
                    }
                    changeView(VIEW_GIFT_MINE);
                } else {
                    ToastUtil.show(mActivity, "查询我的礼包失败:" + giftResult.getMsg());
                    // A server-side refusal and a network failure both end on the reload view,
                    // whose click always loads the claimable tab.
                    changeView(VIEW_RELOADING);
                }
            }

            @Override
            public void onFail(String exception) {
                LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + exception);
                ToastUtil.show(mActivity, "发起网络请求失败: " + exception);
                changeView(VIEW_RELOADING);
            }
        });
    }

    @Override
    public View getContent() {
        return content;
    }

    /**
     * Views are told apart by id, so the two tabs and the reload view need distinct ids. Each tab
     * click starts a new request, even when that tab is already selected.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == tv_gift_all.getId()) {
            tv_gift_all.setTextColor(color);
            tv_gift_mine.setTextColor(Color.BLACK);
            getGiftTotal();

        } else if (v.getId() == tv_gift_mine.getId()) {
            tv_gift_all.setTextColor(Color.BLACK);
            tv_gift_mine.setTextColor(color);
            getGiftMine();

        } else if (v.getId() == ll_reloading.getId()) {
            // A retry always goes to the claimable tab, including when the failed load was the
            // owned list.
            onClick(tv_gift_all);
        }
    }
}
