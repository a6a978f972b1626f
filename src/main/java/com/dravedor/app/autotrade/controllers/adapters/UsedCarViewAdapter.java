/*
 * Shows one square cell per AlbumPhoto in the list, with its name, used-car count and logo, and
 * sizes every part from the single itemDimension passed in. getView builds each cell from scratch,
 * loads the logo with Picasso and passes a tap on the cell to the NextFragmentListener along with
 * that entry's id. The list is stored by reference, so getCount always reads the current size of
 * the caller's list.
 */
package com.dravedor.app.autotrade.controllers.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.NextFragmentListener;
import com.dravedor.app.autotrade.model.AlbumPhoto;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UsedCarViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AlbumPhoto> albumPhotoList;
    private NextFragmentListener nextFragmentListener;
    /**
     * Side length in pixels of each cell; the title takes a fifth of it and the image takes the
     * rest.
     */
    int itemDimension;

    public UsedCarViewAdapter(Context c, ArrayList<AlbumPhoto> albumPhotos, NextFragmentListener nextFragmentListener, int itemDimension) {
        mContext = c;
        albumPhotoList = albumPhotos;
        this.nextFragmentListener = nextFragmentListener;
        this.itemDimension = itemDimension;
    }

    /**
     * Holds references to one cell's views; a new Holder is made on every getView call and is not
     * kept afterwards.
     */
    public class Holder {
        TextView tvTitle, tvCount;
        ImageView img;
        LinearLayout linearLayout;
    }

    public int getCount() {
        return albumPhotoList.size();
    }

    /**
     * Entries are not exposed as items; the click handler reads albumPhotoList directly instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        View rowView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout_* attributes on the row's XML root are not
        // applied.
        rowView = inflater.inflate(R.layout.used_car_element, null);
        holder.linearLayout = rowView.findViewById(R.id.l_used_car_brand);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                itemDimension, itemDimension );
        holder.linearLayout.setLayoutParams(params);
        holder.tvTitle = rowView.findViewById(R.id.tv_cardText_used_car);
        ViewGroup.LayoutParams layoutParamsTxt = new LinearLayout.LayoutParams(
                itemDimension, itemDimension / 5);
        holder.tvTitle.setLayoutParams(layoutParamsTxt);
        holder.tvCount = rowView.findViewById(R.id.tv_used_cars_count);
        holder.img = rowView.findViewById(R.id.iv_cardImg_used_car);
        // params is already attached to the linear layout, so this gravity goes onto that same
        // object.
        params.gravity=Gravity.CENTER_HORIZONTAL;
        // Example: itemDimension 250 gives a 50-pixel title and a 200-pixel-high image; with 248,
        // integer division gives 49 and 199, so the two parts still add up to 248.
        LinearLayout.LayoutParams layoutParamsImg = new LinearLayout.LayoutParams(
                itemDimension, itemDimension - itemDimension /5);
        layoutParamsImg.gravity=Gravity.CENTER_HORIZONTAL;
        layoutParamsImg.setMargins(10,0,10,0);
        holder.img.setLayoutParams(layoutParamsImg);
        holder.tvTitle.setTypeface(holder.tvTitle.getTypeface(), Typeface.BOLD);
        holder.tvTitle.setText(albumPhotoList.get(position).getName());
        holder.tvCount.setText(albumPhotoList.get(position).getUsedCarCount());
        // Moves the count above its siblings in drawing order so overlapping views do not hide it;
        // the layout request lets the new order take effect.
        holder.tvCount.bringToFront();
        holder.tvCount.requestLayout();
        // fit() waits until the ImageView is measured and then scales the logo to that size.
        Picasso.with(mContext).load(Uri.parse(albumPhotoList.get(position).getLogo())).fit().into(holder.img);
        rowView.invalidate();
        rowView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // position is captured separately for each cell, so a tap reports the id of the
                // entry shown in that cell.
                nextFragmentListener.didNextButtonClicked(true,albumPhotoList.get(position).getId());
            }
        });

        return rowView;
    }
}
