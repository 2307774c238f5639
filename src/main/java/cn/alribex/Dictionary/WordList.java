/*
 * Shows the saved words from DatabaseHelper in a list that is backed by one cursor. When a row is
 * tapped, it first switches the shared data source to the row's saved mode, so that the stored
 * index points into the right dictionary, and only then opens ExpContent. The helper and the
 * cursor are opened in onCreate. After DeleteWord reports RESULT_OK they are re-queried, and in
 * onDestroy they are closed.
 */
package cn.alribex.Dictionary;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import cn.alribex.DBUtil.DatabaseHelper;

import java.io.IOException;

/**
 * Lists the saved words. Tapping one shows it in its own mode; the menu leads to DeleteWord.
 */
public class WordList extends Activity implements AdapterView.OnItemClickListener {

    /**
     * This is the menu item id, and the tests click it through this constant. DELETE_WORD is the
     * request code that onActivityResult checks for.
     */
    static final int MENU_DELETE = Menu.FIRST;
    static final int DELETE_WORD = 1;
    /**
     * This field must always be the cursor the adapter is currently showing, because onItemClick
     * reads the tapped row from it. When one is replaced, the other has to be replaced with it.
     */
    private Cursor myCursor;
    private SimpleCursorAdapter adapter;
    private DatabaseHelper dbHelper;

    /**
     * The helper is kept in a field for onActivityResult and onDestroy. The cursor stays open for
     * as long as the adapter displays it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wordlist);
        ListView myListView = findViewById(R.id.clist2);
        dbHelper = new DatabaseHelper(this);
        // The rows come back ordered by mode and then by index, which DatabaseHelperTest checks.
        // List positions therefore follow that order.
        myCursor = dbHelper.select();
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, myCursor,
                new String[]{DatabaseHelper.FIELD_name}, new int[]{android.R.id.text1});
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // This moves the shared cursor onto the tapped row. List rows follow cursor order, so the
        // position maps straight to a row.
        myCursor.moveToPosition(position);
        try {
            // The mode is stored as the text "0" or "1" and is parsed back to an int. It is
            // switched before the index extra is read, so that the index belongs to the dictionary
            // the word was saved from. If an IOException occurs, it is only printed, and the page
            // still opens with whatever mode was current.
            Main.getDataSource().setSearchMode(Integer.parseInt(myCursor.getString(
                    myCursor.getColumnIndexOrThrow(DatabaseHelper.FIELD_mode))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(this, ExpContent.class);
        // This is the saved dictionary index, and it is handed to ExpContent under Main.INDEX.
        i.putExtra(Main.INDEX, myCursor.getInt(
                myCursor.getColumnIndexOrThrow(DatabaseHelper.FIELD_index)));
        // true hides ExpContent's add icon and menu item: the word is saved already.
        i.putExtra("newword", true);
        startActivity(i);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, MENU_DELETE, 0, R.string.menu_delete).setIcon(R.drawable.ic_menu_delete);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == MENU_DELETE)
            startActivityForResult(new Intent(this, DeleteWord.class), DELETE_WORD);
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from DeleteWord causes a requery. Any other return keeps the current
        // cursor and list as they are.
        if (requestCode == DELETE_WORD && resultCode == RESULT_OK) {
            // changeCursor() closes the old cursor.
            myCursor = dbHelper.select();
            adapter.changeCursor(myCursor);
        }
    }

    /**
     * The cursor is closed before the helper's database, which is the reverse of the order in
     * which onCreate opened them. Both null checks cover a destroy that happens before onCreate
     * has finished.
     */
    protected void onDestroy() {
        if (myCursor != null) {
            myCursor.close();
            myCursor = null;
        }
        if (dbHelper != null)
            dbHelper.closeDB();
        super.onDestroy();
    }
}
