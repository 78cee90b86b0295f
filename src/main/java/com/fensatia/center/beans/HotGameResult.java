/*
 * Holds one page of game results beside ResponseBeanCenter's data: two lists plus three int
 * counters, count, page and count_page. The getters hand out the live lists, so a caller's changes
 * to them show up here. toString prints the list sizes, not their contents.
 */
package com.fensatia.center.beans;

import java.util.ArrayList;

public class HotGameResult extends ResponseBeanCenter {
    /**
     * Holds HotGameBean entries, while recommendList holds HotGameChosenBean. A list the reply
     * leaves out stays empty.
     */
    private ArrayList<HotGameBean> list = new ArrayList<>();
    private ArrayList<HotGameChosenBean> recommendList = new ArrayList<>();
    /**
     * The three counters are ints that default to 0 when unset. Nothing here checks them against
     * each other or against the list sizes.
     */
    private int count;
    private int page;
    private int count_page;

    @Override
    public String toString() {
        // Calls size() on both lists, which start empty.
        return "HotGameResult: " + "{ list.size = " + list.size()
                + " ,recommendList.size = " + recommendList.size()
                + " ,count = " + count
                + " ,page = " + page
                + " ,count_page = " + count_page + " }";
    }

    /**
     * Returns the same list object, not a copy, so adding to or clearing it changes this bean.
     */
    public ArrayList<HotGameBean> getList() {
        return list;
    }

    /**
     * Replaces the list outright. Passing null would make toString throw NullPointerException when
     * it calls size().
     */
    public void setList(ArrayList<HotGameBean> list) {
        this.list = list;
    }

    public ArrayList<HotGameChosenBean> getRecommendList() {
        return recommendList;
    }

    /**
     * Same rule as setList: the argument replaces the list, and a null makes toString fail at
     * recommendList.size().
     */
    public void setRecommendList(ArrayList<HotGameChosenBean> recommendList) {
        this.recommendList = recommendList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount_page() {
        return count_page;
    }

    public void setCount_page(int count_page) {
        this.count_page = count_page;
    }
}
