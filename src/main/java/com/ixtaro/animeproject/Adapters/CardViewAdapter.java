/*
 * Shows a list of Anime entries as RecyclerView cards, each with a circle-cropped image, its name
 * and a favorite star backed by the shared MainActivity.myDB store. The adapter holds two lists:
 * origList is the full list given to the constructor, and animes is the list on screen, which the
 * Filter from getFilter replaces. Rows bind from animes. Tapping a card opens InfoActivity with
 * that entry's image URL, name and cid, and tapping the star adds or removes a Favorite record.
 */
package com.ixtaro.animeproject.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.ixtaro.animeproject.Data.Anime;
import com.ixtaro.animeproject.Data.Favorite;
import com.ixtaro.animeproject.InfoActivity;
import com.ixtaro.animeproject.MainActivity;
import com.ixtaro.animeproject.R;

import java.util.ArrayList;
import java.util.List;

public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> implements Filterable {
    private Bundle bundle =  new Bundle();
    // The system property img.url points the images at another server.
    private String img = System.getProperty("img.url", "https://beta.assistiranimes.net/img/");
    /**
     * Rows on screen; every position the adapter uses indexes this list, and publishResults swaps
     * the whole list rather than editing it.
     */
    private List<Anime> animes;
    /**
     * Unfiltered list that each filter pass searches; it starts as the same list object as animes.
     */
    private List<Anime> origList;
    /**
     * Host activity, used for the shared-element transition and for the toast string resources.
     */
    private Activity activity;

    public CardViewAdapter(List<Anime> animes, Activity activity)
    {
        this.animes = animes;
        origList = animes;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_card, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        ImageView imageView;
        MaterialFavoriteButton mfav;
        ViewHolder(View itemView){
            super(itemView);
            name = itemView.findViewById(R.id.name);
            imageView = itemView.findViewById(R.id.image);
            mfav = itemView.findViewById(R.id.favs);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The URL is img followed by the entry's image path, so getimage is expected to return a
        // path relative to that base.
        Glide.with(holder.itemView.getContext()).load(img+animes.get(position).getimage())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imageView);
        holder.name.setText(animes.get(holder.getAdapterPosition()).getname());
        // Reset to false first because holders are recycled; otherwise a row reused from a
        // favorite would keep a filled star.
        holder.mfav.setFavorite(false);
        if(isFavorite(animes.get(position).getname())){
            holder.mfav.setFavorite(true);
        }

        // The position is read again through getAdapterPosition at click time, since the bound
        // position can be stale once the list changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 21 and up the card image is shared with InfoActivity under the transition
                // name "image"; older versions start the activity without the animation.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    Intent intent = new Intent(holder.imageView.getContext(), InfoActivity.class);
                    bundle.putString("image", img+animes.get(holder.getAdapterPosition()).getimage());
                    bundle.putString("name", animes.get(holder.getAdapterPosition()).getname());
                    bundle.putString("cid", animes.get(holder.getAdapterPosition()).getCid());
                    intent.putExtras(bundle);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                            holder.imageView, "image");
                    holder.name.getContext().startActivity(intent, options.toBundle());
                }else {
                    Intent intent = new Intent(holder.imageView.getContext(), InfoActivity.class);
                    bundle.putString("image", img+animes.get(holder.getAdapterPosition()).getimage());
                    bundle.putString("name", animes.get(holder.getAdapterPosition()).getname());
                    bundle.putString("cid", animes.get(holder.getAdapterPosition()).getCid());
                    intent.putExtras(bundle);
                    holder.imageView.getContext().startActivity(intent);
                }
            }
        });

        holder.mfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star's current state picks the action: unset means add, set means remove.
                // Apostrophes are stripped from the name on both paths, so "Hell's" is stored and
                // removed as "Hells"; both calls must strip the same way to reach one record.
                if(!holder.mfav.isFavorite()){
                    MainActivity.myDB.addFavorite(new Favorite(animes.get(holder.getAdapterPosition()).getname().replace("'",""),
                            animes.get(holder.getAdapterPosition()).getCid(), img+animes.get(holder.getAdapterPosition()).getimage()));
                    holder.mfav.setFavorite(true);
                    Toast.makeText(activity, activity.getResources().getString(R.string.add_favorite),Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.remove_favorite),Toast.LENGTH_SHORT).show();
                    holder.mfav.setFavorite(false);
                    MainActivity.myDB.removeFavorite(animes.get(holder.getAdapterPosition()).getname().replace("'",""));
                }
            }
        });
    }

    /**
     * A title counts as a favorite when the store returns a non-null result for it.
     */
    private boolean isFavorite(String title){
        return MainActivity.myDB.getFavorites(title) != null;
    }

    @Override
    public int getItemCount() {
        return animes.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Anime> result;
                if (charString.isEmpty()) {
                    result = origList;
                } else {
                    List<Anime> filteredList = new ArrayList<>();
                    for (Anime row : origList) {

                        // case-insensitive name match
                        if (row.getname().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Every row is redrawn because the positions of the remaining entries all shift.
                animes = (ArrayList<Anime>) filterResults.values;
                notifyDataSetChanged();
            }

        };
    }
}
