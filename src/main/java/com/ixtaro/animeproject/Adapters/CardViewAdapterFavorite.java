/*
 * Lists the stored Favorite records as cards in the same list_card layout, with a filled star on
 * every row because each entry is already a favorite. favorites is the list on screen and origList
 * the full list; the Filter from getFilter searches origList and replaces favorites. Tapping a
 * card opens InfoActivity with the stored image URL, title and cid. Clearing a star deletes the
 * record from MainActivity.myDB and drops it from the displayed list and from origList.
 */
package com.ixtaro.animeproject.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.ixtaro.animeproject.Data.Favorite;
import com.ixtaro.animeproject.InfoActivity;
import com.ixtaro.animeproject.MainActivity;
import com.ixtaro.animeproject.R;

import java.util.ArrayList;
import java.util.List;

public class CardViewAdapterFavorite extends RecyclerView.Adapter<CardViewAdapterFavorite.ViewHolder> implements Filterable {
    private Bundle bundle =  new Bundle();
    /**
     * Rows on screen; removal and filtering both act on this list, and indices from
     * getAdapterPosition point into it.
     */
    private List<Favorite> favorites;
    /**
     * Full set of favorites that the filter searches; it begins as the same object as favorites.
     */
    private List<Favorite> origList;
    private Activity activity;

    public CardViewAdapterFavorite(List<Favorite> favorites, Activity activity)
    {
        this.favorites = favorites;
        origList = favorites;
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
        // The stored image is already a full URL, so it loads without a base prefix.
        Glide.with(holder.itemView.getContext()).load(favorites.get(position).getImage())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imageView);
        holder.name.setText(favorites.get(position).getTitle());
        // Every row here is a favorite, so the star is set on each bind without checking the
        // store.
        holder.mfav.setFavorite(true);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    Intent intent = new Intent(holder.imageView.getContext(), InfoActivity.class);
                    bundle.putString("image", favorites.get(holder.getAdapterPosition()).getImage());
                    bundle.putString("name", favorites.get(holder.getAdapterPosition()).getTitle());
                    bundle.putString("cid", favorites.get(holder.getAdapterPosition()).getCid());
                    intent.putExtras(bundle);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                            holder.imageView, "image");
                    holder.name.getContext().startActivity(intent, options.toBundle());
                }else {
                    Intent intent = new Intent(holder.imageView.getContext(), InfoActivity.class);
                    bundle.putString("image", favorites.get(holder.getAdapterPosition()).getImage());
                    bundle.putString("name", favorites.get(holder.getAdapterPosition()).getTitle());
                    bundle.putString("cid", favorites.get(holder.getAdapterPosition()).getCid());
                    intent.putExtras(bundle);
                    holder.imageView.getContext().startActivity(intent);
                }
            }
        });
        // Reacts to state changes rather than clicks, and only a change to not-favorite does
        // anything. A true state is ignored, so setFavorite(true) on a recycled holder, which may
        // reach a listener left from an earlier bind, removes nothing.
        holder.mfav.setOnFavoriteChangeListener(new MaterialFavoriteButton.OnFavoriteChangeListener() {
            @Override
            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                if(!favorite){
                    // The record is matched by its stored title. The row is then removed from
                    // favorites by index, and List.remove(int) returns the removed Favorite, which
                    // origList.remove then looks up.
                    MainActivity.myDB.removeFavorite(favorites.get(holder.getAdapterPosition()).getTitle());
                    // The entry leaves origList too, so it stays gone when the filter changes.
                    origList.remove(favorites.remove(holder.getAdapterPosition()));
                    notifyItemChanged(holder.getAdapterPosition());
                    // A full refresh follows so the shortened list is redrawn and later rows move
                    // up.
                    notifyDataSetChanged();
                    Toast.makeText(holder.itemView.getContext(), activity.getResources().getString(R.string.remove_favorite),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Favorite> result;
                if (charString.isEmpty()) {
                    result = origList;
                } else {
                    List<Favorite> filteredList = new ArrayList<>();
                    for (Favorite row : origList) {

                        // case-insensitive title match
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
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
                // The result list becomes the shown list, so a removal made while filtered edits
                // this list.
                favorites = (List<Favorite>) filterResults.values;
                notifyDataSetChanged();
            }

        };
    }

    /**
     * Reports whether a package is installed: getPackageInfo throws NameNotFoundException for an
     * unknown name, and that exception is turned into false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
