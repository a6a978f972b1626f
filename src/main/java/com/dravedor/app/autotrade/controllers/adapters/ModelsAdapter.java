/*
 * Lists car models in a RecyclerView, each row showing the model's image in a circular view and
 * the model's name. Picasso loads the image from the model's image URI, scales it to the view with
 * fit() and crops it with centerCrop() to fill it. Tapping a row's card reads the model at the
 * holder's current adapter position. It then passes that model's id, with a true flag, to
 * NextFragmentListener.didChooseModelClicked.
 */
package com.dravedor.app.autotrade.controllers.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.NextFragmentListener;
import com.dravedor.app.autotrade.model.Model;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ModelsAdapter extends RecyclerView.Adapter<ModelsAdapter.MyViewHolder> {

    private NextFragmentListener listener;
    private ArrayList<Model> modelArrayList;
    private Context context;


    public ModelsAdapter(ArrayList<Model> models, NextFragmentListener listener, Context context) {
        this.modelArrayList = models;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_list_element, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Model model = modelArrayList.get(position);
        Picasso.with(context).load(Uri.parse(model.getModelImage())).fit().centerCrop().into(holder.modelIV);
        holder.modelNameTV.setText(model.getModelName());
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView modelIV;
        /**
         * This view is found in the layout but gets no listener here; taps are handled only
         * through the card.
         */
        public ImageButton modelIB;
        public TextView modelNameTV;
        public CardView modelCardView;

        public MyViewHolder(View view) {
            super(view);
            modelIV = view.findViewById(R.id.iv_model_img);
            modelIB = view.findViewById(R.id.btn_chooseModel);
            modelNameTV = view.findViewById(R.id.tv_model_name);
            modelCardView = view.findViewById(R.id.card_view_model);

            modelCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the model now bound to this
                    // recycled holder; the caller's list must still contain that index.
                    Model model = modelArrayList.get(getAdapterPosition());
                    listener.didChooseModelClicked(true, model.getModelID());
                }
            });
        }
    }

}
