package com.dravedor.app.autotrade.controllers.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.CheckupListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CheckupAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Uri> albumPhotosUri;
    CheckupListener checkupListener;
    /**
     * Height in pixels given to every cell's image view.
     */
    int itemWidth;

    public CheckupAdapter(Context c, ArrayList<Uri> albumPhotoList, CheckupListener checkupListener, int itemWidth) {
        mContext = c;
        albumPhotosUri = albumPhotoList;
        this.checkupListener = checkupListener;
        this.itemWidth = itemWidth;
    }

    public int getCount() {
        return albumPhotosUri.size();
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
        rowView = LayoutInflater.from(mContext).inflate(R.layout.checkup_grid_element, null);
        holder.counterTV = rowView.findViewById(R.id.tv_checkup_counter);
        holder.img = rowView.findViewById(R.id.iv_car_checkup);
        holder.relativeLayout = rowView.findViewById(R.id.card_view_checkup);
        holder.addPhotoTV = rowView.findViewById(R.id.tv_checkup_add_photo);

        int width = holder.relativeLayout.getWidth();
        ViewGroup.LayoutParams params = holder.img.getLayoutParams();
        // The view's existing LayoutParams object is changed in place, and the new height takes
        // effect when the cell is next laid out.
        params.height = itemWidth;

        if (position == 0) {

            holder.addPhotoTV.setVisibility(View.VISIBLE);
            holder.addPhotoTV.setText("أضف صورة");
            if (albumPhotosUri.size() > 0) {
                // A later into() call on the same ImageView replaces this request, so the branch
                // just below decides which image cell 0 finally shows.
                Picasso.with(mContext).load(albumPhotosUri.get(position).toString()).into(holder.img);
            }

            // Placeholder camera icon or short URIs load as-is; real photos load from the file system
            if (albumPhotosUri.get(0).toString().contains("rsz_camera_icon") || albumPhotosUri.get(0).toString().length() <= 2) {
                Picasso.with(mContext).load(albumPhotosUri.get(position)).into(holder.img);
            } else {
                Picasso.with(mContext).load("file://" + String.valueOf(albumPhotosUri.get(position))).into(holder.img);
            }

            // The 80-pixel padding shrinks the placeholder icon inside the cell; the check below
            // clears it once cell 0 holds a real photo.
            holder.img.setPadding(80, 80, 80, 80);
        } else {
            // The counter is 1-based and counts the add-photo cell as 1, so position 1 is labeled
            // "2".
            holder.counterTV.setText(String.valueOf(position + 1));
            holder.img.setPadding(0, 0, 0, 0);
        }

        // Overrides the padding set above when cell 0 holds a real photo rather than the camera
        // placeholder.
        if (position == 0 && albumPhotosUri.size() > 0 && !albumPhotosUri.get(0).toString().contains("rsz_camera_icon")) {
            holder.img.setPadding(0, 0, 0, 0);
        }


        if (position > 0) {
            holder.img.setPadding(0, 0, 0, 0);
            holder.addPhotoTV.setText("");
            if (albumPhotosUri.get(position).toString().length() > 2) {
                Picasso.with(mContext).load("file://" + String.valueOf(albumPhotosUri.get(position))).into(holder.img);
            } else {
                Picasso.with(mContext).load(albumPhotosUri.get(position)).into(holder.img);
            }
        }


        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkupListener.addCarPhotos(true);
            }
        });
        return rowView;
    }

    public class Holder {
        ImageView img;
        TextView addPhotoTV, counterTV;
        RelativeLayout relativeLayout;
    }

}
