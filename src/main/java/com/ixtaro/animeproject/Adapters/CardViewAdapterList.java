/*
 * Shows a searchable list of video entries in a RecyclerView, each card with a title, a duration
 * and a favorite star whose state is read from and written to the shared database in
 * MainActivity.myDB. Tapping a card checks whether one of three external player packages is
 * installed: if one is, a dialog offers play or cast; if none is, a dialog points to the store.
 * Play and cast may first show the shared interstitial ad and then send an ACTION_VIEW intent with
 * the entry's URL to the chosen package. Launching also saves the entry as a favorite, sends an
 * analytics event and, after an ad, schedules a new ad load. The filter swaps the shown list for a
 * title-matched subset of the full list.
 */
package com.ixtaro.animeproject.Adapters;

import android.app.Activity;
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
import com.ixtaro.animeproject.Data.Player;
import com.ixtaro.animeproject.Data.Saved;
import com.ixtaro.animeproject.MainActivity;
import com.ixtaro.animeproject.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class CardViewAdapterList extends RecyclerView.Adapter<CardViewAdapterList.ViewHolder> implements Filterable  {
    /**
     * The list currently shown; the filter replaces it, and every position lookup in binding,
     * clicks and launches reads from it.
     */
    private List<Player> lista;
    /**
     * The full list that every filter query searches. The constructor points both fields at the
     * same list object, so an empty query restores the unfiltered view.
     */
    private List<Player> origList;
    private Activity activity;

    public CardViewAdapterList(List<Player> lista, Activity activity) {
        this.lista = lista;
        this.origList = lista;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The favorite state comes from a database lookup by title, not from the Player. The star
        // is reset to false first because recycled holders would otherwise keep the previous row's
        // star.
        holder.name.setText(lista.get(position).gettitle());
        holder.time.setText(lista.get(position).getduration());
        holder.mfav.setFavorite(false);
        if (isFavorite(lista.get(position).gettitle())) {
            holder.mfav.setFavorite(true);
        }

        // Listeners read holder.getAdapterPosition() at click time rather than the bound position,
        // so they act on whatever row the holder shows when clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (containsApp(holder)) {
                    chooseView(holder, lista.get(holder.getAdapterPosition()).gettitle());
                } else {
                    Dialog(holder);
                }
            }
        });

        holder.mfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is keyed by title: a Saved(title, url) row is added, and removal
                // goes by title alone.
                if (!holder.mfav.isFavorite()) {
                    holder.mfav.setFavorite(true);
                    MainActivity.myDB.addSaved(new Saved(lista.get(holder.getAdapterPosition()).gettitle(), lista.get(holder.getAdapterPosition()).geturl()));
                    Toast.makeText(activity, activity.getResources().getString(R.string.add_watch), Toast.LENGTH_SHORT).show();
                } else {
                    holder.mfav.setFavorite(false);
                    Toast.makeText(activity, activity.getResources().getString(R.string.remove_watch), Toast.LENGTH_SHORT).show();
                    MainActivity.myDB.removeSaved(lista.get(holder.getAdapterPosition()).gettitle());
                }
            }
        });
    }

    /**
     * Launches the first installed package in a fixed order. If none is installed, nothing
     * happens. The card click only reaches this through chooseView after containsApp returned
     * true.
     */
    private void getRun(ViewHolder holder) {
        String packagemx = "com.mxtech.videoplayer.ad";
        String packagepro = "com.mxtech.videoplayer.pro";
        String packagevlc = "org.videolan.vlc";

        final PackageManager pm = holder.itemView.getContext().getPackageManager();

        boolean isInstalled = isPackageInstalled(packagemx, pm);
        boolean isInstalledPro = isPackageInstalled(packagepro, pm);
        boolean isInstalledVl = isPackageInstalled(packagevlc, pm);

        if (isInstalled) {
            run(holder, packagemx);
        } else if (isInstalledPro) {
            run(holder, packagepro);
        } else if (isInstalledVl) {
            run(holder, packagevlc);
        }
    }

    /**
     * Checks the same three packages as getRun. The two methods must stay in step, or a card could
     * open the chooser while getRun finds nothing to launch.
     */
    private boolean containsApp(ViewHolder holder) {

        final PackageManager pm = holder.itemView.getContext().getPackageManager();

        boolean isInstalled = isPackageInstalled("com.mxtech.videoplayer.ad", pm);
        boolean isInstalledPro = isPackageInstalled("com.mxtech.videoplayer.pro", pm);
        boolean isInstalledVl = isPackageInstalled("org.videolan.vlc", pm);

        return isInstalled || isInstalledPro || isInstalledVl;

    }

    /**
     * Only a single cast package is checked; the cast button uses this to choose between launching
     * and the store dialog.
     */
    private boolean containsCastApp(ViewHolder holder) {

        final PackageManager pm = holder.itemView.getContext().getPackageManager();

        return isPackageInstalled("com.instantbits.cast.webvideo", pm);

    }

    /**
     * Watching an entry marks it as a favorite first, so launched entries show up as saved even if
     * the star was never tapped.
     */
    private void run(ViewHolder holder, String packages) {
        if (!holder.mfav.isFavorite()) {
            MainActivity.myDB.addSaved(new Saved(lista.get(holder.getAdapterPosition()).gettitle(), lista.get(holder.getAdapterPosition()).geturl()));
            Toast.makeText(activity, activity.getResources().getString(R.string.add_watch), Toast.LENGTH_SHORT).show();
            holder.mfav.setFavorite(true);
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage(packages);
        // The intent is bound to the given package with the entry's URL as data and a fixed video
        // MIME type.
        i.setDataAndType(Uri.parse(lista.get(holder.getAdapterPosition()).geturl()), "video/h264");
        holder.name.getContext().startActivity(i);
        // The event is marked non-interaction; its label tells player launches apart from cast
        // launches.
        MainActivity.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Assistir")
                .setLabel("Assistir via Lista")
                .setNonInteraction(true)
                .build());
    }

    /**
     * Same steps as run, but aimed at the cast package and sent with a different analytics label.
     */
    private void Cast(ViewHolder holder) {
        if (!holder.mfav.isFavorite()) {
            MainActivity.myDB.addSaved(new Saved(lista.get(holder.getAdapterPosition()).gettitle(), lista.get(holder.getAdapterPosition()).geturl()));
            Toast.makeText(activity, activity.getResources().getString(R.string.add_watch), Toast.LENGTH_SHORT).show();
            holder.mfav.setFavorite(true);
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage("com.instantbits.cast.webvideo");
        i.setDataAndType(Uri.parse(lista.get(holder.getAdapterPosition()).geturl()), "video/h264");
        holder.name.getContext().startActivity(i);
        MainActivity.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Assistir")
                .setLabel("Assistir via Lista por Cast")
                .setNonInteraction(true)
                .build());
    }

    /**
     * Shown when no player package is installed. Confirm opens the store page for the first player
     * package. The cancel button, labelled with the "why" text, opens a second information-only
     * dialog instead of just closing.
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
                                .setCancelable(true).show();
                    }
                })
                .show();
    }

    /**
     * Has only a confirm button, which opens the store page for the cast package.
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
                })
                .show();
    }

    /**
     * Any saved row with this title counts as a favorite, so two entries with the same title share
     * one star state.
     */
    private boolean isFavorite(String title) {
        return MainActivity.myDB.getSaved(title) != null;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items instead of failing.
        return lista != null ? lista.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Filter runs performFiltering off the main thread and
        // publishResults on it, so lista is only swapped on the UI thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                final String charString = charSequence.toString();
                List<Player> result;
                // An empty query returns origList itself. Otherwise matching is a case-insensitive
                // substring test: the query "Ep" keeps "Episode 1", because "episode 1" contains
                // "ep".
                if (charString.isEmpty()) {
                    result = origList;
                } else {
                    List<Player> filteredList = new ArrayList<>();
                    for (Player row : origList) {
                        if (row.gettitle().toLowerCase().contains(charString.toLowerCase())) {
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
                // Only lista is replaced; origList is never changed, so each new query starts
                // again from the full list.
                lista = (ArrayList<Player>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which this turns into
     * false. Flag 0 asks for no extra details.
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
     * Waits 180000 ms (three minutes) before requesting a new interstitial. The null check is done
     * when the delayed task runs, not when it is scheduled. The Handler posts to the looper of the
     * calling thread.
     */
    public void reloadAd() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mInterstitialAd != null) {
                    MainActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }, 180000);
    }

    /**
     * Builds the play/cast chooser for one row, sized to the full screen width, with the entry
     * name shown at the top.
     */
    private void chooseView(final ViewHolder holder, String name) {
        final Dialog dialog = new Dialog(holder.itemView.getContext());
        dialog.setContentView(R.layout.custom_dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        TextView namep = dialog.findViewById(R.id.name_eps);
        ImageButton player = dialog.findViewById(R.id.playButton);
        ImageButton cast = dialog.findViewById(R.id.castButton);
        namep.setText(name);

        player.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // When an ad is ready, the launch waits for the ad to close so the player opens
                // afterward. With no loaded ad, the launch happens at once.
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.mInterstitialAd.show();
                    MainActivity.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Clearing the listener stops a later ad closing from launching this
                            // row again. The reload is scheduled only after an ad was actually
                            // shown.
                            MainActivity.mInterstitialAd.setAdListener(new AdListener() {});
                            getRun(holder);
                            reloadAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // If the ad fails, the launch still happens so the user is not left
                            // without playback.
                            getRun(holder);
                        }
                    });
                } else {
                    getRun(holder);
                }

                // The chooser closes right away, before any ad finishes. The captured holder is
                // still used by the ad callbacks later.
                dialog.dismiss();
            }
        });

        cast.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Only the cast package is checked here. If it is missing, the store dialog for it
                // appears instead, and no ad is shown.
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

    /**
     * Holds the title, duration and favorite-star views found once in the inflated info_card
     * layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        MaterialFavoriteButton mfav;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_ep);
            time = itemView.findViewById(R.id.clock);
            mfav = itemView.findViewById(R.id.fav);
        }
    }
}
