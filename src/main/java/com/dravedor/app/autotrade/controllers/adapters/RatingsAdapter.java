/*
 * Lists user ratings as RecyclerView cards, each showing a circular car photo, a label built from
 * the rating id and a color strip for its status. Binding loads the first image URI through
 * Picasso with CircleTransform. It then picks a yellow or green background by comparing
 * getStatus() with "0". Tapping a card passes the whole Rating at the current adapter position,
 * with a true flag, to RatingsListener.setRatingSelected. The fields rating and tempPosition hold
 * only the most recent bind, not any particular row.
 */
package com.dravedor.app.autotrade.controllers.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.RatingsListener;
import com.dravedor.app.autotrade.model.Rating;
import com.dravedor.app.autotrade.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RatingsAdapter extends RecyclerView.Adapter<RatingsAdapter.MyViewHolder> {

    ArrayList<Rating> ratings;
    Context context;
    RatingsListener listener;
    /**
     * Overwritten on each bind, so after scrolling it holds whichever row RecyclerView bound last.
     */
    int tempPosition;
    Rating rating;


    public RatingsAdapter(Context context, RatingsListener listener, ArrayList<Rating> ratings) {
        this.ratings = ratings;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rating_element, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        rating = ratings.get(position);
        tempPosition = position;
        // Each rating needs at least one image. get(0) on an empty list throws
        // IndexOutOfBoundsException.
        Picasso.with(context).load(Uri.parse(rating.getImagesString().get(0))).transform(new CircleTransform()).fit().centerCrop().into(holder.carPhotoIV);
        // This is string concatenation, not arithmetic, so an id of 7 displays as "107#".
        holder.ratingCarNumberTV.setText("10" + rating.getId() + "#");
        // Status "0" shows yellow, any other status green
        if (rating.getStatus().compareTo("0") == 0) {
            // compareTo returns 0 only for an exact string match, so values such as " 0" or "00"
            // fall to green, and a null status throws NullPointerException.
            holder.statusColorIV.setBackground(context.getResources().getDrawable(R.drawable.custom_yellow_bg));
        } else {
            holder.statusColorIV.setBackground(context.getResources().getDrawable(R.drawable.custom_green_bg));
        }
    }


    @Override
    public int getItemCount() {
        return ratings.size();
    }


    /**
     * Acts as its own click listener, attached to the card in the constructor, so each holder has
     * no separate anonymous listener object.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView carPhotoIV;
        public TextView ratingCarNumberTV;
        public LinearLayout statusColorIV;
        public CardView ratingElementLayout;

        public MyViewHolder(View view) {
            super(view);
            carPhotoIV = view.findViewById(R.id.civ_rating_element);
            statusColorIV = view.findViewById(R.id.civ_rating_color);
            ratingCarNumberTV = view.findViewById(R.id.tv_rating_car_number);
            ratingElementLayout = view.findViewById(R.id.l_rating_element);

            ratingElementLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // A row that the list is still laying out has no position yet.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            listener.setRatingSelected(true, ratings.get(getAdapterPosition()));
        }

    }
}
