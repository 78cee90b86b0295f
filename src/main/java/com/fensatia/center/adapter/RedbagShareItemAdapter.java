/*
 * Binds RedBagShareBean entries, one per friend, to rows showing the friend's id and level, a
 * reward amount, content text and a claim button. Rows keep a Holder in the view tag, so the five
 * views are looked up by name only once per inflated row. Each bind points the button at the
 * current bean's RedBagListener.onReceive and then styles the button from the bean's status code.
 * The numbering differs from RedbagItemAdapter: here 0 is claimed, 1 is not yet open and 2 is
 * claimable.
 */
package com.fensatia.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.beans.RedBagShareBean;
import com.fensatia.center.utils.ResourceUtil;

import java.util.ArrayList;

public class RedbagShareItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; the rows show the caller's list as it is at bind time.
     */
    private ArrayList<RedBagShareBean> redBagShareBeans;
    
    public RedbagShareItemAdapter(Context context, ArrayList<RedBagShareBean> redBagShareBeans) {
        this.mContext = context;
        this.redBagShareBeans = redBagShareBeans;
    }
    
    @Override
    public int getCount() {
        // An empty list gives no rows.
        return redBagShareBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean; callers index the list themselves.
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
            // Layout and view ids are resolved by name through ResourceUtil; parent with false
            // supplies layout params without attaching the row.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getInstance().getLayoutId("gamble_redbag_share_item"), parent, false);
            
            item = new Holder();
            item.tv_friend = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_friend"));//好友ID
            item.tv_level = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_level"));//好友等级
            item.tv_title = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_title"));//标题
            item.tv_content = (TextView) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_content"));//内容
            item.button = (Button) convertView.findViewById(ResourceUtil.getInstance().getId("gamble_btn_redbag_get"));//按钮
            
            convertView.setTag(item);
        }else{
            item = (Holder) convertView.getTag();
        }
        
        // The id goes on its own line. For example, id 1001 with level 3 gives "玩家ID:", a line
        // break, then "1001", and "(当前等级: 3 )".
        item.tv_friend.setText("玩家ID: \n"+ redBagShareBeans.get(position).getFriends_id());
        item.tv_level.setText("(当前等级: "+ redBagShareBeans.get(position).getLv() +" )");
        // The title uses getMoney here rather than a count, so 8 shows "8 元红包".
        item.tv_title.setText(redBagShareBeans.get(position).getMoney()+" 元红包");
        item.tv_content.setText(redBagShareBeans.get(position).getContent()+"");
        
        // The listener is replaced on each bind so a recycled row's button reaches the bean at its
        // current position.
        item.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redBagShareBeans.get(position).getRedBagListener().onReceive();//领取红包
            }
        });
        
        // Runs after setOnClickListener, which would otherwise leave the button clickable; only
        // status 2 keeps it clickable and gives it the blue style.
        switch (redBagShareBeans.get(position).getStatus()) {//红包领取状态
        case 0://已领取
            item.button.setBackground(ResourceUtil.getInstance().getDrawable("gamble_base_btn_selector_redbag_disable"));
            item.button.setText("已领取");
            item.button.setClickable(false);
            break;
        case 1://未到时间
            item.button.setBackground(ResourceUtil.getInstance().getDrawable("gamble_base_btn_selector_redbag_disable"));
            item.button.setText("未可领");
            item.button.setClickable(false);
            break;
        case 2://可领取
            item.button.setBackground(ResourceUtil.getInstance().getDrawable("gamble_base_btn_selector_blue_big"));
            item.button.setText("可领取");
            item.button.setClickable(true);
            break;
        default:
            break;
        }
        
        return convertView;
    }
    
    class Holder {
        TextView tv_title;//标题
        TextView tv_content;//内容
        TextView tv_friend;//好友ID
        TextView tv_level;//好友等级
        Button button;
    }

}
