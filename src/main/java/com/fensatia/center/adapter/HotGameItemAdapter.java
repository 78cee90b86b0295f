package com.fensatia.center.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.fensatia.center.beans.HotGameBean;

import java.util.ArrayList;

// SKELETON: to be written
public class HotGameItemAdapter extends BaseAdapter {
    public HotGameItemAdapter(Activity activity, ArrayList<HotGameBean> beans) {
    }

    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
