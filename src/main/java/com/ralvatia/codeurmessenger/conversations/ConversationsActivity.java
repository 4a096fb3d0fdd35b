/*
 * Shows the user's conversation offers from a Realm query in a list, with a side drawer for
 * filtering, an e-mail notification switch, info links and sign-out. initData builds the Filter,
 * runs the first query and attaches one change listener. The drawer and the list then send every
 * filter change through setAdapter, which swaps the query, moves the listener and chooses between
 * the list and an empty view. A local broadcast and onResume both recolor a sync indicator in the
 * drawer header from a shared preference. The e-mail switch calls the REST client and puts itself
 * back if the call throws.
 */
package com.ralvatia.codeurmessenger.conversations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.ralvatia.codeurmessenger.CodeurActivity;
import com.ralvatia.codeurmessenger.RalvaTia;
import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.modelManager.ConversationManager;
import com.ralvatia.codeurmessenger.manager.modelManager.SuccessErrorCallback;
import com.ralvatia.codeurmessenger.manager.realm.RealmManager;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.model.filter.Filter;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;
import com.ralvatia.codeurmessenger.model.user.User;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.logging.Logger;

public class ConversationsActivity extends CodeurActivity {
    private static final Logger LOGGER = Logger.getLogger(ConversationsActivity.class.getName());

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    View emptyView;
    TextView emptyTitle;
    TextView emptyDescription;
    RestClient mRestClient;

    ConversationsAdapter adapter;
    RealmResults<Offer> offerList;
    /**
     * Re-renders the list when the current offerList changes. setAdapter detaches it from any list
     * it replaces, so only one query drives the screen at a time.
     */
    RealmChangeListener<RealmResults<Offer>> offerListListener;

    Filter filter;
    String token;
    SharedPreferences prefs;
    /**
     * Drawer identifier of the notification switch. toggleEmailStatusFailed finds the switch again
     * by this value.
     */
    long switchIdentifier = 123456789;
    SwitchDrawerItem itemNotification;
    Drawer drawer;
    ImageView syncLight;
    /**
     * Tint colors for syncLight. They must hold real colors before the first updateSyncLight call,
     * or the indicator is tinted with 0.
     */
    int greenColor;
    int redColor;
    BroadcastReceiver broadcastReceiver;

    /**
     * Needs mRestClient to exist already, because it sets the Authorization header from the saved
     * token. The query built here stays in offerList until initRecyclerView renders it.
     */
    void initData() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        mRealm = RealmManager.getDefaultInstance(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        token = User.getPrefsToken(this);
        mRestClient.setHeader("Authorization", token);
        filter = new Filter(this);
        // The saved filter type and unread flag decide the first result set, so the screen reopens
        // on the last chosen category.
        offerList = Offer.getFilterResult(mRealm, filter.getFilterType(), filter.isOnlyUnread());
        // setAdapter moves this listener to the list a filter switch builds.
        offerListListener = new RealmChangeListener<RealmResults<Offer>>() {
            @Override
            public void onChange(RealmResults<Offer> element) {
                // Passing the same list object keeps the listener and adapter. It only toggles the
                // empty view or builds the first adapter, for example when an empty list gains its
                // first offer.
                setAdapter(offerList);
            }
        };
        offerList.addChangeListener(offerListListener);
    }

