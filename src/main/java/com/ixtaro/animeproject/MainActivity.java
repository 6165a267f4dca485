/*
 * Runs the app's main screen: a toolbar, a four-tab pager of fragments, a navigation drawer,
 * banner and interstitial ads, and backup and restore of the local SQLite database through the
 * Drive app folder using RxDrive. onCreate sets up ads, analytics, push, the database handles, the
 * tabs and the drawer, and builds the RxDrive client without connecting it. onStart subscribes to
 * connection state and connects, and onStop disconnects and unsubscribes, so Drive work is tied to
 * the visible lifetime. When the connection comes up and MyPreferences.isFirstOpen returns true,
 * the saved backup is restored without toasts; the drawer's backup and restore entries run the
 * same flows with toasts. Backup overwrites the first file in the app folder or creates
 * "Backup-AP.db", and restore looks up that title, opens it and copies the stream over dbFile.
 */
package com.ixtaro.animeproject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.brouding.simpledialog.SimpleDialog;
import com.pelraria.rxdrive.ConnectionState;
import com.pelraria.rxdrive.Progress;
import com.pelraria.rxdrive.RxDrive;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.ixtaro.animeproject.Adapters.FragViewPagerAdapter;
import com.ixtaro.animeproject.Data.Database;
import com.ixtaro.animeproject.Data.MyPreferences;
import com.ixtaro.animeproject.Layouts.AllListFragment;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Also listens to its own tab strip so that a tapped tab moves the pager to the matching page.
 */
