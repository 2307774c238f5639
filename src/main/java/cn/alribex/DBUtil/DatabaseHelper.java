/*
 * Stores the user's saved words in one SQLite table, one row per word with its dictionary index,
 * name and mode. Each public operation opens a writable database only when needed and keeps it in
 * a field, so one helper shares one connection across calls until closeDB closes it along with the
 * last cursor from exist. A schema version change drops the table and builds it again.
 */
package cn.alribex.DBUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.alribex.bean.Word;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dict.db";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs, and onUpgrade
     * discards every stored word.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String TABEL_NAME = "t_word";
    public static final String FIELD_id = "_id";
    public static final String FIELD_index = "word_index";
    public static final String FIELD_name = "word_name";
    public static final String FIELD_mode = "word_mode";

    /**
     * Holds the cursor from the most recent exist call; it stays open until the next exist call or
     * closeDB.
     */
    Cursor cursor;
    SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // The _id column comes first, so a cursor over all columns has the row id at index 0; the
        // name _id is also the one SimpleCursorAdapter requires.
        String sql = "create table " + TABEL_NAME + "("
                + FIELD_id + " Integer primary key autoincrement,"
                + FIELD_index + " Integer,"
                + FIELD_name + " text,"
                + FIELD_mode + " text)";
        db.execSQL(sql);
    }

    // Drop the old table and create it again
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("update database", oldVersion + "");
        // Nothing is migrated: any version change empties the saved-word list before onCreate
        // rebuilds the table.
        String sql = "Drop table if exists " + TABEL_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    // Select from the New Word Database and Return all of them
    public Cursor select() {
        if (db == null) {
            db = this.getWritableDatabase();
        }
        // Returns every column, sorted by mode and then by index; mode is a text column, so that
        // key sorts as strings. The returned cursor is left open for the caller to close.
        return db.query(TABEL_NAME, null, null, null, null, null,
                FIELD_mode + "," + FIELD_index);
    }

    // Insert the word into the database
    public long insert(Word word) {
        if (db == null)
            db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(FIELD_index, word.getWordIndex());
        cv.put(FIELD_name, word.getWordName());
        cv.put(FIELD_mode, word.getWordMode());
        // Returns the new row id, or -1 if the insert fails; duplicate names are not rejected
        // here, so ExpContent calls exist before inserting.
        return db.insert(TABEL_NAME, null, cv);
    }

    // delete the word from the New word database by id
    public void delete(Word word) {
        if (db == null)
            db = this.getWritableDatabase();
        String where = FIELD_id + "=?";
        String[] wherevalues = {Integer.toString(word.getId())};
        db.delete(TABEL_NAME, where, wherevalues);
    }

    // delete the word from the New word database by name
    public void delete(String word) {
        if (db == null)
            db = this.getWritableDatabase();
        // Removes every row whose name matches, not just the first one.
        String where = FIELD_name + "=?";
        String[] wherevalues = {word};
        db.delete(TABEL_NAME, where, wherevalues);
    }

    // update the word index
    public void update(Word word) {
        db = this.getWritableDatabase();
        String where = FIELD_id + "=?";
        String[] wherevalues = {Integer.toString(word.getId())};
        ContentValues cv = new ContentValues();
        cv.put(FIELD_index, word.getWordIndex());
        db.update(TABEL_NAME, cv, where, wherevalues);
    }

    // find whether the word exist
    public boolean exist(String word) {
        if (db == null)
            db = this.getWritableDatabase();
        String where = FIELD_name + "=?";
        String[] wherevalues = {word};
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        // Closing the previous cursor first keeps at most one exist cursor open; moveToFirst
        // returns true when at least one row matches.
        cursor = db.query(TABEL_NAME, null, where, wherevalues, null, null, null);
        return cursor.moveToFirst();
    }

    // close database
    public void closeDB() {
        if (db != null)
            db.close();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
