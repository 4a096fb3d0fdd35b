/*
 * Shows one project's details, looked up from an offer id passed in the launching intent. When the
 * views are ready, initData reads the stored token, sets it as the Authorization header and starts
 * getProjectInBackground. That method fetches the project, saves it through
 * Project.addOrUpdateProject, and passes any failure to parseException. On success,
 * getProjectWithSuccess runs on the UI thread: it hides the loader, builds the rows and sets the
 * toolbar title. The project field links the two threads: the background step writes it and the UI
 * step reads it.
 */
package com.ralvatia.codeurmessenger.project;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatia.codeurmessenger.CodeurActivity;
import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.model.receivedObjects.Project;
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
public class ProjectActivity extends CodeurActivity {
    private static final Logger LOGGER = Logger.getLogger(ProjectActivity.class.getName());
    /**
     * Intent extra key holding the offer id; if the extra is missing, initData falls back to 0.
     */
    public static final String OFFER_ID = "OfferId";

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    View noConnectionView;

    @RestService
    RestClient mRestClient;

    FastItemAdapter<IItem> itemAdapter;
    Project project;
    String token;

    @StringRes(R.string.project_date)
    String dateString;
    @StringRes(R.string.project_budget)
    String budgetString;
    @StringRes(R.string.project_start)
    String startString;
    @StringRes(R.string.project_offers)
    String offersString;

    /**
     * The header must be set before the fetch starts, because the background request uses this
     * same client.
     */
    @AfterViews
    void initData() {
        showLoading(true);

        token = User.getPrefsToken(this);
        mRestClient.setHeader("Authorization", token);
        // The getIntExtra default means a missing extra requests offer 0 rather than throwing.
        int offerId = getIntent().getIntExtra(OFFER_ID, 0);
        getProjectInBackground(offerId);
    }

    @Background
    void getProjectInBackground(int offerId) {
        try {
            // Assigned before getProjectWithSuccess is triggered, so the UI-thread methods can
            // read a non-null project.
            project = mRestClient.getProjectForOffer(offerId);
            Project.addOrUpdateProject(this, token, project);

            getProjectWithSuccess();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            // Passing true asks the shared handler to also check authentication, which matters for
            // an authorized request.
            parseException(e, true);
        }
    }

    @UiThread
    void getProjectWithSuccess() {
        showLoading(false);
        initRecycler();
        updateToolbarTitle(project.getName());
    }

    @UiThread
    void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The rows only display data, so clicks and selection are turned off on both the view and
        // the adapter.
        recyclerView.setClickable(false);
        // A new adapter is created on each call, so a repeated call replaces the old rows instead
        // of adding to them.
        itemAdapter = new FastItemAdapter<>();
        itemAdapter.withSelectable(false);
        recyclerView.setAdapter(itemAdapter);

        List<IItem> items = new ArrayList<>();
        items.add(new ProjectFastItem().withType(ProjectFastItem.TYPE.INFO)
                .withTitle(dateString).withValue(project.getCreatedAtString()));
        items.add(new ProjectFastItem().withType(ProjectFastItem.TYPE.INFO)
                .withTitle(budgetString).withValue(project.getReadableBugdet()));
        items.add(new ProjectFastItem().withType(ProjectFastItem.TYPE.INFO)
                .withTitle(startString).withValue(project.getExpectedStart()));
        // Every row value is a String, so the integer count is converted, e.g. 3 becomes "3".
        items.add(new ProjectFastItem().withType(ProjectFastItem.TYPE.INFO)
                .withTitle(offersString).withValue(String.valueOf(project.getOffersCount())));
        // The description row fills only its description; its title and value stay null.
        items.add(new ProjectFastItem().withType(ProjectFastItem.TYPE.DESCRIPTION)
                .withDescription(project.getDescription()));

        itemAdapter.set(items);
    }

    @Override
    public String getToolbarTitle() {
        // The project stays null until the fetch succeeds, so the title falls back to the static
        // resource until then.
        if (project != null) {
            return project.getName();
        } else {
            return getString(R.string.project_title);
        }
    }

    @Override
    public void noInternetConnection() {
        // Only the loader and the offline view change; the recycler is left untouched.
        showLoading(false);
        noConnectionView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_project;
    }

    @Override
    public boolean needBackArrowToolbar() {
        return true;
    }
}
