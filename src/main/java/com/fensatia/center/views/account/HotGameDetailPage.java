/*
 * Shows the details of one game, fetched by the numeric id passed to the constructor. onShow
 * starts the request. A code-0 reply loads the banner and icon through Glide, fills the text
 * fields, sets up a horizontal picture strip, and gives the download button a listener that passes
 * this game's URL, id and name to DownLoadUtil. A non-zero code or a network failure shows the
 * no-data view instead of the scroll view.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensatia.center.page.CenterPage;
import com.fensatia.center.adapter.HotGamePictureItemAdapter;
import com.fensatia.center.beans.HotGameDetailBean;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.DownLoadUtil;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * All views are bound once in the constructor and are written only in the success callback.
 * gameDetailID is fixed for the page's lifetime, so showing another game needs a new instance.
 */
public class HotGameDetailPage implements View.OnClickListener, CenterPage {

    private Activity mActivity;
    private View content;
    private int gameDetailID;
    private AccountCenter accountCenter;
    private AnimationDrawable animationDrawable;

    private ScrollView scrollView;
    private LinearLayout ll_noData, ll_loading;
    private RecyclerView rv;
    private ImageView iv_banner, iv_icon;
    private TextView tv_name, tv_subtitle, tv_stars, tv_downloadNum, tv_capacity, tv_type;
    private TextView tv_detail, tv_version, tv_updateTime, tv_capacityCN, tv_platform;
    private Button btn;

    /**
     * States passed to changeView. Each state makes one of the loading, no-data or scroll views
     * visible.
     */
    private static final int VIEW_LOADING = 0;
    private static final int VIEW_NO_DATA = 1;
    private static final int VIEW_LOADED = 2;

    /**
     * The AccountCenter argument is stored both as the Activity and under its own type, so it must
     * be an Activity subclass.
     */
    HotGameDetailPage(AccountCenter mActivity, int gameDetailID) {
        this.mActivity = mActivity;
        this.accountCenter = mActivity;
        this.gameDetailID = gameDetailID;
        content = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_hot_game_detail"), null);

        ll_noData = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_no_data"));
        ll_loading = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_loading"));
        ImageView imageView = (ImageView) content.findViewById(ResourceUtil.getInstance().getId("gamble_loading_img"));
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();

        scrollView = (ScrollView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_sv"));
        iv_banner = (ImageView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_banner"));
        iv_icon = (ImageView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_icon"));
        tv_name = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_name"));
        tv_subtitle = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_subtitle"));
        tv_stars = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_stars"));
        tv_downloadNum = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_download_num"));
        tv_capacity = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_capacity"));
        tv_type = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_type"));

        rv = (RecyclerView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_subtitle_rv"));

        tv_detail = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_detail"));
        tv_version = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_version"));
        tv_updateTime = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_update_time"));
        tv_capacityCN = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_capacity_cn"));
        tv_platform = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_platform"));

        btn = (Button) content.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_detail_btn"));

    }

    @Override
    public void onShow() {
        // The no-data view shown here is hidden again at once, because getDetails switches to the
        // loading state first.
        ll_noData.setVisibility(View.VISIBLE);
        getDetails();
    }

    /**
     * The no-data, loading and scroll views are reset here. The scroll view is made visible by the
     * loaded state alone.
     */
    private void changeView(int viewState) {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        ll_noData.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);

        // A value outside the three constants leaves all three views hidden.
        switch (viewState) {
            case VIEW_LOADING:
                ll_loading.setVisibility(View.VISIBLE);
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                break;
            case VIEW_NO_DATA:
                ll_noData.setVisibility(View.VISIBLE);
                break;
            case VIEW_LOADED:
                scrollView.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Sends ct gamedownload, ac detail and the id as decimal text, so id 42 is sent as "42". The
     * reply is parsed as HotGameDetailBean, which is what makes the cast in onSuccess valid.
     */
    private void getDetails() {
        changeView(VIEW_LOADING);
        Map<String, String> map = new HashMap<>();
        map.put("ct", "gamedownload");
        map.put("ac", "detail");
        map.put("id", String.valueOf(gameDetailID));
        HttpRequest.request(mActivity, "https://mapi.gamecenter.example/", map, HotGameDetailBean.class, new
                IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T t) {
                if (t.getCode() == 0) {
                    // The cast happens only after the code check, so a failure reply is never read
                    // as detail data.
                    final HotGameDetailBean hotGameDetailBean = (HotGameDetailBean) t;
                    LogUtil2.log("GambleCenter_Common", "查询游戏详细信息成功: " + hotGameDetailBean.toString());
                    Glide.with(mActivity).load(hotGameDetailBean.getBanner()).into(iv_banner);
                    Glide.with(mActivity).load(hotGameDetailBean.getIcon()).into(iv_icon);
                    tv_name.setText(hotGameDetailBean.getGamename());
                    tv_subtitle.setText(hotGameDetailBean.getSubtitle());
                    tv_stars.setText(hotGameDetailBean.getScore());
                    tv_downloadNum.setText(hotGameDetailBean.getDownloadCount());
                    tv_capacity.setText(hotGameDetailBean.getFileSize());
                    tv_type.setText(hotGameDetailBean.getGameType());

                    // The adapter is built from the picture list in this reply.
                    HotGamePictureItemAdapter hotGamePictureItemAdapter = new HotGamePictureItemAdapter(mActivity, hotGameDetailBean
                            .getFivePictures());

                    // A new horizontal layout manager and adapter are set on every successful
                    // load, replacing any earlier ones.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    rv.setLayoutManager(linearLayoutManager);
                    rv.setAdapter(hotGamePictureItemAdapter);

                    tv_detail.setText(hotGameDetailBean.getBriefIntroduction());
                    tv_version.setText(hotGameDetailBean.getVersion());
                    tv_updateTime.setText(hotGameDetailBean.getUptime());
                    // The file size is shown twice, once in the header and once in the info
                    // section.
                    tv_capacityCN.setText(hotGameDetailBean.getFileSize());
                    tv_platform.setText(hotGameDetailBean.getPlatform());

                    // The listener is replaced on each successful load and captures this reply's
                    // bean, so the button always uses the game that was loaded last. The id is
                    // passed once on its own and once joined to the name with a hyphen. For
                    // example, id 7 and name X give "7-X".
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownLoadUtil downLoadUtil = new DownLoadUtil(mActivity);
                            downLoadUtil.downloadApk(hotGameDetailBean.getGameurl(), hotGameDetailBean.getId(), hotGameDetailBean.getId
                                    () + "-" + hotGameDetailBean.getGamename(), "是否下载: " + hotGameDetailBean.getGamename() + " ?");
                        }
                    });

                    // The scroll view appears only after every field, the picture strip and the
                    // button listener are set.
                    changeView(VIEW_LOADED);
                } else {
                    LogUtil2.log("GambleCenter_Common", "查询游戏详细信息失败: " + t.getMsg());
                    // A server-side refusal is only logged and shows no toast, unlike a network
                    // failure.
                    changeView(VIEW_NO_DATA);
                }
            }

            @Override
            public void onFail(String exception) {
                LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + exception);
                ToastUtil.show(mActivity, "发起网络请求失败: " + exception);
                changeView(VIEW_NO_DATA);
            }
        });
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onClick(View v) {

    }
}
