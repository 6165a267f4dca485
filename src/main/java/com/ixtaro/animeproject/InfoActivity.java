/*
 * Shows the detail screen for one title whose name, image URL and id ("name", "image", "cid")
 * arrive as intent extras. The name and a circle-cropped image are shown at once. The episode list
 * and the synopsis and year then come from two Retrofit requests keyed by the same id. getListEp
 * shows the progress bar, and its background step only enqueues the list request, so onPostExecute
 * starts getInfo while the list may still be loading. The search box filters the episode adapter
 * once the list has arrived.
 */
package com.ixtaro.animeproject;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Fade;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixtaro.animeproject.Adapters.CardViewAdapterList;
import com.ixtaro.animeproject.Data.Api;
import com.ixtaro.animeproject.Data.Info;
import com.ixtaro.animeproject.Data.Player;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfoActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    /**
     * Starts empty and is replaced in onCreate by the intent extras; both requests read "cid" from
     * it, so the launching intent must carry extras.
     */
    Bundle bundle = new Bundle();
    Toolbar toolbar;
    ImageView imageView;
    TextView title;
    TextView sinopse;
    TextView date;
    ProgressBar mProgress;
    RecyclerView cardView;
    CardViewAdapterList adapter;
    /**
     * Holds the body of the episode request and backs the adapter built from it.
     */
    List<Player> listep;

    RecyclerView.LayoutManager layoutManager;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the window's enter and return transitions before the layout is inflated.
        setupWindowAnimations();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        bundle = getIntent().getExtras();

        CollapsingToolbarLayout collapsingToolbar =
                this.findViewById(R.id.collapsing_toolbar);
        // An empty title keeps the collapsing toolbar blank; the name is shown in the title
        // TextView instead.
        collapsingToolbar.setTitle("");

        title = findViewById(R.id.title);
        sinopse = findViewById(R.id.sinopse);
        date = findViewById(R.id.date);
        imageView = findViewById(R.id.image_logo);

        mProgress = findViewById(R.id.progressBar);
        cardView = findViewById(R.id.listcard);
        layoutManager =
                new LinearLayoutManager(getApplicationContext());
        cardView.setLayoutManager(layoutManager);


        toolbar = findViewById(R.id.toolbarInfo);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the title and up-arrow setup is guarded.
        if (getSupportActionBar() != null)  {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        title.setText(bundle.getString("name"));
        Glide.with(this)
                .load(bundle.getString("image"))
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's up arrow closes this screen and returns to the previous one.
                finish();
            }
        });

        // Starts the chain: progress bar, then episode request, then getInfo from onPostExecute.
        new getListEp().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView =
                (SearchView) searchItem.getActionView();
        searchView.setEnabled(true);
        // This activity receives every submitted and changed query and passes it to the adapter's
        // filter.
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The about item is handled here and reports true; every other item goes to the
        // superclass.
        boolean returnVal = true;
        switch (item.getItemId()) {
            case R.id.sobre:
                MainActivity.sobreApp(this);
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // the adapter exists only once the episode list has loaded
        if (adapter != null) {
            adapter.getFilter().filter(query);
        }
        // Returning false lets the SearchView carry out its default handling of the submit.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapter != null) {
            // Refilters on each keystroke; before the list loads, typing has no effect.
            adapter.getFilter().filter(newText);
        }
        return false;
    }

    private void setupWindowAnimations() {
        // Window transitions need Lollipop or later; older devices skip them and use the default
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Explode trans_explode = new Explode();
            // Both transitions last 250 ms.
            trans_explode.setDuration(250);
            Fade trans_fade = new Fade();
            trans_fade.setDuration(250);

            getWindow().setEnterTransition(trans_explode);
            getWindow().setReturnTransition(trans_fade);
        }
    }

    public void getInfo(){

        Api api = Api.retrofit.create(Api.class);
        // The call is enqueued, so the result arrives in the callback on Retrofit's Android
        // callback thread, where the views can be updated.
        final Call<List<Info>> call = api.getInfo(this.bundle.getString("cid"));
        call.enqueue(new Callback<List<Info>>() {

            @Override
            public void onResponse(@NonNull Call<List<Info>> call, @NonNull Response<List<Info>> response) {
                // Only a 200 response fills the synopsis and year and hides the progress bar. Any
                // other code leaves the bar showing and the fields unchanged; a failure toasts and
                // hides it.
                if (response.code() == 200) {
                    // Only the first element of the returned list is used, and the year is
                    // prefixed, e.g. 2010 becomes "Ano: 2010".
                    sinopse.setText(response.body().get(0).getSinopse());
                    date.setText("Ano: "+response.body().get(0).getAno());
                    progressShow(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Info>> call, @NonNull Throwable t) {
                // Shows the network-failure message for as long as a long toast lasts.
                Toast.makeText(InfoActivity.this, R.string.network_fail, Toast.LENGTH_LONG).show();
                progressShow(false);
            }
        });
    }

    /**
     * Runs onPreExecute and onPostExecute on the UI thread; doInBackground returns as soon as the
     * request is enqueued, so the list and info requests overlap.
     */
    private class getListEp extends AsyncTask<Void, Void, Void>{
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The bar stays visible until getInfo receives a 200 or fails.
            progressShow(true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Api api = Api.retrofit.create(Api.class);
            final Call<List<Player>> call = api.getList(bundle.getString("cid"));
            call.enqueue(new Callback<List<Player>>() {

                @Override
                public void onResponse(@NonNull Call<List<Player>> call, @NonNull Response<List<Player>> response) {
                    if(response.code()==200){
                        listep = response.body();
                        // The adapter is created only here, which is what enables search
                        // filtering.
                        adapter = new CardViewAdapterList(listep, InfoActivity.this);
                        cardView.setAdapter(adapter);
                    }
                }

                // A failed list request shows nothing and leaves the adapter null, so the list
                // stays empty and search stays inactive.
                @Override
                public void onFailure(@NonNull Call<List<Player>> call, @NonNull Throwable t) {

                }
            });
            // Returns before the response arrives; the callback above fills the list later.
            return null;
        }

        @Override
        public void onPostExecute(Void results) {
            super.onPostExecute(results);
            // getInfo runs after the list request has only been enqueued, not after it has
            // finished.
            getInfo();
        }
    }

    private void progressShow(boolean exibir){
        // GONE removes the bar from the layout rather than just hiding it.
        mProgress.setVisibility(exibir ? View.VISIBLE : View.GONE);
    }

}
