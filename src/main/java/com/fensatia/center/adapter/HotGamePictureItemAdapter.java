/*
 * RecyclerView adapter over a list of image URLs. Each holder finds its single ImageView when it
 * is created, and each bind has Glide load the URL at that position into it. The list is kept as
 * given, and the count is its size.
 */
package com.fensatia.center.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fensatia.center.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * The screenshots of a game's detail, one image per URL.
 */
public class HotGamePictureItemAdapter extends RecyclerView.Adapter<HotGamePictureItemAdapter.Holder> {

    private Activity mActivity;
    private ArrayList<String> pictures;

    public HotGamePictureItemAdapter(Activity activity, ArrayList<String> pictures) {
        this.mActivity = activity;
        this.pictures = pictures;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_hot_game_picture_item"), parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // No click handling is set. On a recycled holder, the new request replaces the image for
        // its earlier URL.
        Glide.with(mActivity).load(pictures.get(position)).into(holder.iv_picture);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_picture;

        Holder(View itemView) {
            super(itemView);
            iv_picture = (ImageView) itemView.findViewById(ResourceUtil.getInstance().getId("gamble_hot_game_picture"));
        }
    }
}