    /**
     * Runs once the content views are bound. The receiver only exists after this point and is
     * registered in onStart.
     */
    void initViews() {
        initDrawer();
        initRecyclerView();
        initSwipeRefreshLayout();
        // Every connection-status broadcast only recolors the indicator; the list is not reloaded.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateSyncLight();
            }
        };
    }

    void initDrawer() {
        // Drawer images, including the profile avatar set from a URL, load through Glide. The
        // library's placeholder argument is not used; ic_avatar is shown while loading.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                Glide.with(imageView.getContext()).load(uri).placeholder(R.drawable.ic_avatar).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Glide.with(imageView.getContext()).clear(imageView);
            }
        });
        ProfileDrawerItem profileDrawerItem = new ProfileDrawerItem()
                .withName(User.getCurrentUser(this).getName())
                .withEmail(User.getCurrentUser(this).getEmail());
        // Without an avatar URL the profile falls back to the bundled ic_avatar drawable.
        if (User.getCurrentUser(this).getAvatarUrl() != null) {
            profileDrawerItem.withIcon(User.getCurrentUser(this).getAvatarUrl());
        } else {
            profileDrawerItem.withIcon(R.drawable.ic_avatar);
        }

        AccountHeader accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withAccountHeader(R.layout.drawer_custom_header)
                .withHeaderBackground(R.color.colorUserBackground)
                .withProfileImagesClickable(false)
                .withSelectionListEnabledForSingleProfile(false)
                .addProfiles(profileDrawerItem)
                .build();
        // syncLight lives in the custom header layout, so it can only be found after the header is
        // built. The call below gives it its first color.
        syncLight = accountHeader.getView().findViewById(R.id.syncLight);
        updateSyncLight();

        Drawable iconAll = ContextCompat.getDrawable(this, R.drawable.ic_all_conversations);
        Drawable iconFavorite = ContextCompat.getDrawable(this, R.drawable.ic_favorite_conversations);
        Drawable iconArchived = ContextCompat.getDrawable(this, R.drawable.ic_archived_conversations);

        itemNotification = new SwitchDrawerItem()
                .withIdentifier(switchIdentifier)
                .withName(R.string.toggleEmail_title)
                .withChecked(prefs.getBoolean("notification", false))
                .withOnCheckedChangeListener(checkNotif())
                .withSelectable(false);
        SwitchDrawerItem itemUnread = new SwitchDrawerItem()
                .withName(R.string.filter_unread)
                .withChecked(filter.isOnlyUnread())
                .withOnCheckedChangeListener(checkUnread())
                .withSelectable(false);
        // Category identifiers equal the FilterType int values, which lets withSelectedItem below
        // highlight the saved category.
        PrimaryDrawerItem drawerItemAll = new PrimaryDrawerItem()
                .withIdentifier(Filter.FilterType.ALL.getIntValue())
                .withName(R.string.filter_all)
                .withIcon(iconAll)
                .withOnDrawerItemClickListener(selectCategory(1));
        PrimaryDrawerItem itemFavorite = new PrimaryDrawerItem()
                .withIdentifier(Filter.FilterType.STARRED.getIntValue())
                .withName(R.string.filter_starred)
                .withIcon(iconFavorite)
                .withOnDrawerItemClickListener(selectCategory(2));
        PrimaryDrawerItem itemArchived = new PrimaryDrawerItem()
                .withIdentifier(Filter.FilterType.ARCHIVED.getIntValue())
                .withName(R.string.filter_archived)
                .withIcon(iconArchived)
                .withOnDrawerItemClickListener(selectCategory(3));
        PrimaryDrawerItem itemAbout = new PrimaryDrawerItem()
                .withSelectable(false)
                .withName(R.string.myProfile_apropos)
                .withOnDrawerItemClickListener(openUrl("https://www.messenger.example/pages/a-propos"));
        PrimaryDrawerItem itemContact = new PrimaryDrawerItem()
                .withSelectable(false)
                .withName(R.string.myProfile_contact)
                .withOnDrawerItemClickListener(openUrl("https://www.messenger.example/contact"));
        PrimaryDrawerItem itemCGU = new PrimaryDrawerItem()
                .withSelectable(false)
                .withName(R.string.myProfile_CGU)
                .withOnDrawerItemClickListener(openUrl("https://www.messenger.example/pages/termes-et-conditions-d-utilisation"));
        PrimaryDrawerItem itemLogout = new PrimaryDrawerItem()
                .withSelectable(false)
                .withName(R.string.myProfile_logout)
                .withTextColor(getResources().getColor(android.R.color.holo_red_light))
                .withOnDrawerItemClickListener(signOut());

        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(accountHeader)
                .withTranslucentStatusBar(true)
                .withToolbar(toolbar)
                .addDrawerItems(itemNotification, new SectionDrawerItem().withName(R.string.filter_title), itemUnread,
                        drawerItemAll, itemFavorite, itemArchived, new DividerDrawerItem(), itemAbout, itemContact, itemCGU,
                        new DividerDrawerItem(), itemLogout)
                .withSelectedItem(filter.getFilterType().getIntValue())
                .build();
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
    }

    public void updateSyncLight() {
        // Broadcasts and onResume can arrive before initDrawer has found the view, so a missing
        // view is skipped.
        if (syncLight == null) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RalvaTia.getAppContext());
        // A missing key counts as disconnected, so the light is red until the flag is first
        // written as true.
        boolean isSyncConnected = prefs.getBoolean("isSyncConnected", false);
        if (isSyncConnected) {
            syncLight.setColorFilter(greenColor);
        } else {
            syncLight.setColorFilter(redColor);
        }
    }

    private OnCheckedChangeListener checkNotif() {
        return new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                // Switch listeners do not go through item clicks. The new state goes straight to
                // the server call.
                toggleEmailStatusInBackground(isChecked);
            }
        };
    }

    /**
     * The request sends no target state, so on success the preference simply stores what the user
     * chose. If anything throws, the switch is set to the opposite of isChecked: turning it on and
     * failing sets it off again. The error then goes to parseException with connexion set to true.
     */
    void toggleEmailStatusInBackground(boolean isChecked) {
        try {
            mRestClient.toggleEmailStatus();
            toggleEmailStatusSuccessful(isChecked);
        } catch (Exception e) {
            toggleEmailStatusFailed(!isChecked);
            parseException(e, true);
        }

    }

    void toggleEmailStatusSuccessful(boolean newStatus) {
        // apply writes asynchronously; the in-memory preference value changes at once, and the
        // checked state is read from it when the drawer is next built.
        prefs.edit().putBoolean("notification", newStatus).apply();
    }

    // Puts the notification switch back to the given state
    void toggleEmailStatusFailed(boolean newStatus) {
        // The cast holds because switchIdentifier is only given to the notification
        // SwitchDrawerItem. The item is then rewritten at drawer position 1.
        SwitchDrawerItem item = (SwitchDrawerItem) drawer.getDrawerItem(switchIdentifier);
        drawer.updateItemAtPosition(item.withChecked(newStatus), 1);
    }

    private OnCheckedChangeListener checkUnread() {
        return new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                // The unread choice is saved through Filter before the query is rebuilt, so the
                // new query uses the new flag.
                filter.setOnlyUnread(ConversationsActivity.this, isChecked);
                setAdapter(Offer.getFilterResult(mRealm, filter.getFilterType(), filter.isOnlyUnread()));
                // Switch items do not close the drawer on their own, so it is closed here after
                // the list changes.
                drawer.closeDrawer();
            }
        };
    }

    private Drawer.OnDrawerItemClickListener selectCategory(final int identifier) {
        final ConversationsActivity context = this;
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // Any identifier other than 1, 2 or 3 leaves the filter type unchanged, and the
                // query is rebuilt with the current settings.
                switch (identifier) {
                    case 1:
                        filter.setFilterType(context, Filter.FilterType.ALL);
                        break;
                    case 2:
                        filter.setFilterType(context, Filter.FilterType.STARRED);
                        break;
                    case 3:
                        filter.setFilterType(context, Filter.FilterType.ARCHIVED);
                        break;
                }

                setAdapter(Offer.getFilterResult(mRealm, filter.getFilterType(), filter.isOnlyUnread()));
                // The toolbar title follows the filter, the same title getToolbarTitle gives at
                // startup.
                updateToolbarTitle(filter.getTitle(context));
                // Returns false, so the click is not marked consumed and the drawer's default
                // handling runs. openUrl returns true instead.
                return false;
            }
        };
    }

    private Drawer.OnDrawerItemClickListener openUrl(final String url) {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // Opens the fixed page in whatever app handles ACTION_VIEW for that address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        };
    }

    private Drawer.OnDrawerItemClickListener signOut() {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // Passes the activity's REST client so the sign-out request carries the
                // Authorization header set in initData.
                signOutInBackground(mRestClient);
                return false;
            }
        };
    }

    void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Renders the query built in initData. Because no adapter exists yet, a non-empty list
        // builds one here.
        setAdapter(offerList);
    }

    /**
     * Results that differ from offerList become offerList, taking its listener, and need a new
     * adapter. An empty or null result shows the empty view; otherwise a new adapter is built
     * only when there is none yet.
     */
    void setAdapter(RealmResults<Offer> results) {
        if (results != null && results != offerList) {
            offerList.removeChangeListener(offerListListener);
            offerList = results;
            offerList.addChangeListener(offerListListener);
            adapter = null;
        }
        if (results == null || results.isEmpty()) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
            if (adapter == null) {
                adapter = new ConversationsAdapter(this, results, true);
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                }
            }
        }
    }

    void initSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The two false flags are passed as they are to ConversationManager. Any new data
                // reaches the screen only through offerListListener.
                ConversationManager.getInstance().refreshAllConversations(ConversationsActivity.this, token, false, false,
                        mRestClient, new SuccessErrorCallback() {
                            @Override
                            public void done(Exception e) {
                                // Called whether or not e is null, so the spinner stops after both
                                // success and failure.
                                refreshDone();
                            }
                        });
            }
        });
    }

    void refreshDone() {
        swipeRefreshLayout.setRefreshing(false);
    }

    void showEmptyView(boolean show) {
        if (show) {
            // The whole refresh layout is hidden, so pull-to-refresh is not available while the
            // empty view shows.
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Title, icon and description follow the current filter, so an empty STARRED list
            // explains itself differently from an empty ARCHIVED one.
            emptyTitle.setText(filter.getTitle(this));
            emptyTitle.setCompoundDrawablesWithIntrinsicBounds(filter.getIconRes(), 0, 0, 0);
            emptyDescription.setText(filter.getDescription(this));
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean needBackArrowToolbar() {
        // Top-level screen: the drawer toggle set up in initDrawer takes the place of a back
        // arrow.
        return false;
    }

    @Override
    public String getToolbarTitle() {
        // filter is set in initData, so it exists whenever the toolbar title is requested.
        return filter.getTitle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts are not received between onStop and onStart, so the light is re-read here to
        // catch changes missed while stopped.
        updateSyncLight();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is created in initViews during onCreate, so it exists before this first
        // registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("connexionStatusChanged"));
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, in step with the registration in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_conversations;
    }
}
