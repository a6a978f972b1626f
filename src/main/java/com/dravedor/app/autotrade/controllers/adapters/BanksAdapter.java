/*
 * Binds a list of Bank objects to RecyclerView rows. Each row shows the bank's logo, loaded by
 * Picasso from its URI, and the bank's name. The adapter keeps a reference to the caller's list,
 * not a copy, so the list's contents at bind time decide what each row shows. A tap on a row's
 * card reports only the row's adapter position to the BanksListener, so the listener must index
 * the same list to find the bank.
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
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.BanksListener;
import com.dravedor.app.autotrade.model.Bank;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BanksAdapter extends RecyclerView.Adapter<BanksAdapter.MyViewHolder> {

    private BanksListener listener;
    private ArrayList<Bank> bankArrayList;
    private Context context;


    public BanksAdapter(ArrayList<Bank> banks, BanksListener listener, Context context) {
        this.bankArrayList = banks;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bank_element, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Bank bank = bankArrayList.get(position);
        // fit() scales the logo to the image view's laid-out size, and centerInside() keeps the
        // whole logo visible without cropping it.
        Picasso.with(context).load(Uri.parse(bank.getLogo())).fit().centerInside().into(holder.bankNameImageView);
        holder.bankTextView.setText(bank.getName());

    }


    @Override
    public int getItemCount() {
        return bankArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView bankNameImageView;
        public TextView bankTextView;
        public CardView bankCardView;

        public MyViewHolder(View view) {
            super(view);
            bankNameImageView = view.findViewById(R.id.iv_bank_logo);
            bankTextView = view.findViewById(R.id.tv_bank_name);
            bankCardView = view.findViewById(R.id.card_view_bank);

            bankCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is read when the tap happens, so the reported index
                    // follows the row even after items above it are inserted or removed and the
                    // adapter is notified.
                    listener.toCalculateInstallment(true, getAdapterPosition());
                }
            });

        }
    }

}
