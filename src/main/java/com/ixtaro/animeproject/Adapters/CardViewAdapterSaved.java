/*
 * A RecyclerView adapter that shows saved episodes as cards, filters them by title, and lets the
 * user unsave a card or play its link in an external app. Tapping a card checks for three player
 * packages: if one is installed, chooseView offers play or cast; if not, Dialog prompts an
 * install. The play and cast buttons may show the shared interstitial ad first, then getRun or
 * Cast fires a VIEW intent with the row's link and logs an analytics event. The adapter reads and
 * writes static state on MainActivity (myDB, tracker, mInterstitialAd).
 */
package com.ixtaro.animeproject.Adapters;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brouding.simpledialog.SimpleDialog;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.ixtaro.animeproject.Data.Saved;
import com.ixtaro.animeproject.MainActivity;
import com.ixtaro.animeproject.R;

import java.util.ArrayList;
import java.util.List;

public class CardViewAdapterSaved extends RecyclerView.Adapter<CardViewAdapterSaved.ViewHolder>
        implements Filterable {

    /**
     * Holds the title, the clock label and the favourite button of one card, looked up once per
     * inflated view.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView name, clock;
        MaterialFavoriteButton mfavs;
        
        ViewHolder(View itemView){
            super(itemView);
            name = itemView.findViewById(R.id.name_ep);
            clock = itemView.findViewById(R.id.clock);
            mfavs = itemView.findViewById(R.id.fav);
        }
    }

    /**
     * The rows on screen, indexed by adapter position. publishResults replaces it with either
     * origList or a new filtered list.
     */
    private List<Saved> saved;
    /**
     * The constructor gives this the same list object as saved. A row removed from saved is
     * removed here too, filtered or not.
     */
    private List<Saved> origList;

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Android's Filter runs performFiltering on a worker thread
        // and publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<Saved> result;

                // An empty query returns origList itself, so saved and origList become one list
                // object again.
                if (charString.isEmpty()) {

                    result = origList;

                } else {

                    List<Saved> filteredList = new ArrayList<>();

                    for (Saved row : origList) {

                        // Case-insensitive substring match. For example, the query "NAR" lowers to
                        // "nar" and matches the title "Naruto 12".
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

                // The cast holds because performFiltering only ever stores a List<Saved> in
                // values.
                saved = (List<Saved>) filterResults.values;

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Both fields keep the caller's list reference, so later removals here also change the
     * caller's list.
     */
    public CardViewAdapterSaved(List<Saved> saved){
        this.saved = saved;
        origList = saved;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_card, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(saved.get(position).getTitle());
        // Every row shows the same fixed text; nothing from the item sets it.
        holder.clock.setText("25:00");
        // Every listed row is saved, so it starts marked. Clearing the mark is what removes it.
        holder.mfavs.setFavorite(true);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Chooses between the play/cast chooser and the install prompt. The row is read
                // with getAdapterPosition at click time, so removals since binding are accounted
                // for.
                if(containsApp(holder)) {
                    chooseView(holder, saved.get(holder.getAdapterPosition()).getTitle());
                } else {
                    Dialog(holder);
                }
            }
        });

        holder.mfavs.setOnFavoriteChangeListener(
                new MaterialFavoriteButton.OnFavoriteChangeListener() {
                    @Override
                    public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                        // Only the unfavourite transition acts. A true value, such as one from
                        // setFavorite(true) on a recycled holder, does nothing.
                        if (!favorite){
                            MainActivity.myDB.removeSaved(saved.get(position).getTitle());
                            // Removes the row from the shown list, then the same object from
                            // origList. This keeps a filtered view and the full list in step, so
                            // clearing the filter doesn't bring the row back.
                            origList.remove(saved.remove(holder.getAdapterPosition()));
                            notifyItemChanged(holder.getAdapterPosition());
                            // Rebinds every row so the positions captured by the remaining
                            // listeners refresh after the removal.
                            notifyDataSetChanged();
                            Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getResources()
                                    .getString(R.string.remove_watch), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );


    }

    /**
     * Launches the first installed player in a fixed order: the first package, then the second,
     * then the third. If none is installed when called, nothing is launched.
     */
    private void getRun(ViewHolder holder) {

        final String packagemx = "com.mxtech.videoplayer.ad";
        final String packagepro = "com.mxtech.videoplayer.pro";
        final String packagevlc = "org.videolan.vlc";

        PackageManager pm = holder.itemView.getContext().getPackageManager();

        boolean isInstalled = isPackageInstalled(packagemx, pm);
        boolean isInstalledPro = isPackageInstalled(packagepro, pm);
        boolean isInstalledVl = isPackageInstalled(packagevlc, pm);

        if(isInstalled) {
            run(holder, packagemx);
        } else if (isInstalledPro){
            run(holder, packagepro);
        } else if (isInstalledVl){
            run(holder, packagevlc);
        }
    }

    /**
     * The same three package checks as getRun, reduced to whether any player exists. This gates
     * chooseView against the install prompt.
     */
    private boolean containsApp(ViewHolder holder){
        final String packagemx = "com.mxtech.videoplayer.ad";
        final String packagepro = "com.mxtech.videoplayer.pro";
        final String packagevlc = "org.videolan.vlc";

        PackageManager pm = holder.itemView.getContext().getPackageManager();

        boolean isInstalled = isPackageInstalled(packagemx, pm);
        boolean isInstalledPro = isPackageInstalled(packagepro, pm);
        boolean isInstalledVl = isPackageInstalled(packagevlc, pm);

        return isInstalled || isInstalledPro || isInstalledVl;

    }

    /**
     * Decides, in the cast button handler, between launching Cast and showing DialogCast.
     */
    private boolean containsCastApp(ViewHolder holder){
        final String packageCast = "com.instantbits.cast.webvideo";

        PackageManager pm = holder.itemView.getContext().getPackageManager();

        return isPackageInstalled(packageCast, pm);
    }

    /**
     * Restricts a VIEW intent to the given package, sets the row's link as data with MIME type
     * "video/h264", and starts it from the card's context. The holder must still be bound to a
     * valid position, because the link is read through getAdapterPosition.
     */
    private void run(@NonNull ViewHolder holder, String packages){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage(packages);
        i.setDataAndType(Uri.parse(saved.get(holder.getAdapterPosition())
                .getLink()), "video/h264");
        holder.name.getContext()
                .startActivity(i);

        MainActivity.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Assistir")
                .setLabel("Assistir via Salvos")
                .setNonInteraction(true)
                .build());
    }

    /**
     * Same launch as run, but always targets the cast package and logs a separate label.
     */
    private void Cast(@NonNull ViewHolder holder){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage("com.instantbits.cast.webvideo");
        i.setDataAndType(Uri.parse(saved.get(holder.getAdapterPosition())
                .getLink()), "video/h264");
        holder.name.getContext()
                .startActivity(i);

        MainActivity.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Assistir")
                .setLabel("Assistir via Salvos por Cast")
                .setNonInteraction(true)
                .build());
    }

    /**
     * Install prompt for when no player is found. Confirm opens the first player's store listing
     * through a market: URI. Cancel opens a second dialog whose only button dismisses it.
     */
    private void Dialog(final ViewHolder holder){
        new SimpleDialog.Builder(holder.itemView.getContext())
                .setTitle(holder.itemView.getContext().getResources().getString(R.string.player_title))
                .setContent(holder.itemView.getContext().getResources().getString(R.string.player_content), 3)
                .setBtnConfirmText(holder.itemView.getContext().getResources().getString(R.string.player_view))
                .setBtnCancelText(holder.itemView.getContext().getResources().getString(R.string.why_player))
                .setCancelable(true)
                .onConfirm(new SimpleDialog.BtnCallback() {
                    @Override
                    public void onClick(@NonNull SimpleDialog dialog, @NonNull SimpleDialog.BtnAction which) {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
                        holder.itemView.getContext().startActivity(goToMarket);
                    }
                })
                .onCancel(new SimpleDialog.BtnCallback() {
                    @Override
                    public void onClick(@NonNull SimpleDialog dialog, @NonNull SimpleDialog.BtnAction which) {
                        new SimpleDialog.Builder(holder.itemView.getContext())
                                .setTitle(holder.itemView.getContext().getResources().getString(R.string.why_player))
                                .setContent(holder.itemView.getContext().getResources().getString(R.string.why_content), 3)
                                .setBtnConfirmText(holder.itemView.getContext().getResources().getString(R.string.why_dismiss))
                                .setCancelable(true)
                                .show();
                    }
                }).show();
    }

    /**
     * One-button prompt whose confirm opens the cast app's store listing.
     */
    private void DialogCast(final ViewHolder holder){
        new SimpleDialog.Builder(holder.itemView.getContext())
                .setTitle(holder.itemView.getContext().getResources().getString(R.string.player_cast))
                .setContent(holder.itemView.getContext().getResources().getString(R.string.cast_content), 3)
                .setBtnConfirmText(holder.itemView.getContext().getString(R.string.player_view))
                .setCancelable(true)
                .onConfirm(new SimpleDialog.BtnCallback() {
                    @Override
                    public void onClick(@NonNull SimpleDialog dialog, @NonNull SimpleDialog.BtnAction which) {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                        holder.itemView.getContext().startActivity(goToMarket);
                    }
                })
                .show();
    }

    /**
     * Counts saved, so it shrinks while a filter is active.
     */
    @Override
    public int getItemCount() {
        return saved.size();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed. Returning
     * normally means it is installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Requests a new interstitial 180000 ms (three minutes) after an ad closes. The Handler is
     * bound to the calling thread's looper, here the UI thread. The null check covers the static
     * ad field not being set.
     */
    private void reloadAd(){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(MainActivity.mInterstitialAd != null) {
                    MainActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }, 180000);
    }

    /**
     * Full-width dialog showing the episode title with a play button and a cast button. Each
     * button dismisses the dialog after handling its click.
     */
    private void chooseView(final ViewHolder holder, String name){
        final Dialog dialog = new Dialog(holder.itemView.getContext());
        dialog.setContentView(R.layout.custom_dialog);
        Window window = dialog.getWindow();
        if (window != null) window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView namep = dialog.findViewById(R.id.name_eps);
        ImageButton player = dialog.findViewById(R.id.playButton);
        ImageButton cast = dialog.findViewById(R.id.castButton);

        namep.setText(name);

        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If an ad is ready, playback is deferred until the ad closes; otherwise it starts
                // at once.
                if(MainActivity.mInterstitialAd.isLoaded()){
                    MainActivity.mInterstitialAd.show();
                    MainActivity.mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            // Swaps in an empty listener so a later ad shown elsewhere doesn't
                            // relaunch this holder's video when it closes.
                            MainActivity.mInterstitialAd.setAdListener(new AdListener(){});
                            getRun(holder);
                            reloadAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            getRun(holder);
                        }
                    });
                } else {
                    getRun(holder);
                }
                dialog.dismiss();
            }
        });

        cast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the cast app, the install prompt appears and no ad is shown.
                if(containsCastApp(holder)) {
                    if(MainActivity.mInterstitialAd.isLoaded()){
                        MainActivity.mInterstitialAd.show();
                        MainActivity.mInterstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                MainActivity.mInterstitialAd.setAdListener(new AdListener(){});
                                Cast(holder);
                                reloadAd();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                Cast(holder);
                            }
                        });
                    } else {
                        Cast(holder);
                    }
                } else {
                    DialogCast(holder);
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
