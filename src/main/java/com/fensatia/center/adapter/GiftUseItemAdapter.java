package com.fensatia.center.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensatia.center.beans.GiftUseBean;
import com.fensatia.center.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * Lists the gift packs the user holds with their codes; a row's button copies its code through
 * the bean's listener.
 */
public class GiftUseItemAdapter extends GiftGetItemAdapter {

    public GiftUseItemAdapter(Activity activity, ArrayList<GiftUseBean> beans) {
        super(activity, beans, "gamble_gift_use_item");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(ResourceUtil.getInstance().getId("gamble_tv_gift_cdk")))
                .setText("礼包码: " + ((GiftUseBean) getItem(position)).getCdk());//礼包码
        return view;
    }
}
