/*
 * Shows one Rating passed in through the intent bundle: its number, review status, car details,
 * the first image as a round thumbnail and all images in an auto-cycling slider. onCreate reads
 * the signed-in username from "USER_PREF" and asks LoginPresenter for that user's info and for the
 * car owner's info. setAllUserInfo shows the reply and owner-info actions only when the user type
 * is "1", and setCarOwnerInfo stores the owner that the owner dialog later reads. Replies go out
 * through RatingsPresenter.sendRatingReply with the stored ratingId. onResume depends on onCreate
 * having set imagesArrayList and the URL map.
 */
package com.dravedor.app.autotrade.view.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.LoginListener;
import com.dravedor.app.autotrade.controllers.listeners.RatingsListener;
import com.dravedor.app.autotrade.controllers.presenter.LoginPresenter;
import com.dravedor.app.autotrade.controllers.presenter.RatingsPresenter;
import com.dravedor.app.autotrade.model.Rating;
import com.dravedor.app.autotrade.model.User;
import com.dravedor.app.autotrade.view.CircleTransform;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RatingDetailsActivity extends AppCompatActivity implements LoginListener, RatingsListener {
    private TextView ratingDetailsCarNumberTV;
    private TextView ratingDetailsStatusTV;
    private ImageView ratingDetailsColor;
    private ImageView ratingDetailsElementCIV;
    private TextView ratingDetailsInfoTV;
    /**
     * Maps each slide key, "Hello" followed by the image index, to an image URL that the slider
     * reads in onResume.
     */
    private HashMap<String,String> images_url_maps;
    private ArrayList<String> imagesArrayList;
    private SliderLayout mySlider;
    private RatingsPresenter ratingsPresenter;
    private Rating rating;
    /**
     * Captured in onCreate so that the reply dialog can send the reply for this rating.
     */
    private String ratingId;
    private TextView moreInfoTV;
    private TextView distanceTV;
    private TextView doorsTV;
    private TextView moverTV;
    private TextView yearTV;
    private TextView CCTV;
    private TextView modelTV;
    private TextView brandTV;
    private LinearLayout layoutSendReply;
    private LinearLayout layoutGetOwnerInfo;
    private String userType;
    private LoginPresenter loginPresenter;
    private String username;
    /**
     * Stays null until setCarOwnerInfo receives a user, and the owner dialog does nothing while it
     * is null.
     */
    private User carOwnerUser;
    private View carOwnerInfoView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_details);
        // adding the logo to the actionbar of the activity
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.logo_custom);
        // adding the tabname of the activity
        TextView tabName = findViewById(R.id.tabName);
        tabName.setText(R.string.st_rating);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // initalizing views
        ratingDetailsCarNumberTV = findViewById(R.id.tv_rating_details_car_number);
        ratingDetailsStatusTV = findViewById(R.id.tv_rating_details_status);
        ratingDetailsColor = findViewById(R.id.civ_rating_details_color);
        ratingDetailsElementCIV = findViewById(R.id.civ_rating_details_element);
        ratingDetailsInfoTV = findViewById(R.id.tv_rating_details_info);
        mySlider = findViewById(R.id.ratings_details_slider);
        ratingsPresenter = new RatingsPresenter();
        moreInfoTV = findViewById(R.id.tv_rating_more_info);
        distanceTV = findViewById(R.id.tv_rating_distance);
        doorsTV = findViewById(R.id.tv_rating_doors);
        moverTV = findViewById(R.id.tv_rating_mover);
        yearTV = findViewById(R.id.tv_rating_year);
        CCTV = findViewById(R.id.tv_rating_cc);
        modelTV = findViewById(R.id.tv_rating_model);
        brandTV = findViewById(R.id.tv_rating_brand);
        // bottom texts action
        layoutGetOwnerInfo = findViewById(R.id.l_get_owner_info);
        layoutSendReply = findViewById(R.id.l_send_reply);
        loginPresenter = new LoginPresenter();
        // getting the username from sharedpref
        SharedPreferences prefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        // The username lookup is skipped when no "userName" is stored. LoginActivity stores that
        // key only for password logins, so a Facebook session never gets the info callback and the
        // action views keep their layout defaults.
        if(prefs != null){
            username = prefs.getString("userName", null);
            // getting the all user info by username(current logined user)
            if(username != null)
                loginPresenter.getAllUserInfo(username, this);
        }
        // getting the extras from the previous activity
        Bundle dataBundle = getIntent().getBundleExtra("bundle");
        // The rating arrives as the parcelable "ratingObject" inside the "bundle" extra, and the
        // owner lookup uses its user id.
        if(dataBundle != null) {
            rating = dataBundle.getParcelable("ratingObject");
            // getting the object owner info
            loginPresenter.getCarOwnerInfo(this, rating.getUserId());
        }
        if(rating!= null) {
            // The shown number is "10" joined to the id and "# ", so id "7" shows "107# ".
            ratingDetailsCarNumberTV.setText("10" + rating.getId() + "# ");
            // adding the image to the rating
            Picasso.with(getApplicationContext())
                    .load(Uri.parse(rating.getImagesString().get(0))).fit().centerCrop()
                    .transform(new CircleTransform()).into(ratingDetailsElementCIV);
            ratingId = rating.getId();
            // Status "0" gets the yellow background and the not-yet-rated text, and status "1"
            // gets green with the review content. Any other status leaves the layout defaults.
            if (rating.getStatus().compareTo("0") == 0) {
                ratingDetailsColor.setBackground(getResources().getDrawable(R.drawable.custom_yellow_bg));
                ratingDetailsStatusTV.setText(R.string.didnot_reviewed);
                // setting the text that rating didn't review yet
                ratingDetailsInfoTV.setText(R.string.didnot_rated_yet);
            }else if (rating.getStatus().compareTo("1") == 0) {
                ratingDetailsStatusTV.setText(R.string.done_reviewed);
                ratingDetailsColor.setBackground(getResources().getDrawable(R.drawable.custom_green_bg));
                // setting the rating content
                ratingDetailsInfoTV.setText(rating.getRatingContent());
            }
            //initilize the more info of the rating object
            distanceTV.setText(rating.getKmMeter());
            doorsTV.setText(rating.getDoors());
            yearTV.setText(rating.getManYear());
            CCTV.setText(rating.getCc());
            modelTV.setText(rating.getModel());
            brandTV.setText(rating.getBrand());
            moverTV.setText(rating.getGearBox());
            moreInfoTV.setText(rating.getOther());
        }
        imagesArrayList = rating.getImagesString(); //getting the urls of the rating images as a collection of strings
        images_url_maps = new HashMap<>();                     //variable for urls images
    }

    @Override
    protected void onResume() {
        super.onResume();
        //loop for taking the image urls and putting them in a hashmap for the slider
        for(int url_looper = 0 ; url_looper < imagesArrayList.size(); url_looper++) {
            for (int images_url_looper = 0; images_url_looper < imagesArrayList.size(); images_url_looper++) {
                images_url_maps.put("Hello" + String.valueOf(images_url_looper), imagesArrayList.get(images_url_looper));
            }
        }
        //loop for adding the url images to the slider, in place of those of an earlier resume
        mySlider.removeAllSliders();
        // HashMap key order is not defined, so the slides need not follow the order of the image
        // list.
        for(String name : images_url_maps.keySet()){
            TextSliderView textSliderView = new TextSliderView(getApplicationContext());
            textSliderView
                    .image(images_url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {

                        }
                    });
            //add your extra information
            textSliderView.bundle(new Bundle());
            // Each slide carries its map key under "extra".
            textSliderView.getBundle()
                    .putString("extra",name);
            mySlider.addSlider(textSliderView);
        }
        mySlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mySlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mySlider.setCustomAnimation(new DescriptionAnimation());
        // The slider cycles automatically every 4000 milliseconds.
        mySlider.setDuration(4000);
    }

    /********************* INTERFACE'S IMPLIMENTED METHODS *****************************************************************/
    @Override
    public void setRatingsArrayList(ArrayList<Rating> ratingsArrayList) {

    }

    @Override
    public void setRatingSelected(boolean doneSelected, Rating rating) {

    }

    @Override
    public void setCarOwnerInfo(User user) {
        // A null owner is ignored, which keeps any owner stored earlier.
        if(user != null){
            carOwnerUser = user;
        }
    }

    /**
     * Of the LoginListener methods, only setAllUserInfo acts on this screen, and the other
     * callbacks are left empty.
     */
    @Override
    public void setConfUsername(String count) {

    }

    @Override
    public void setInsertUser(boolean doneInserted, User user) {

    }

    @Override
    public void setLoginUser(User user) {

    }

    @Override
    public void setInsertUserFB(boolean doneLoggedIn) {

    }

    @Override
    public void doneLoginUser(boolean userCanLogin) {

    }

    @Override
    public void setAllUserInfo(User user) {
        // When user is null, userType keeps its earlier value and decides visibility from that.
        if(user != null)
            userType = user.getUserType();
        // here if user type is expert
        if(userType != null && userType.compareTo("1") == 0){
                // adding listener for the send reply view
                layoutSendReply.setVisibility(View.VISIBLE);
                layoutGetOwnerInfo.setVisibility(View.VISIBLE);
                layoutSendReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The input callback runs when the positive button is pressed, and it
                        // sends the typed text.
                        new MaterialDialog.Builder(RatingDetailsActivity.this)
                                .title(R.string.the_review)
                                .content(R.string.review_by_autotrade_specialist)
                                .inputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                                .titleGravity(GravityEnum.CENTER)
                                .contentGravity(GravityEnum.CENTER)
                                .cancelable(true)
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.review)
                                .input(getApplicationContext().getResources().getString(R.string.please_enter_the_review_here), "", new MaterialDialog.InputCallback() {
                                    @Override public void onInput(MaterialDialog dialog, CharSequence input) {
                                        // sending the reply to the server
                                        ratingsPresenter.sendRatingReply(RatingDetailsActivity.this, input.toString(), ratingId);
                                    }
                                }).show();
                    }
                });
                // get the car owner info on cliked
                layoutGetOwnerInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // nothing to show until the owner lookup has given a user
                        if(carOwnerUser == null)
                            return;
                        // create the material dialog
                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(RatingDetailsActivity.this)
                                .titleGravity(GravityEnum.CENTER)
                                .buttonsGravity(GravityEnum.CENTER)
                                .title(R.string.info_about_car_owner)
                                .customView(R.layout.car_owner_info_layout, true)
                                .positiveText(R.string.close);
                        MaterialDialog dialog = dialogBuilder.build();
                        carOwnerInfoView = dialog.getView();
                        // initializing the objects of the view
                        // load img
                        CircleImageView carOwnerImgIV = carOwnerInfoView.findViewById(R.id.iv_car_owner_img);
                        // The same bundled profile drawable is loaded for every owner and cropped
                        // to a circle.
                        Picasso.with(getApplicationContext())
                                .load(Uri.parse("android.resource://com.dravedor.app.autotrade/drawable/profile")).fit().centerCrop()
                                .transform(new CircleTransform()).into(carOwnerImgIV);
                        TextView carOwnerName = carOwnerInfoView.findViewById(R.id.tv_car_owner_fullname);
                        // The name and phone come from the owner stored by setCarOwnerInfo.
                        carOwnerName.setText(carOwnerUser.getFullName());
                        TextView carOwnerPhone = carOwnerInfoView.findViewById(R.id.tv_car_owner_phone);
                        carOwnerPhone.setText(carOwnerUser.getPhoneNum());
                        dialogBuilder.show();
                    }
                });
            }else {
                layoutSendReply.setVisibility(View.INVISIBLE);
                layoutGetOwnerInfo.setVisibility(View.INVISIBLE);
            }
    }

    @Override
    public void doneUserInfoEdited(boolean doneEdited) {

    }
}
