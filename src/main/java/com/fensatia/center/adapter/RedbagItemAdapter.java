/*
 * Binds a list of RedBagBean entries to list rows, one row per bean, each showing an amount title,
 * a content line and a claim button. The first time a row is built, getView inflates the layout by
 * name through ResourceUtil and caches its three views in a Holder stored as the view tag.
 * Recycled rows reuse that Holder. Each bind then gives the button a click listener that calls the
 * bean's own RedBagListener.onReceive, and styles the button from the bean's status code.
 */
package com.fensatia.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.beans.RedBagBean;
import com.fensatia.center.utils.ResourceUtil;

import java.util.ArrayList;

public class RedbagItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so rows reflect whatever the caller's list holds when they
     * are next bound.
     */
    private ArrayList<RedBagBean> redBagBeans;
    
    public RedbagItemAdapter(Context context, ArrayList<RedBagBean> redBagBeans) {
        this.mContext = context;
        this.redBagBeans = redBagBeans;
    }
    
    @Override
    public int getCount() {
        // The row count follows the list size, so an empty list gives no rows.
        return redBagBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean, so code that needs the bean must index
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder item;
        if(convertView == null){
            // The layout and ids are resolved by name at run time; passing parent with false gives
            // the row its layout params without attaching it.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getInstance().getLayoutId("gamble_redbag_item"), parent, false);
            
            item = new Holder();
            item.tv_title = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_title"));//标题
            item.tv_content = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_content"));//内容
            item.button = (Button) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_btn_redbag_get"));//按钮
            
            convertView.setTag(item);
        }else{
            item = (Holder) convertView.getTag();
        }
        
        // The amount comes from getNums, so a value of 5 shows "5 元红包".
        item.tv_title.setText(redBagBeans.get(position).getNums()+" 元红包");
        item.tv_content.setText(redBagBeans.get(position).getContent()+"");
        
        // A new listener is set on every bind, so a recycled button calls the bean at the current
        // position and not the one the row was first built for.
        item.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redBagBeans.get(position).getRedBagListener().onReceive();//领取红包
            }
        });
        
        // This must run after setOnClickListener, which makes the button clickable again; only
        // status 1 leaves it clickable.
        switch (redBagBeans.get(position).getStatus()) {//红包领取状态
        case 0://未到时间
            item.button.setBackground(ResourceUtil.getInstance().getDrawable("gamble_base_btn_selector_redbag_disable"));
            item.button.setText("未可领");
            item.button.setClickable(false);
            break;
        case 1://可领取
            item.button.setBackground(ResourceUtil.getInstance().getDrawable("gamble_base_btn_selector_redbag"));
            item.button.setText("可领取");
            item.button.setClickable(true);
            break;
        case 2://已领取
            item.button.setBackground(ResourceUtil.getInstance().getDrawable("gamble_base_btn_selector_redbag_disable"));
            item.button.setText("已领取");
            item.button.setClickable(false);
            break;
        default:
            break;
        }
        
        return convertView;
    }
    
    class Holder {
        TextView tv_title;
        TextView tv_content;
        Button button;
    }


}
