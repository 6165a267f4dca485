/*
 * Binds a list of category names to bare TextView rows built in code, one row per entry. The list
 * is kept as passed and read on every bind and count, so whoever changes it must notify the
 * adapter.
 */
package com.ixtaro.animeproject.Adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Horizontal strip of category labels. Taps are handled by the strip's touch listener in
 * AllListFragment, which looks the label up by position.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private List<String> categories;

    public CategoryAdapter(List<String> categories) {
        this.categories = categories;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        ViewHolder(TextView itemView) {
            super(itemView);
            label = itemView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        // Padding is in pixels, so it does not scale with screen density.
        label.setPadding(32, 24, 32, 24);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.parseColor("#FF102F53"));
        return new ViewHolder(label);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.label.setText(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
