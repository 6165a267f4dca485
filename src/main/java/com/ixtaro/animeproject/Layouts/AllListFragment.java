/*
 * Shows a vertical card list of anime fetched over the network, with a horizontal row of category
 * labels above it and a search box in the options menu. onCreateView wires both lists, builds the
 * category row and starts the full-list load. Tapping a category empties the current cards, shows
 * the spinner and starts either a category query or the full load again. Each loader task only
 * enqueues a Retrofit call, and its callback replaces the shared anime list and installs a new
 * CardViewAdapter, so search filtering has an effect only after a load has succeeded.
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixtaro.animeproject.Adapters.CardViewAdapter;
import com.ixtaro.animeproject.Adapters.CategoryAdapter;
import com.ixtaro.animeproject.Data.Anime;
import com.ixtaro.animeproject.Data.Api;
import com.ixtaro.animeproject.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllListFragment extends Fragment implements SearchView.OnQueryTextListener {
    //animes
    private List<Anime> anime;
    /**
     * Null until the first successful response, which is why the search handlers and the category
     * tap check it before use.
     */
    CardViewAdapter adapter;
    ProgressBar    mProgress;
    RecyclerView cardView;
    RecyclerView.LayoutManager layoutManager;
    //categories
    int RecyclerViewItemPosition;
    /**
     * Set on the main thread just before getListCategory starts, and read by that task when it
     * builds its request.
     */
    String CATEGORY_TAG;
    View ChildView;
    /**
     * Static, so it holds the category row of whichever instance last ran onCreateView.
     */
    public static RecyclerView categoryRecyclerView;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    CategoryAdapter RecyclerViewHorizontalAdapter;
    LinearLayoutManager HorizontalLayout;
    /**
     * Labels in display order; CategoryAdapter is built from this list, so a tapped adapter
     * position indexes straight into it.
     */
    ArrayList<String> Categorias;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the host never calls onCreateOptionsMenu, and the search box never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_all_list, container, false);
        setupWindowAnimations();
        cardView = rootView.findViewById(R.id.card);
        mProgress =  rootView.findViewById(R.id.progressBarMain);

        layoutManager = new LinearLayoutManager(rootView.getContext());
        cardView.setLayoutManager(layoutManager);
        // On first creation the adapter is still null, so the list stays empty until a response
        // installs one.
        cardView.setAdapter(adapter);

        categoryRecyclerView = rootView.findViewById(R.id.catview);
        RecyclerViewLayoutManager = new LinearLayoutManager(rootView.getContext());
        // setCategory replaces this manager with a horizontal one a few lines later.
        categoryRecyclerView.setLayoutManager(RecyclerViewLayoutManager);
        setCategory();
        // The spinner shown next is hidden again by the callback once the request ends.
        new getListAll().execute();
        progressShow(true);
        return rootView;
    }

    private void setupWindowAnimations() {
        // Explode and Fade need API 21, so older devices keep the default window transitions.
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
        // GONE rather than INVISIBLE, so the bar gives its space back to the list.
        mProgress.setVisibility(exibir ? View.VISIBLE:View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The cast assumes the menu declares a support SearchView as the action view of
        // action_search.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setEnabled(true);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // the adapter exists only once a list has loaded
        if (adapter != null) adapter.getFilter().filter(query);
        // Returning false lets SearchView run its default submit handling after the filter is
        // started.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs on every keystroke, so clearing the box filters with an empty string.
        if (adapter != null) adapter.getFilter().filter(newText);
        return false;
    }

    public void setCategory() {
        AddItemsToRecyclerViewArrayList();
        RecyclerViewHorizontalAdapter = new CategoryAdapter(Categorias);
        HorizontalLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(HorizontalLayout);
        categoryRecyclerView.setAdapter(RecyclerViewHorizontalAdapter);

        // The intercept callback is used only to spot taps; it never claims the gesture.
        categoryRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // onSingleTapUp returns true only for the up event of a single tap, so scrolls and
            // long presses never select a category.
            GestureDetector gestureDetector = new GestureDetector(AllListFragment.this.getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {


                //Getting click position from RecyclerView
                ChildView = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // findChildViewUnder returns null when the touch falls between labels, and such
                // touches are ignored.
                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    //Getting RecyclerView Clicked Item value.
                    RecyclerViewItemPosition = Recyclerview.getChildAdapterPosition(ChildView);

                    // The list and adapter are emptied so the old cards do not stay visible while
                    // the next request runs.
                    if(anime != null && !anime.isEmpty()) {
                        anime.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    progressShow(true);
                    // The position maps to a label, for example position 3 gives "OVA", which is
                    // then sent as the category query.
                    CATEGORY_TAG = Categorias.get(RecyclerViewItemPosition);
                    if(!CATEGORY_TAG.equals("Todos")) {
                       new getListCategory().execute();
                    } else {
                        new getListAll().execute();
                        categoryRecyclerView.setVisibility(View.GONE);
                    }

                }

                // Returning false lets the row keep scrolling and the label views still receive
                // the event.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

    }

    /**
     * Creates a new list on each call, so calling it twice does not duplicate labels.
     */
    public void AddItemsToRecyclerViewArrayList(){

        Categorias = new ArrayList<String>();

        Categorias.add("Todos");
        Categorias.add("Dublado");
        Categorias.add("Filme");
        Categorias.add("OVA");
        Categorias.add("Romance");
        Categorias.add("Drama");
        Categorias.add("Escolar");
        Categorias.add("Esporte");
        Categorias.add("Fantasia");
        Categorias.add("Magia");
        Categorias.add("Poderes");
        Categorias.add("Ação");
        Categorias.add("Aventura");
        Categorias.add("Comédia");
        Categorias.add("Mistério");
        Categorias.add("Terror");
        Categorias.add("Sci-Fi");
        Categorias.add("Suspense");
        Categorias.add("Sobrenatural");
        Categorias.add("Psicológico");
        Categorias.add("Shounen");
        Categorias.add("Shoujo");
        Categorias.add("Seinen");
        Categorias.add("Josei");
        Categorias.add("Slice of Life");
        Categorias.add("Harem");
        Categorias.add("Ecchi");
        Categorias.add("Mecha");
        Categorias.add("Yuri");
        Categorias.add("Shõjo-ai");
        Categorias.add("Yaoi");


    }

    /**
     * doInBackground only enqueues the request and returns at once; Retrofit runs the call on its
     * own thread and delivers callbacks on the main thread, where touching views is allowed.
     */
    private class getListCategory extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            Api apis = Api.retrofit.create(Api.class);
            // Reads CATEGORY_TAG at the moment the task runs, so a quick second tap can change
            // which category is requested.
            Call<List<Anime>> calls = apis.getCategory(CATEGORY_TAG);
            calls.enqueue(new Callback<List<Anime>>() {
                @Override
                public void onResponse(@NonNull Call<List<Anime>> call, @NonNull Response<List<Anime>> response) {
                    // A screen left before the answer came has no context for a toast or adapter.
                    if (!isAdded()) return;
                    // Only status 200 counts as success; any other code, such as 204 or 404, falls
                    // through to the toast.
                    if(response.code() == 200) {
                        anime = response.body();
                        // A new adapter per load means filter state left over from an earlier
                        // search is dropped.
                        adapter = new CardViewAdapter(anime, getActivity());
                        cardView.setAdapter(adapter);
                        progressShow(false);
                    } else {
                        Toast.makeText(getContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
                        progressShow(false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<Anime>> call, @NonNull Throwable t) {
                    // onFailure covers network errors and responses that could not be converted to
                    // the list type.
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
                    progressShow(false);
                }
            });
            return null;
        }
    }

    private class getListAll extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            Api apis = Api.retrofit.create(Api.class);
            Call<List<Anime>> calls = apis.getAnime();
            calls.enqueue(new Callback<List<Anime>>() {
                @Override
                public void onResponse(@NonNull Call<List<Anime>> call, @NonNull Response<List<Anime>> response) {
                    // The same attachment check as the category task, for the same reason.
                    if (!isAdded()) return;
                    if (response.code() == 200) {
                        anime = response.body();
                        adapter = new CardViewAdapter(anime, getActivity());
                        cardView.setAdapter(adapter);
                        progressShow(false);
                    } else {
                        Toast.makeText(getContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
                        progressShow(false);
                    }

                }

                @Override
                public void onFailure(@NonNull Call<List<Anime>> call, @NonNull Throwable t) {
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
                    progressShow(false);
                }

            });

            return null;

        }

    }

}
