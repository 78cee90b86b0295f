/*
 * BaseAdapter for a ListView of HotGameBean rows. getView inflates the row layout only when no
 * recycled view is offered, and keeps the icon, name, subtitle and button views in a Holder stored
 * as the tag. It then binds the bean at the position: Glide loads the icon and the texts are set
 * directly. Both click targets forward to the bean's IHotGameListener: the whole row calls
 * onDetail and the button calls onDownload.
 */
package com.fensatia.center.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensatia.center.beans.HotGameBean;
import com.fensatia.center.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 热门游戏: 80dp rows (HotGamePage sizes the list by them) with the icon, name, subtitle and a
 * download button; a tap on the row opens the detail.
 */
public class HotGameItemAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<HotGameBean> hotGameBeans;

    public HotGameItemAdapter(Activity activity, ArrayList<HotGameBean> hotGameBeans) {
        this.mActivity = activity;
        this.hotGameBeans = hotGameBeans;
    }

    @Override
    public int getCount() {
        return hotGameBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return hotGameBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_hot_game_item"), parent, false);

            item = new Holder();
            item.iv_icon = (ImageView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_item_icon"));
            item.tv_name = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_item_name"));
            item.tv_subtitle = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_item_subtitle"));
            item.btn_download = (Button) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_item_download"));

            convertView.setTag(item);
        } else {
            // The cast relies on every recycled view having been inflated by this method, which is
            // where the Holder tag is set.
            item = (Holder) convertView.getTag();
        }

        // Made final so the anonymous listeners can capture it. They call the bean bound here, not
        // whatever sits at this index when the row is clicked.
        final HotGameBean bean = hotGameBeans.get(position);
        // On a recycled ImageView, into() replaces the request started for the row's earlier game.
        Glide.with(mActivity).load(bean.getIcon()).into(item.iv_icon);
        item.tv_name.setText(bean.getGamename());
        item.tv_subtitle.setText(bean.getSubtitle());

        // Recycled rows get the listeners of their current game.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.getIHotGameListener().onDetail();//详情
            }
        });
        item.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.getIHotGameListener().onDownload();//下载
            }
        });

        return convertView;
    }

    class Holder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_subtitle;
        Button btn_download;
    }
}
