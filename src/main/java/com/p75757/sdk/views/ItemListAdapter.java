/*
 * Backs a list with NewsListResponse items, one TextView per row showing the item's title. Tapping
 * a row hands that row's link and title to the owning fragment's openWebPage.
 */
package com.p75757.sdk.views;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.fragments.UserInfoFragment;
import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.entities.NewsListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommend list of the user centre: one title row per item; a tap opens its page.
 */
public class ItemListAdapter extends BaseAdapter {
    final UserInfoFragment fragment;
    /**
     * Starts empty, so getCount is 0 before the first setItems call.
     */
    List<NewsListResponse.Item> items = new ArrayList<NewsListResponse.Item>();

    public ItemListAdapter(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    public void setItems(List<NewsListResponse.Item> items) {
        // A null list becomes an empty one; a non-null list is kept as given rather than copied.
        this.items = items == null ? new ArrayList<NewsListResponse.Item>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NewsListResponse.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsListResponse.Item item = items.get(position);
        // A fresh row is built on every call and convertView is never reused, so each row's
        // listener captures exactly this position's item.
        TextView row = new TextView(fragment.getActivity());
        // 10 dp on every side, converted to pixels for the fragment's screen density.
        int padding = DensityUtils.dp(10, fragment.getActivity());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(13f);
        row.setTextColor(Color.parseColor("#676767"));
        row.setText(item.title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openWebPage(item.link, item.title);
            }
        });
        return row;
    }
}
