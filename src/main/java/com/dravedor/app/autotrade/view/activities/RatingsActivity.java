/*
 * Shows the signed-in user's ratings as a list under a two-tab segmented header. The user id is
 * read from the USER_PREF preferences on each resume, on selecting the ratings tab and on refresh.
 * It is then passed to RatingsPresenter.getRatings with this activity as the RatingsListener. The
 * listener callbacks below take the returned list, either building a fresh adapter or showing the
 * empty message. They also take item taps from the adapter, which open RatingDetailsActivity.
 */
package com.dravedor.app.autotrade.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.adapters.RatingsAdapter;
import com.dravedor.app.autotrade.controllers.listeners.RatingsListener;
import com.dravedor.app.autotrade.controllers.presenter.RatingsPresenter;
import com.dravedor.app.autotrade.model.Rating;
import com.dravedor.app.autotrade.model.User;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RatingsActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, RatingsListener {
    /**
     * Last id read from USER_PREF; it stays null while no "userID" is stored, and a null id skips
     * loading.
     */
    private String userId = null;
    private RadioButton radioButtonNotifications, radioButtonRatings;
    private RatingsPresenter ratingsPresenter;
    private RatingsAdapter ratingsAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    private ArrayList<Rating> ratingArrayList;
    private TextView noItemsTV;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the views inflated here get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratings);
        getSupportActionBar().setIcon(R.drawable.logo_32);
        // Replaces the default title bar content with the logo_custom layout, whose tabName view
        // then receives the screen title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.logo_custom);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        TextView textView = this.findViewById(R.id.tabName);
        textView.setText(R.string.st_ratings);

        recyclerView = findViewById(R.id.recycle_view_ratings);
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        ratingsPresenter = new RatingsPresenter();

        noItemsTV = findViewById(R.id.tv_no_items_to_view);
        noItemsTV.setText("لا يوجد تقيميات");
        // The empty message stays hidden until a load comes back with no items.
        noItemsTV.setVisibility(View.GONE);

        radioButtonNotifications = findViewById(R.id.rb_notifications);
        radioButtonRatings = findViewById(R.id.rb_ratings);
        // The ratings tab is checked before the listener is attached below, so this does not
        // trigger onCheckedChanged. The first load comes from onResume.
        radioButtonRatings.toggle();
        SegmentedGroup segmented = findViewById(R.id.segmented_group_rating);
        segmented.setTintColor(getResources().getColor(R.color.colorPrimary));
        segmented.setOnCheckedChangeListener(this);
        swipeContainer = findViewById(R.id.sr_l_ratings);
        // With the layout disabled the user cannot pull to refresh, but setRefreshing still drives
        // the spinner; the listener repeats the same load as onResume.
        swipeContainer.setEnabled(false);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                if (sharedPref != null) {
                    userId = sharedPref.getString("userID", null);
                }
                if (userId != null)
                    ratingsPresenter.getRatings(RatingsActivity.this, userId);
            }
        });

        // Show the refresh indicator until the ratings have loaded
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                // Deferred through post so the spinner is set once the view is attached; it is
                // cleared only in setRatingsArrayList.
                swipeContainer.setRefreshing(true);
            }
        });
        // Colours the spinner cycles through while refreshing.
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so a stored id changed elsewhere is picked up; with no stored id
        // nothing loads and the spinner keeps showing.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        if (sharedPref != null) {
            userId = sharedPref.getString("userID", null);
        }
        if (userId != null)
            ratingsPresenter.getRatings(this, userId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing the ratings tab reloads the list; choosing notifications only swaps the
        // empty-message text and leaves the list as it is.
        if (checkedId == R.id.rb_ratings) {
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            if (sharedPref != null) {
                userId = sharedPref.getString("userID", null);
            }
            if (userId != null)
                ratingsPresenter.getRatings(this, userId);
        }else if(checkedId==R.id.rb_notifications){
            noItemsTV.setText("لا يوجد اشعارات");
        }
    }

    @Override
    public void setCarOwnerInfo(User user) {

    }

    @Override
    public void setRatingsArrayList(ArrayList<Rating> ratingsArrayList) {
        // A null or empty list counts as no ratings: the spinner stops and the message shows.
        // Example: a list of 3 builds a new adapter and LinearLayoutManager on each call,
        // replacing whatever was shown, and hides the message.
        if (ratingsArrayList != null && ratingsArrayList.size() > 0) {
            ratingArrayList = ratingsArrayList;
            ratingsAdapter = new RatingsAdapter(getApplicationContext(), this,ratingArrayList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(ratingsAdapter);
            swipeContainer.setRefreshing(false);
            noItemsTV.setVisibility(View.GONE);
        } else {
           swipeContainer.setRefreshing(false);
            noItemsTV.setText("لا يوجد تقييمات");
            noItemsTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRatingSelected(boolean doneSelected, Rating rating) {
        // Only a confirmed selection with a non-null rating opens details. The rating goes in as a
        // Parcelable under "ratingObject", inside a bundle stored under "bundle"; these are the
        // keys the receiver reads it back by.
        if (doneSelected&&rating!=null){
            Intent toSingleRating = new Intent(RatingsActivity.this, RatingDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ratingObject", rating);
            toSingleRating.putExtra("bundle", bundle);
            startActivity(toSingleRating);
        }

    }
}
