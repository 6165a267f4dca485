/*
 * Shows a vertical card list of recent entries fetched with Api.getLatest, filtered through the
 * search box in the options menu. onCreateView sets up the list and starts a single load, and the
 * Retrofit callback stores the result, installs a new CardViewAdapterLatest and hides the progress
 * bar. Search has no effect until that adapter exists.
 */
package com.ixtaro.animeproject.Layouts;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.transition.Explode;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixtaro.animeproject.Adapters.CardViewAdapterLatest;
import com.ixtaro.animeproject.Data.Api;
import com.ixtaro.animeproject.Data.Latest;
import com.ixtaro.animeproject.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestFragment extends Fragment implements SearchView.OnQueryTextListener {

    private List<Latest> latests;
    /**
     * Null until the first successful response; the search handlers check for this.
     */
    CardViewAdapterLatest adapter;
    RecyclerView cardView;
    RecyclerView.LayoutManager layoutManager;
    SearchView searchView;
    MenuItem searchMenuItem;
    ProgressBar mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, and so for the search box to appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest, container, false);
        cardView = rootView.findViewById(R.id.card);
        mProgress = rootView.findViewById(R.id.progressBarMain);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        cardView.setLayoutManager(layoutManager);
        // The adapter is null here on first creation, so the list starts empty.
        cardView.setAdapter(adapter);
        // Keeps up to nine scrolled-off item views ready to reattach without being bound again.
        cardView.setItemViewCacheSize(9);
        // The spinner shown next is hidden by whichever callback branch runs while the fragment is
        // attached.
        new getListAll().execute();
        progressShow(true);
        return rootView;
    }

    private void setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode trans1 = new Explode();
            trans1.setDuration (250);
            Fade trans2 = new Fade();
            trans2.setDuration (250);
            getActivity().getWindow().setExitTransition(trans1);
            getActivity().getWindow().setReenterTransition(trans2);
        }
    }

    private void progressShow(boolean exibir) {
        // GONE rather than INVISIBLE, so the list can use the bar's space.
        mProgress.setVisibility(exibir ? View.VISIBLE:View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // Assumes the action view of action_search is a support SearchView, as the cast requires.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setEnabled(true);
        searchView.setOnQueryTextListener(this);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // the adapter exists only once the list has loaded
        if (adapter != null) adapter.getFilter().filter(query);
        // Returning false leaves SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke, so an emptied box filters with an empty string.
        if (adapter != null) adapter.getFilter().filter(newText);
        return false;
    }

    /**
     * doInBackground only enqueues; Retrofit performs the call off the main thread and runs the
     * callbacks on it.
     */
    private class getListAll extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            Api apis = Api.retrofit.create(Api.class);
            Call<List<Latest>> calls = apis.getLatest();
            calls.enqueue(new Callback<List<Latest>>() {
                @Override
                public void onResponse(@NonNull Call<List<Latest>> call, @NonNull Response<List<Latest>> responses) {
                    // A screen left before the answer came has no context for a toast or adapter.
                    if (!isAdded()) return;
                    // Only status 200 is treated as success; every other code shows the
                    // network-failure toast.
                    if(responses.code() == 200) {
                        latests = responses.body();
                        // A new adapter replaces any earlier one, so a previous filter does not
                        // carry over.
                        adapter = new CardViewAdapterLatest(latests, getActivity());
                        cardView.setAdapter(adapter);
                        progressShow(false);
                    } else {
                        Toast.makeText(getContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
                        progressShow(false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<Latest>> call, @NonNull Throwable t) {
                    // Covers network errors and bodies that could not be converted, with the same
                    // attachment guard as onResponse.
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
                    progressShow(false);
                }
            });
            return null;
        }
    }

}
