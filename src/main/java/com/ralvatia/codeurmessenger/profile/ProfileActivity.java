/*
 * Shows the profile of the sender tied to an offer as a three-row list: a header with avatar, name
 * and rating, a presentation text, and a member-since footer. initData reads the stored token,
 * sets it as the Authorization header and starts the fetch on a background thread. A successful
 * fetch passes the sender to Sender.addOrUpdateSender, then hands off to the UI thread to hide the
 * loading state and build the list. Failures are logged and passed to parseException, and
 * noInternetConnection reveals the no-connection view. The profile field is written in the
 * background and read on the UI thread afterwards.
 */
package com.ralvatia.codeurmessenger.profile;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatia.codeurmessenger.CodeurActivity;
import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.model.receivedObjects.Sender;
import com.ralvatia.codeurmessenger.model.user.User;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.rest.spring.annotations.RestService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@EActivity
public class ProfileActivity extends CodeurActivity {
    private static final Logger LOGGER = Logger.getLogger(ProfileActivity.class.getName());

    /**
     * Intent extra key for the offer id; without the extra, initData requests offer 0.
     */
    public static final String OFFER_ID = "OfferId";

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    View noConnectionView;
    @RestService
    RestClient mRestClient;

    @StringRes(R.string.profile_title)
    String toolbarTitle;

    FastItemAdapter<IItem> itemAdapter;

    /**
     * Stored token, reused for the REST header and for Sender.addOrUpdateSender.
     */
    String token;

    /**
     * Set by getProfileInBackground before getProfileWithSuccess runs, then read by initRecycler.
     */
    Sender profile;

    @Override
    public String getToolbarTitle() {
        return toolbarTitle;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_profile;
    }

    @Override
    public boolean needBackArrowToolbar() {
        return true;
    }

    @AfterViews
    void initData() {
        showLoading(true);
        token = User.getPrefsToken(this);
        // Set before the request is started, so the fetch below is made with the user's token.
        mRestClient.setHeader("Authorization", token);
        getProfileInBackground(getIntent().getIntExtra(OFFER_ID, 0));
    }

    @Background
    void getProfileInBackground(int offerId) {
        try {
            profile = mRestClient.getSenderForOffer(offerId);
            // Reached only if the request did not throw; an exception here or in the request skips
            // the success path and goes to the catch.
            Sender.addOrUpdateSender(this, token, profile);
            getProfileWithSuccess();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            parseException(e, true);
        }
    }

    @UiThread
    void getProfileWithSuccess() {
        showLoading(false);
        initRecycler();
    }

    @UiThread
    void initRecycler() {
        // Makes a new adapter on every call, so the list is rebuilt from scratch rather than
        // updated.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setClickable(false);
        itemAdapter = new FastItemAdapter<>();
        itemAdapter.withSelectable(false);
        recyclerView.setAdapter(itemAdapter);

        List<IItem> items = new ArrayList<>();
        ProfileFastItem profileFastItem = new ProfileFastItem().withItemType(ProfileFastItem.ITEM_TYPE.HEADER);
        // The URL is set only when present, so bindView loads no image for senders without one.
        if(profile.getAvatarUrl() != null) profileFastItem.withImgUrl(profile.getAvatarUrl());
        profileFastItem.withInitials(profile.getProfileInitialLetters());
        profileFastItem.withInitialsColor(profile.getUserColor(this));
        profileFastItem.withTitle(profile.getName());
        // With job "Dev", city "Lyon" and country "France" this reads "Dev", the common_in string,
        // then "Lyon (France)", each separated by a space.
        profileFastItem.withDescription(profile.getJobTitle() + " " + getString(R.string.common_in) + " " + profile.getCity() + " (" + profile.getCountry() + ")");
        // Ratings take precedence: with 3 ratings and 5 recommendations the header shows 3 and the
        // average rating; with neither, no rating type is set and bindView hides the rating view.
        if(profile.getRatingCount() != 0) {
            profileFastItem.withRatingCounts(profile.getRatingCount());
            profileFastItem.withRatingValue(profile.getAverageRating());
            profileFastItem.withRatingType(ProfileFastItem.RATING_TYPE.RATING);
        } else if(profile.getRecomCount() != 0) {
            profileFastItem.withRatingCounts(profile.getRecomCount());
            profileFastItem.withRatingValue(profile.getAverageRecommendation());
            profileFastItem.withRatingType(ProfileFastItem.RATING_TYPE.RECOM);
        }
        items.add(profileFastItem);
        items.add(new ProfileFastItem().withItemType(ProfileFastItem.ITEM_TYPE.DESCRIPTION)
                .withDescription(profile.getPresentation()));
        items.add(new ProfileFastItem().withItemType(ProfileFastItem.ITEM_TYPE.FOOTER)
                .withTitle(profile.getMemberSinceString(this)));
        // Replaces the adapter contents with the rows in header, description, footer order.
        itemAdapter.set(items);
    }

    @Override
    public void noInternetConnection() {
        // The list is left as it is; only the loading state and the no-connection view change.
        showLoading(false);
        noConnectionView.setVisibility(View.VISIBLE);
    }

}
