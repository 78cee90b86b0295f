package com.fensatia.center.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.beans.GiftUseBean;
import com.fensatia.center.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * Lists the gift packs the user holds with their codes; a row's button copies its code through
 * the bean's listener.
 */
public class GiftUseItemAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<GiftUseBean> giftUseBeans;

    public GiftUseItemAdapter(Activity activity, ArrayList<GiftUseBean> beans) {
        this.mActivity = activity;
        this.giftUseBeans = beans;
    }

    @Override
    public int getCount() {
        return giftUseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_gift_use_item"), parent, false);

            item = new Holder();
            item.tv_name = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_gift_name"));//名称
            item.tv_content = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_gift_content"));//内容
            item.tv_cdk = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_gift_cdk"));//礼包码
            item.button = (Button) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_btn_gift"));//按钮

            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }

        item.tv_name.setText(giftUseBeans.get(position).getName());
        item.tv_content.setText(giftUseBeans.get(position).getContent());
        item.tv_cdk.setText("礼包码: " + giftUseBeans.get(position).getCdk());
        item.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftUseBeans.get(position).getGiftListener().onSend();//复制礼包码
            }
        });

        return convertView;
    }

    class Holder {
        TextView tv_name;
        TextView tv_content;
        TextView tv_cdk;
        Button button;
    }
}
