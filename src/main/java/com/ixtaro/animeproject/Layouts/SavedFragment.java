/*
 * Shows watched episodes in a vertical card list with a toolbar search. onCreateView builds the
 * list, onResume attaches a new adapter over every saved row in the database, and the query
 * callbacks hand each text to that adapter's filter, which does the matching.
 */
package com.ixtaro.animeproject.Layouts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.animeproject.Adapters.CardViewAdapterSaved;
import com.ixtaro.animeproject.MainActivity;
import com.ixtaro.animeproject.R;

/**
 * Lists the watched episodes stored in the local database, newest first, with a search box that
 * filters them by title.
 */
public class SavedFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Set in onResume and replaced on each resume; the query callbacks assume it is already set.
     */
    CardViewAdapterSaved adapter;
    RecyclerView cardView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is where the search listener is
        // attached.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest, container, false);
        cardView = rootView.findViewById(R.id.card);
        cardView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        return rootView;
    }

    /**
     * Reloaded on every resume, so episodes marked on another screen show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Unlike the favorites adapter, this one is given no context.
        adapter = new CardViewAdapterSaved(MainActivity.myDB.getAllSaved());
        cardView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setEnabled(true);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        adapter.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke, not only on submit; false lets the SearchView keep its
        // default handling.
        adapter.getFilter().filter(newText);
        return false;
    }
}
