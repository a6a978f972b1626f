/*
 * Builds square grid cells for AlbumPhoto items, each with an image above a bold caption. All
 * sizes come from one pixel dimension passed in by the caller. getView inflates a new cell on
 * every call and sets the outer, image and caption sizes in code. A tap on a cell sends that
 * item's id, with a true flag, to NextFragmentListener.didNextButtonClicked. The item's position
 * is captured when the cell is built. getItem returns null and getItemId returns 0.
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

public class NewCarViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AlbumPhoto> albumPhotoList;
    private NextFragmentListener nextFragmentListener;
    int itemDimension;

    public NewCarViewAdapter(Context c, ArrayList<AlbumPhoto> albumPhotoList, NextFragmentListener nextFragmentListener, int itemDimension) {
        mContext = c;
        this.albumPhotoList = albumPhotoList;
        this.nextFragmentListener = nextFragmentListener;
        this.itemDimension = itemDimension;
    }

    public int getCount() {
        return albumPhotoList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        rowView = LayoutInflater.from(mContext).inflate(R.layout.new_car_element, null);
        holder.tv = rowView.findViewById(R.id.tv_cardText);
        holder.linearLayout = rowView.findViewById(R.id.ll_new_car_item);
        holder.img = rowView.findViewById(R.id.iv_cardImg);


        // The outer layout becomes itemDimension by itemDimension pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemDimension, itemDimension);
        holder.linearLayout.setLayoutParams(params);
        // The gravity is set after setLayoutParams but on the same object, so it still applies
        // when the view is next laid out.
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // Image takes four fifths of the cell, the caption the remaining fifth
        LinearLayout.LayoutParams layoutParamsImg = new LinearLayout.LayoutParams(itemDimension, itemDimension - (itemDimension / 5));
        layoutParamsImg.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParamsImg.setMargins(10, 0, 10, 0);
        holder.img.setLayoutParams(layoutParamsImg);

        // Integer division decides the split. With itemDimension 300 the image gets 300 by 240 and
        // the caption 300 by 60. With 302 the caption gets 60 and the image 242, so any remainder
        // goes to the image.
        ViewGroup.LayoutParams layoutParamsTxt = new LinearLayout.LayoutParams(itemDimension, itemDimension / 5);
        holder.tv.setLayoutParams(layoutParamsTxt);

        holder.tv.setTypeface(holder.tv.getTypeface(), Typeface.BOLD);
        holder.tv.setText(albumPhotoList.get(position).getName());
        Picasso.with(mContext).load(Uri.parse(albumPhotoList.get(position).getLogo())).fit().into(holder.img);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the final position captured by this closure; since every call builds a new
                // view, the captured value stays tied to this cell.
                nextFragmentListener.didNextButtonClicked(true, albumPhotoList.get(position).getId());
            }
        });
        return rowView;
    }

    public class Holder {
        ImageView img;
        TextView tv;
        LinearLayout linearLayout;
    }

}
