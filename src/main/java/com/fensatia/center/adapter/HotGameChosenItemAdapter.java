/*
 * RecyclerView adapter for HotGameChosenBean items. onCreateViewHolder inflates the row layout,
 * and the Holder finds the banner, icon, name and download views once. onBindViewHolder then fills
 * those views for a position. Glide loads the banner and icon from the bean's values, with
 * requests tied to the activity. A tap on the row goes to the bean's IHotGameListener.onDetail,
 * and a tap on the button goes to onDownload.
 */
package com.fensatia.center.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensatia.center.beans.HotGameChosenBean;
import com.fensatia.center.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 精选游戏: a banner, the icon and the name per game; a tap opens the detail, the button downloads.
 */
public class HotGameChosenItemAdapter extends RecyclerView.Adapter<HotGameChosenItemAdapter.Holder> {

    private Activity mActivity;
    private ArrayList<HotGameChosenBean> hotGameChosenBeans;

    public HotGameChosenItemAdapter(Activity activity, ArrayList<HotGameChosenBean> hotGameChosenBeans) {
        this.mActivity = activity;
        this.hotGameChosenBeans = hotGameChosenBeans;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_hot_game_chosen_item"), parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The bean is captured at bind time, so both listeners act on the game this holder was
        // last bound to. Rebinding the holder replaces both listeners.
        final HotGameChosenBean bean = hotGameChosenBeans.get(position);
        // On a reused ImageView, into() replaces the request started for the holder's earlier
        // position.
        Glide.with(mActivity).load(bean.getRecommendBanner()).into(holder.iv_banner);
        Glide.with(mActivity).load(bean.getIcon()).into(holder.iv_icon);
        holder.tv_name.setText(bean.getGamename());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.getIHotGameListener().onDetail();//详情
            }
        });
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.getIHotGameListener().onDownload();//下载
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotGameChosenBeans.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_banner;
        ImageView iv_icon;
        TextView tv_name;
        Button btn_download;

        /**
         * The lookups run once per holder, not on every bind. Because the ids are resolved by
         * name, the inflated layout must contain all four.
         */
        Holder(View itemView) {
            super(itemView);
            iv_banner = (ImageView) itemView.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_chosen_banner"));
            iv_icon = (ImageView) itemView.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_chosen_icon"));
            tv_name = (TextView) itemView.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_chosen_name"));
            btn_download = (Button) itemView.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_chosen_download"));
        }
    }
}
