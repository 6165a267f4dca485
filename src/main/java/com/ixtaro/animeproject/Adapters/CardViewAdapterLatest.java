/*
 * Shows the latest episodes as cards in a RecyclerView, filtered by title, with a heart on each
 * card that adds or removes the episode in the saved store held by MainActivity.myDB. Tapping a
 * card first checks which video players are installed. If any is present, a dialog offers play or
 * cast; otherwise a dialog explains why a player is needed and links to its store page. Play and
 * cast show MainActivity's interstitial ad first when one is loaded, launch the video once that ad
 * closes, and then schedule a new ad load. The shown list and the full list start as the same
 * object, and filtering swaps only the shown one.
 */
package com.ixtaro.animeproject.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.ixtaro.animeproject.Data.Latest;
import com.ixtaro.animeproject.Data.Saved;
import com.ixtaro.animeproject.MainActivity;
import com.ixtaro.animeproject.R;

import java.util.ArrayList;
import java.util.List;

public class CardViewAdapterLatest extends RecyclerView.Adapter<CardViewAdapterLatest.ViewHolder> implements Filterable {

    /**
     * Rows currently shown. getFilter replaces this list with each filter result, and every
     * position lookup in the holder callbacks reads from it.
     */
    private List<Latest> latest;
    /**
     * Full unfiltered list that every query searches. An empty query hands back this same object,
     * so clearing the search restores all rows.
     */
    private List<Latest> origList;
    private Bundle bundle = new Bundle();
    /**
     * Used for string resources and toasts, while dialogs and intents use the row view's context.
     */
    private Activity activity;

