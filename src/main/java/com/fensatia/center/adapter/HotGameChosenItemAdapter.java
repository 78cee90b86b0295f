package com.fensatia.center.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import com.fensatia.center.beans.HotGameChosenBean;

import java.util.ArrayList;

// SKELETON: to be written (issue 6)
public class HotGameChosenItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HotGameChosenItemAdapter(Activity activity, ArrayList<HotGameChosenBean> beans) {
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
    public int getItemCount() { return 0; }
}
