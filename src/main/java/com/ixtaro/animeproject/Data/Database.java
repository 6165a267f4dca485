/*
 * Keeps the app's local Favorites and Saved lists in one SQLite database named AP_DB, built on
 * SQLiteOpenHelper. onCreate makes both tables; each row has an autoincrement id and a title, plus
 * cid and image for favorites or a link for saved items. Rows are added through ContentValues,
 * looked up and removed by title, and listed alphabetically for favorites or newest first for
 * saved items. BackupManager uses getPathDb to locate this file for upload.
 */
package com.ixtaro.animeproject.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class Database extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop and recreate both tables, so every stored favorite
     * and saved item is lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "AP_DB";

    private static final String KEY_ID_SAVE = "id";
    private static final String KEY_TITLE_SAVE = "title";
    private static final String KEY_LINK_SAVE = "link";

    private static final String KEY_ID_FAV = "id";
    private static final String KEY_TITLE_FAV = "title";
    private static final String KEY_CID_FAV = "cid";
    private static final String KEY_IMAGE_FAV = "image";

    private static final String TABLE_Saved = "Saved";
    private static final String TABLE_FavoriteS = "Favorites";

    private static final String LOG = "DatabaseHelper";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here fixes the cursor indexes used by the readers: 0 id, 1 title, 2 cid, 3
        // image.
        String CREATE_Favorite_TABLE = "CREATE TABLE " + TABLE_FavoriteS + " ( " +
                KEY_ID_FAV + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TITLE_FAV + " TEXT, "+ KEY_CID_FAV + " TEXT, "
                + KEY_IMAGE_FAV +" TEXT" +" )";

        db.execSQL(CREATE_Favorite_TABLE);

        // Saved columns are 0 id, 1 title, 2 link, matching the indexes read in getSaved and
        // getAllSaved.
        String CREATE_Saved_TABLE = "CREATE TABLE "+ TABLE_Saved  + " ( " +
                KEY_ID_SAVE + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TITLE_SAVE + " TEXT, "
                + KEY_LINK_SAVE +" TEXT"+ " )";

        db.execSQL(CREATE_Saved_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FavoriteS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Saved);

        onCreate(db);
    }

    //Add New Row to Favorites Database
    public void addFavorite(Favorite favorite) {
        Log.d("addFavorite", favorite.toString());
        // The id column is left out of the values so SQLite assigns it; nothing checks for an
        // existing row, so the same title can be stored twice.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_TITLE_FAV, favorite.getTitle());
        values.put(KEY_CID_FAV, favorite.getCid());
        values.put(KEY_IMAGE_FAV, favorite.getImage());

        db.insert(TABLE_FavoriteS, null, values);
        db.close();

    }

    //Get Db path to make Backup
    public String getPathDb(Context context){

        // Resolves AP_DB through the context to an absolute file path, which BackupManager turns
        // into the file it uploads.
        File database=context.getDatabasePath(DATABASE_NAME);
        String myPath = database.getAbsolutePath();

        return myPath;
    }

    //Get Favorites by title
    public Favorite getFavorites(String title) {

        SQLiteDatabase db = this.getReadableDatabase();

        // Apostrophes are removed before the title is placed inside the quoted literal, so a title
        // such as Kid's Show is matched as Kids Show; unlike the other lookups, no bound parameter
        // is used.
        String queryFav = "SELECT * FROM " + TABLE_FavoriteS + " WHERE " +
                KEY_TITLE_FAV + " ='" + title.replace("'","") + "'" ;

        Cursor cursor = db.rawQuery(queryFav, null);

        Favorite favorite = null;
        try {
            // Only the first matching row is read; with no match, or on any exception while
            // reading, null is returned.
            if (cursor != null && cursor.moveToFirst()) {

                favorite = new Favorite();
                // The id column holds an integer, read here as text and parsed.
                favorite.setId(Integer.parseInt(cursor.getString(0)));
                favorite.setTitle(cursor.getString(1));
                favorite.setCid(cursor.getString(2));
                favorite.setImage(cursor.getString(3));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }

        return favorite;
    }

    //Get all favorites data
    public List<Favorite> getAllFavorites() {
        List<Favorite> allfav = new LinkedList<Favorite>();

        // Sorted by title ascending; an empty table yields an empty list, never null.
        String query = "SELECT * FROM " + TABLE_FavoriteS + " ORDER BY " + KEY_TITLE_FAV + " ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        Favorite favorite = null;

        // moveToFirst is false for an empty result, so the loop body never runs.
        if (cursor.moveToFirst()) {
            do {
                favorite = new Favorite();

                favorite.setId(Integer.parseInt(cursor.getString(0)));
                favorite.setTitle(cursor.getString(1));
                favorite.setCid(cursor.getString(2));
                favorite.setImage(cursor.getString(3));

                allfav.add(favorite);

            } while (cursor.moveToNext());
        }
        cursor.close();

        Log.d("getAllFavorites()", allfav.toString());

        return allfav;
    }

    //Remove Row from Favorites Database
    public void removeFavorite(String title) {

        SQLiteDatabase db = this.getWritableDatabase();

        String deleteQuery = "DELETE FROM " + TABLE_FavoriteS + " WHERE "
                + KEY_TITLE_FAV + "= ?";
        // The title is bound as a parameter and every row with that exact title is deleted, so
        // duplicates go together; a null title becomes the text null through String.valueOf.
        db.execSQL(deleteQuery, new Object[]{String.valueOf(title)});
        db.close();
    }

    //Add new row to Saved Database
    public void addSaved(Saved saved) {
        Log.d("addSaved", saved.toString());
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_TITLE_SAVE, saved.getTitle());
        values.put(KEY_LINK_SAVE, saved.getLink());

        // As with favorites, SQLite assigns the id and the same title may be stored more than
        // once.
        db.insert(TABLE_Saved, null, values);
        db.close();

    }

    //Get data from Row in Saved Database
    public Saved getSaved(String title) {

        SQLiteDatabase db = this.getReadableDatabase();

        String queryCheckSaved = "SELECT * FROM " + TABLE_Saved + " WHERE " +
                KEY_TITLE_SAVE + " = ?";

        // Unlike getFavorites, the title is bound as a parameter, so quotes in it need no
        // stripping.
        Cursor cursor = db.rawQuery(queryCheckSaved, new String[]{String.valueOf(title)});

        Saved saved = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {

                saved = new Saved();
                saved.setId(Integer.parseInt(cursor.getString(0)));
                saved.setTitle(cursor.getString(1));
                saved.setLink(cursor.getString(2));

            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }

        return saved;
    }

    //Get all data from Saved Database
    public List<Saved> getAllSaved() {
        List<Saved> allsaved = new LinkedList<Saved>();

        // Ordered by id descending, so the most recently inserted item comes first.
        String query = "SELECT  * FROM " + TABLE_Saved + " ORDER BY " + KEY_ID_SAVE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        Saved saved = null;

        if (cursor.moveToFirst()) {
            do {
                saved = new Saved();
                saved.setId(Integer.parseInt(cursor.getString(0)));
                saved.setTitle(cursor.getString(1));
                saved.setLink(cursor.getString(2));

                allsaved.add(saved);

            } while (cursor.moveToNext());
        }
        cursor.close();

        Log.d("getAllSaved()", allsaved.toString());

        return allsaved;
    }

    //Remove Row from Saved Database
    public void removeSaved(String title) {

        SQLiteDatabase db = this.getWritableDatabase();

        String deleteQuery = "DELETE FROM " + TABLE_Saved + " WHERE "
                + KEY_TITLE_SAVE + "= ?";
        // Removes all saved rows whose title matches exactly.
        db.execSQL(deleteQuery, new Object[]{String.valueOf(title)});
        db.close();
    }

}