    public CardViewAdapterLatest(List<Latest> latest, Activity activity) {
        this.latest = latest;
        this.origList = latest;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every card inflates the same info_card layout, and viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(latest.get(position).getlatesttitle());
        holder.clock.setText(latest.get(position).getdurationlatest());
        // Holders are reused, so the heart is cleared first, with the previous row's listener taken
        // off so that clearing it removes nothing.
        holder.mfav.setOnFavoriteChangeListener(null);
        holder.mfav.setFavorite(false);
        // The heart is set only when the saved store holds an entry under this exact title, which
        // is the same key used for removal below.
        if (isFavorite(latest.get(position).getlatesttitle())) {
            holder.mfav.setFavorite(true);
        }

        // Listeners read holder.getAdapterPosition() when the tap happens rather than the bound
        // position, so a row that moved after binding still opens its current episode.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.clock.setText(latest.get(holder.getAdapterPosition()).getdurationlatest());
                // With any of the three players installed, the play-or-cast chooser opens;
                // otherwise a dialog points to the store.
                if (containsApp(holder)) {
                    chooseView(holder, latest.get(holder.getAdapterPosition()).getlatesttitle());
                }
                else {
                    Dialog(holder);
                }
            }
        });

        holder.mfav.setOnFavoriteChangeListener(new MaterialFavoriteButton.OnFavoriteChangeListener() {
            @Override
            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                // Checking stores a Saved built from the row's title and URL, while unchecking
                // removes by title alone.
                if (favorite) {
                    MainActivity.myDB.addSaved(new Saved(latest.get(holder.getAdapterPosition()).getlatesttitle(), latest.get(holder.getAdapterPosition()).getlatesturl()));
                    Toast.makeText(activity, activity.getResources().getString(R.string.add_watch), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.remove_watch), Toast.LENGTH_SHORT).show();
                    MainActivity.myDB.removeSaved(latest.get(holder.getAdapterPosition()).getlatesttitle());
                }
            }
        });
    }

    // Opens the episode in the first installed player: MX Player, MX Player Pro, then VLC
    private void getRun(final ViewHolder holder) {
        final String packagemx = "com.mxtech.videoplayer.ad";
        final String packagepro = "com.mxtech.videoplayer.pro";
        final String packagevlc = "org.videolan.vlc";

        PackageManager pm = holder.itemView.getContext().getPackageManager();
        // All three packages are queried, and the if chain then picks by fixed priority, so with
        // MX Player and VLC both installed MX Player is used.
        boolean isInstalled = isPackageInstalled(packagemx, pm);
        boolean isInstalledPro = isPackageInstalled(packagepro, pm);
        boolean isInstalledVl = isPackageInstalled(packagevlc, pm);

        // If none is installed, nothing is launched; the tap path reaches this method only after
        // containsApp has found one.
        if (isInstalled) {
            run(holder, packagemx);
        } else if (isInstalledPro) {
            run(holder, packagepro);
        } else if (isInstalledVl) {
            run(holder, packagevlc);
        }
    }

    /**
     * Returns true when any package that getRun tries is installed. The two package lists must
     * stay identical, so that a true result here means getRun launches something.
     */
    private boolean containsApp(ViewHolder holder) {
        PackageManager pm = holder.itemView.getContext().getPackageManager();

        boolean isInstalled = isPackageInstalled("com.mxtech.videoplayer.ad", pm);
        boolean isInstalledPro = isPackageInstalled("com.mxtech.videoplayer.pro", pm);
        boolean isInstalledVl = isPackageInstalled("org.videolan.vlc", pm);

        return isInstalled || isInstalledPro || isInstalledVl;
    }

    private boolean containsCastApp(ViewHolder holder) {
        PackageManager pm = holder.itemView.getContext().getPackageManager();
        return isPackageInstalled("com.instantbits.cast.webvideo", pm);
    }

    private void run(ViewHolder holder, String packages) {
        // Marks the row's heart before launching the video.
        holder.mfav.setFavorite(true);
        // The intent names the package, so only that player may handle it, and passes the row URL
        // with a video MIME type. startActivity throws ActivityNotFoundException if the package
        // has no matching activity.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage(packages);
        i.setDataAndType(Uri.parse(latest.get(holder.getAdapterPosition()).getlatesturl()), "video/h264");
        holder.name.getContext().startActivity(i);
        // Logs an analytics event flagged as non-interaction, with a label identifying this
        // screen.
        MainActivity.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Assistir")
                .setLabel("Assistir via Latest")
                .setNonInteraction(true).build()
        );
    }

    /**
     * Same launch as run, but fixed to the cast package and using its own event label.
     */
    private void Cast(ViewHolder holder) {
        holder.mfav.setFavorite(true);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage("com.instantbits.cast.webvideo");
        i.setDataAndType(Uri.parse(latest.get(holder.getAdapterPosition()).getlatesturl()), "video/h264");
        holder.name.getContext().startActivity(i);
        MainActivity.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Assistir")
                .setLabel("Assistir via Latest por Cast")
                .setNonInteraction(true).build()
        );
    }

    /**
     * Shown when no supported player is installed. Confirm opens the store page of the first
     * package in getRun's list, and cancel opens a second dialog giving the reason a player is
     * needed.
     */
    private void Dialog(final ViewHolder holder) {
        new SimpleDialog.Builder(holder.itemView.getContext())
                .setTitle(activity.getResources().getString(R.string.player_title))
                .setContent(activity.getResources().getString(R.string.player_content), 3)
                .setBtnConfirmText(activity.getResources().getString(R.string.player_view))
                .setBtnCancelText(activity.getResources().getString(R.string.why_player))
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
                                .setTitle(activity.getResources().getString(R.string.why_player))
                                .setContent(activity.getResources().getString(R.string.why_content), 3)
                                .setBtnConfirmText(activity.getResources().getString(R.string.why_dismiss))
                                .setCancelable(true)
                                .show();
                    }
                })
                .show();
    }

    /**
     * Shown by the cast button when the cast package is missing; its single button opens that
     * package's store page.
     */
    private void DialogCast(final ViewHolder holder) {
        new SimpleDialog.Builder(holder.itemView.getContext())
                .setTitle(activity.getResources().getString(R.string.player_cast))
                .setContent(activity.getResources().getString(R.string.cast_content), 3)
                .setBtnConfirmText(activity.getResources().getString(R.string.player_view))
                .setCancelable(true)
                .onConfirm(new SimpleDialog.BtnCallback() {
                    @Override
                    public void onClick(@NonNull SimpleDialog dialog, @NonNull SimpleDialog.BtnAction which) {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                        holder.itemView.getContext().startActivity(goToMarket);
                    }
                }).show();
    }

    private boolean isFavorite(String title) {
        // A saved entry found by title means the row is a favorite, and null means it is not
        // saved.
        return MainActivity.myDB.getSaved(title) != null;
    }

    @Override
    public int getItemCount() {
        return latest.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same episode gets a different id after filtering moves
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports a distinct view type, but onCreateViewHolder ignores it and
        // inflates the same card for all.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on the title: the query "ep 1"
                // keeps "Ep 12" and "EP 1" but not "Ep 2".
                String charString = charSequence.toString();
                List<Latest> result;
                // An empty query returns origList itself, not a copy.
                if (charString.isEmpty())
                    result = origList;
                else {
                    List<Latest> filteredList = new ArrayList<>();
                    for (Latest row : origList) {
                        if (row.getlatesttitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                // Android's Filter runs performFiltering on a worker thread and then hands this
                // result to publishResults on the UI thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the shown list is swapped; origList stays untouched, so the next query
                // again searches every row.
                latest = (ArrayList<Latest>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the three views once when the holder is created, so binding does not search the
     * card's view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView clock;
        MaterialFavoriteButton mfav;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_ep);
            clock = itemView.findViewById(R.id.clock);
            mfav = itemView.findViewById(R.id.fav);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and this is
     * turned into false. Flags 0 requests no extra package details.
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
     * Posts an interstitial load 180000 ms (3 minutes) later on a Handler tied to the calling
     * thread's looper. The null check runs at that later time, not when the load is scheduled.
     */
    public void reloadAd() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (MainActivity.mInterstitialAd != null)
                    MainActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }, 180000);
    }

    private void chooseView(final ViewHolder holder, String name) {
        // Builds a full-width dialog showing the episode name, with a play button and a cast
        // button.
        final Dialog dialog = new Dialog(holder.itemView.getContext());
        dialog.setContentView(R.layout.custom_dialog);

        Window window = dialog.getWindow();
        // getWindow can return null, and in that case the dialog keeps its default size.
        if (window != null)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView namep = dialog.findViewById(R.id.name_eps);
        ImageButton player = dialog.findViewById(R.id.playButton);
        ImageButton cast = dialog.findViewById(R.id.castButton);

        namep.setText(name);
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is ready it is shown first and the player starts from the listener
                // once the ad closes; otherwise the player starts at once.
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.mInterstitialAd.show();
                    MainActivity.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Swapping in an empty listener keeps a later close of the same shared
                            // ad object from launching this row again.
                            MainActivity.mInterstitialAd.setAdListener(new AdListener() {});
                            getRun(holder);
                            reloadAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // A failure reported here still starts the player, so the tap is not
                            // lost.
                            getRun(holder);
                        }
                    });
                } else {
                    getRun(holder);
                }
                // The chooser closes right away, before the ad closes; the listener keeps a
                // reference to the holder so it can launch later.
                dialog.dismiss();
            }
        });

        cast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the cast package installed, the store dialog is shown instead of the ad.
                if (containsCastApp(holder)) {
                    if (MainActivity.mInterstitialAd.isLoaded()) {
                        MainActivity.mInterstitialAd.show();
                        MainActivity.mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                MainActivity.mInterstitialAd.setAdListener(new AdListener() {});
                                Cast(holder);
                                reloadAd();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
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