public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Built from the activity context; in this class it is only used to resolve the database file
     * path.
     */
    Database db;

    /**
     * The on-disk database file that backups upload and that restoreToFile overwrites.
     */
    File dbFile;


    private ViewPager viewPager;
    /**
     * Static handle built from the application context, so it does not keep this activity alive
     * and other classes can reach it as MainActivity.myDB.
     */
    public static Database myDB;
    private RxDrive mRxDrive;
    /**
     * Holds the connection-state subscription made in onStart; onStop releases it.
     */
    private Subscription mSubscription;
    public GoogleAnalytics analytics;
    public static Tracker tracker;
    private AdView mAdView;
    /**
     * Static so other screens can show the interstitial; adsInter loads it and reloads it after
     * each close.
     */
    public static InterstitialAd mInterstitialAd;

    private static final String TAG = "drive";
    private GoogleApiClient mGoogleApiClient;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adsBanner();
        adsInter();
        analyticsApp();
        onesignalApp();

        //Criando o DB de fato
        db = new Database(this);
        // getDatabasePath turns the value from getPathDb into the File that backup and restore
        // read and write.
        dbFile = getDatabasePath(db.getPathDb(this));
        myDB = new Database(getApplicationContext());

        //ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //tabs
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Tabs get positions 0 to 3 in this order, and onTabSelected maps a position straight to a
        // pager page, so the adapter must order its fragments the same way.
        tabLayout.addTab(tabLayout.newTab().setText("Todos"));
        tabLayout.addTab(tabLayout.newTab().setText("últimos"));
        tabLayout.addTab(tabLayout.newTab().setText("Favoritos"));
        tabLayout.addTab(tabLayout.newTab().setText("Vistos"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        //View pager responsavel pela mudanca de precionar,scrollar a tela
        viewPager = findViewById(R.id.pager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        final FragViewPagerAdapter adapter = new FragViewPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        // The adapter is given the tab count, so it serves one page per tab.
        viewPager.setAdapter(adapter);
        // Together with the listener added next, this keeps both views in step: swipes update the
        // tab strip and tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);

        //Navdrawer
        Navdrawer();


        //Google drive
        mRxDrive = new RxDrive(new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addScope(Drive.SCOPE_APPFOLDER));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start makes a new subscription and replaces mSubscription, which onStop always
        // releases first.
        setupGoogleApiClientObservable();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects the Drive client, then drops the state listener; onStart rebuilds both.
        mRxDrive.disconnect();
        mSubscription.unsubscribe();
    }

    /**
     * Ignores null; otherwise logs and toasts the value's text, and also prints the stack trace
     * when given a Throwable.
     */
    private void log(Object s) {
        if (s != null) {
            Log.d(TAG, "log: " + s);
            Toast.makeText(MainActivity.this, s.toString(), Toast.LENGTH_SHORT).show();

            if (s instanceof Throwable)
                ((Throwable) s).printStackTrace();
        }
    }


    private void setupGoogleApiClientObservable() {
        // The subscription is made before connect() so that the first state change is not missed.
        mSubscription = mRxDrive.connectionObservable()
                .subscribe(new Action1<ConnectionState>() {
                    @Override
                    public void call(ConnectionState connectionState) {
                        switch (connectionState.getState()) {
                            case CONNECTED:
                                if (MyPreferences.isFirstOpen(getApplicationContext())) {
                                    // Restores with enable false, so neither success nor failure
                                    // shows a toast on this automatic path.
                                    RestoreDb(false);
                                }
                                break;
                            case SUSPENDED:
                                log(connectionState.getCause().name());
                                break;
                            case FAILED:
                                log(connectionState.getConnectionResult().getErrorMessage());
                                // Hands the failed result to RxDrive, which may start a resolution
                                // screen whose answer comes back through onActivityResult.
                                mRxDrive.resolveConnection(MainActivity.this,
                                        connectionState.getConnectionResult());
                                break;
                            case UNABLE_TO_RESOLVE:
                                // Shows the raw connection result text, since RxDrive could not
                                // resolve it.
                                Toast.makeText(MainActivity.this,
                                        connectionState.getConnectionResult().toString(),
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {


                    }
                });

        // Starts connecting only after the listener is in place; states then arrive through the
        // subscriber above.
        mRxDrive.connect();

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position equals pager page index.
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the about item is handled here and consumed with true; every other item goes to the
        // superclass.
        boolean result = false;

        switch (item.getItemId()) {

            case R.id.sobre:
                sobreApp(this);
                result = true;

                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

    /**
     * Styles the toolbar white and attaches a MaterialDrawer to it, with three headed sections of
     * actions.
     */
    public void Navdrawer() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);

        //criando items para navDrawer

        final PrimaryDrawerItem itemBack = new PrimaryDrawerItem().withIdentifier(1)
                .withName(getResources().getString(R.string.backup_data)).withTextColor(Color.WHITE);

        final PrimaryDrawerItem itemRestore = new PrimaryDrawerItem().withIdentifier(2)
                .withName(getResources().getString(R.string.restore_data)).withTextColor(Color.WHITE);

        final PrimaryDrawerItem itemRate = new PrimaryDrawerItem().withIdentifier(2)
                .withName(getResources().getString(R.string.rate_draw)).withTextColor(Color.WHITE);

        final PrimaryDrawerItem itemCategory = new PrimaryDrawerItem().withIdentifier(4)
                .withName(getResources().getString(R.string.category_tag)).withTextColor(Color.WHITE);

        final PrimaryDrawerItem itemShare = new PrimaryDrawerItem().withIdentifier(4)
                .withName(getResources().getString(R.string.share_draw)).withTextColor(Color.WHITE);


        final PrimaryDrawerItem itemPolitica = new PrimaryDrawerItem().withIdentifier(4)
                .withName(getResources().getString(R.string.policy_draw)).withTextColor(Color.WHITE);


        // The order of addDrawerItems fixes the positions used in the click handler: header 0,
        // category 1, header 2, backup 3, restore 4, header 5, rate 6, share 7, policy 8.
        new DrawerBuilder()
                .withActivity(this).withToolbar(toolbar)
                .withSliderBackgroundColor(Color.parseColor("#FF102F53"))
                .addDrawerItems(
                        new SectionDrawerItem().withName(R.string.app_name).withTextColor(Color.parseColor("#5286ec")),


                        itemCategory,

                        new SectionDrawerItem().withName(R.string.fav_watch).withTextColor(Color.parseColor("#5286ec")),
                        itemBack,
                        itemRestore,


                        new SectionDrawerItem().withName(R.string.more_draw).withTextColor(Color.parseColor("#5286ec")),
                        itemRate,

                        itemShare,
                        itemPolitica

                ).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {


                // Positions count from zero and include the section headers, so adding or moving
                // an item shifts every case after it.
                switch (position) {
                    case 1: //category
                        // Reaches straight into the static category list held by AllListFragment
                        // to show it.
                        AllListFragment.categoryRecyclerView.setVisibility(View.VISIBLE);
                        break;
                    case 3: //backup
                        // Backup and restore do nothing, without a message, while Drive is not
                        // connected.
                        if (mRxDrive.isConnected()){
                            BackupDb();
                        }
                        break;
                    case 4: //restore
                        if (mRxDrive.isConnected())
                            RestoreDb(true);

                        break;

                    case 6: //play app
                        // The market scheme opens this package's page in the store app.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                        break;

                    case 7: //share
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

                        String sAux = "\nApp Recomendado Baixe Agora\n\n";
                        // The shared text is the fixed message followed by the store web link for
                        // this package.
                        sAux = sAux + Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                        i.putExtra(Intent.EXTRA_TEXT, sAux);
                        startActivity(Intent.createChooser(i, "Compartilhar via"));
                        break;

                    case 8: //politica de privacidade
                        startActivity(new Intent(MainActivity.this,Politica_Privacidade.class));
                        break;


                }

                // Returning false lets the drawer close itself after the click.
                return false;


            }
        }).build();


    }

    /**
     * Lists the app folder on an IO thread and handles the result on the main thread, updating an
     * existing backup or creating a new one.
     */
    public void BackupDb(){

        mRxDrive.listChildren(mRxDrive.getAppFolder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DriveId>>() {
                    @Override
                    public void call(List<DriveId> driveIds) {

                        // Only the first child is used: its contents are replaced by dbFile, so
                        // the app folder is expected to hold just the one backup.
                        if(!driveIds.isEmpty()){ //arquivo ja existe na pasta do app
                            mRxDrive.updateFileContent(driveIds.get(0).asDriveFile(),dbFile)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<DriveFile>() {
                                        @Override
                                        public void call(DriveFile driveFile) {
                                            toastShow(true,getResources().getString(R.string.backup_success));
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            toastShow(true,getResources().getString(R.string.backup_fail));
                                        }
                                    });


                        }else{ //nenhum arquivo na pasta do app ainda
                            // Empty folder, so a new backup file is created with toasts enabled.
                            backup(true);
                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        toastShow(true,getResources().getString(R.string.backup_fail));
                    }
                });





    }


    /**
     * enable only controls whether the result toasts are shown.
     */
    public void backup(final boolean enable) {
        // Title and SQLite MIME type here must match what RestoreDb searches for, or restores will
        // find nothing.
        mRxDrive.createFile(mRxDrive.getAppFolder(), dbFile, "Backup-AP.db", "application/x-sqlite3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DriveId>() {
                    @Override
                    public void call(DriveId driveId) {
                        toastShow(enable,getResources().getString(R.string.backup_success));

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        toastShow(enable,getResources().getString(R.string.backup_fail));

                    }
                });


    }



    public void RestoreDb(final boolean enable) {

        // Matches files by exact title, the same title that backup creates.
        final Query queryFile = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, "Backup-AP.db"))
                .build();

        // The lookup runs on an IO thread and its result arrives on the main thread, like the
        // backup flow.
        mRxDrive.queryChildren(mRxDrive.getAppFolder(), queryFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DriveId>>() {
                    @Override
                    public void call(List<DriveId> driveIds) {
                        // Prints the found ids and their count to standard output.
                        System.out.println(driveIds+"  size de "+driveIds.size());

                        if(!driveIds.isEmpty()) { //arquivo de backup existe, restore realizado

                            // The Progress subscriber only prints percentages; its error and
                            // completion callbacks are empty, so failures are reported by the
                            // stream subscriber below.
                            mRxDrive.open(driveIds.get(0), new Subscriber<Progress>() {

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Progress progress) {
                                    System.out.println(progress.getPercentage()+"%");
                                }
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<InputStream>() {
                                        @Override
                                        public void call(InputStream inputStream) {
                                            // The success toast is shown only once the copy is
                                            // done; restoreToFile toasts its own failure.
                                            if (restoreToFile(inputStream))
                                                toastShow(enable,getResources().getString(R.string.restore_success));

                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            toastShow(enable,getResources().getString(R.string.restore_fail));
                                        }
                                    });
                        }else{ //arquivo de backup nao existe, restore cancelado
                            // No backup with that title exists, so nothing is overwritten.
                            toastShow(enable,getResources().getString(R.string.restore_none));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The query itself failed, for example because the connection dropped.
                        toastShow(enable,getResources().getString(R.string.restore_fail));
                    }
                });



    }

    /**
     * Replaces the contents of dbFile with the stream, in chunks of up to 5000 bytes, and closes
     * both. Any exception is caught, reported with a long toast and returned as false.
     */
    public boolean restoreToFile(InputStream is){
        // FileOutputStream truncates dbFile before writing, and try-with-resources closes both
        // streams even when a read or write throws.
        try (InputStream in = is; OutputStream outStream = new FileOutputStream(dbFile)) {
            byte buffer[] = new byte[5000];

            int data = 0;

            // read returns -1 at the end of the stream, which ends the loop; a 12000-byte stream
            // is written as 5000, 5000 and 2000 bytes, each flushed at once.
            while ((data = in.read(buffer,0, buffer.length)) > 0) {
                outStream.write(buffer, 0, data);
                outStream.flush();
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // Reports the failure here, so the caller only toasts on success.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.restore_fail), Toast.LENGTH_LONG).show();
            return false;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to RxDrive so it can finish a resolution started in the FAILED
        // branch; nothing else is handled here.
        mRxDrive.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static so any screen can open the about dialog with its own context; the dialog can be
     * dismissed by tapping outside.
     */
    public static void sobreApp(Context context) {

        new SimpleDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setContent(context.getResources().getString(R.string.about_text), 3)
                .setBtnConfirmText(context.getResources().getString(R.string.ok))
                .setCancelable(true)
                .show();


    }


    /**
     * enable false makes the call a no-op, which the automatic first-open restore relies on to
     * stay silent.
     */
    public void toastShow(boolean enable,String text) {
        if (enable) {
            Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads a banner into the layout's ad view right away.
     */
    public void adsBanner(){
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // The banner is shown only after a successful load and removed from the layout on failure.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    public void adsInter(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // After each close a new request is loaded so the next show has a fresh ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }


    public void analyticsApp(){
        analytics = GoogleAnalytics.getInstance(getApplicationContext());
        // Locally queued hits are sent every 1800 seconds, that is every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        // Static so other classes can send hits; it reports uncaught exceptions, collects the
        // advertising id and tracks activities automatically.
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);


    }

    public void onesignalApp(){
        // Starts the OneSignal push client with its default settings.
        OneSignal.startInit(this).init();

    }


}
