/*
 * Appends each page of GiftItems it is given to one growing list, so earlier pages stay in place.
 * Rows come from the presenter's createItemView, which fills a CouponViewHolder. That holder is
 * kept as the row's tag and reused when the row is recycled.
 */
package com.p75757.sdk.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.p75757.sdk.entities.GiftItem;
import com.payment.sdk.presenters.PageListPresenter;

import java.util.ArrayList;

/**
 * Coupon list: each loaded page is appended; the use button's tag is the row position.
 */
public class ListAdapter extends BaseAdapter {
    final PageListPresenter presenter;
    final ArrayList<GiftItem> items = new ArrayList<GiftItem>();

    public ListAdapter(PageListPresenter presenter) {
        this.presenter = presenter;
    }

    public void setItems(ArrayList<GiftItem> page) {
        // A null page adds nothing but still notifies; nothing in this class ever removes items.
        if (page != null)
            items.addAll(page);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GiftItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = presenter.createItemView(holder);
            // Storing the holder as the tag lets a recycled row skip createItemView and the view
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        GiftItem item = items.get(position);
        holder.amountView.setText(item.amount_txt);
        holder.nameView.setText(item.name);
        holder.typeView.setText(item.type_txt);
        holder.gameView.setText(item.game);
        holder.expiryView.setText(item.valid_time);
        // The tag is rewritten on every bind, because a recycled row may still hold another
        // position.
        holder.useButton.setTag(position);
        return convertView;
    }
}
