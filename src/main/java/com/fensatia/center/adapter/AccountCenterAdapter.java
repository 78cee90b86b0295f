/*
 * Backs a grid from two parallel arrays, titles and drawable names. getCount and getItem read
 * titles. getView inflates a cell only when no recycled view is offered, keeps its two child views
 * in a Holder stored as the view's tag, then sets the icon and title for the position. Every id is
 * looked up by resource name through ResourceUtil.
 */
package com.fensatia.center.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.utils.ResourceUtil;

/**
 * The account page's grid: one cell per entry, an icon looked up by its drawable name and a title.
 * Clicks are handled by the page's grid listener.
 */
public class AccountCenterAdapter extends BaseAdapter {

    private Activity mActivity;
    private String[] titles;
    private String[] icons;

    /**
     * The arrays are kept as given. icons must be at least as long as titles, because getCount
     * counts titles while getView indexes icons by the same position.
     */
    public AccountCenterAdapter(Activity activity, String[] titles, String[] icons) {
        this.mActivity = activity;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_account_item"), parent, false);

            item = new Holder();
            item.iv_icon = (ImageView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_iv_item_icon"));//图标
            item.tv_title = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_item_title"));//标题

            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }

        item.iv_icon.setImageResource(ResourceUtil.getInstance().getDrawableId(icons[position]));
        item.tv_title.setText(titles[position]);

        return convertView;
    }

    class Holder {
        ImageView iv_icon;
        TextView tv_title;
    }
}
