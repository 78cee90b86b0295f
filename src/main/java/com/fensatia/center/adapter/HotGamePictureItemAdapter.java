package com.fensatia.center.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;


import java.util.ArrayList;

// SKELETON: to be written (issue 6)
public class HotGamePictureItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HotGamePictureItemAdapter(Activity activity, ArrayList<String> pictures) {
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
    public int getItemCount() { return 0; }
}
