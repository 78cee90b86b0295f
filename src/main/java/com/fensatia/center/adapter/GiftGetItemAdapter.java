/*
 * Backs a list of GiftGetBean rows. getView inflates the configured layout only for a new row,
 * keeps the name, content and button views in a Holder tag, then fills them from the bean at the
 * position. A button click goes to that bean's IGiftListener.onSend. GiftUseItemAdapter reuses
 * this binding by passing its own layout and extending getView.
 */
package com.fensatia.center.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.beans.GiftGetBean;
import com.fensatia.center.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * Lists the gift packs that can be claimed; a row's button claims its pack through the bean's
 * listener.
 */
public class GiftGetItemAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * The wildcard type lets a subclass pass a list of a GiftGetBean subtype, such as
     * ArrayList<GiftUseBean>, while this class reads only the base getters.
     */
    private ArrayList<? extends GiftGetBean> giftGetBeans;
    private String layout;

    public GiftGetItemAdapter(Activity activity, ArrayList<GiftGetBean> beans) {
        this(activity, beans, "gamble_gift_get_item");
    }

    /**
     * Package-private, so the layout is chosen only by adapters in this package. Any layout passed
     * must contain the three ids that getView looks up.
     */
    GiftGetItemAdapter(Activity activity, ArrayList<? extends GiftGetBean> beans, String layout) {
        this.mActivity = activity;
        this.giftGetBeans = beans;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return giftGetBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return giftGetBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId(layout), parent, false);

            item = new Holder();
            item.tv_name = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_gift_name"));//名称
            item.tv_content = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_gift_content"));//内容
            item.button = (Button) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_btn_gift"));//按钮

            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }

        item.tv_name.setText(giftGetBeans.get(position).getName());
        item.tv_content.setText(giftGetBeans.get(position).getContent());
        // Each bind replaces the recycled button's listener. The listener looks the bean up by
        // position when it is clicked, so it acts on whatever the list holds at that index at that
        // moment.
        item.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftGetBeans.get(position).getGiftListener().onSend();//领取或复制
            }
        });

        return convertView;
    }

    class Holder {
        TextView tv_name;
        TextView tv_content;
        Button button;
    }
}
