/*
 * Lets the user pick saved words from a multiple-choice list and remove them from the saved-word
 * table. The list is backed by the cursor from DatabaseHelper.select, so a checked list position
 * is also a cursor position. The Delete button and the Delete menu item both check that something
 * is selected and ask for confirmation. They then delete each checked row by its _id and finish
 * with RESULT_OK. The cursor and the helper are closed in onDestroy.
 */
package cn.alribex.Dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import cn.alribex.DBUtil.DatabaseHelper;
import cn.alribex.bean.Word;

public class DeleteWord extends Activity {

    public static final String INDEX = "index";
    int mode;
    /**
     * Cursor over all saved words in the order select returns them; it backs the adapter and is
     * read again at delete time to turn list positions into row ids.
     */
    private Cursor myCursor;
    private ListView myListView;
    static final int MENU_DELETE = Menu.FIRST;
    static final int MENU_SELECTALL = Menu.FIRST + 1;
    static final int MENU_DESELECTALL = Menu.FIRST + 2;
    Button delete;
    Word word;
    /**
     * check and size are filled by the delete handlers and then read by the confirm handler inside
     * the dialog.
     */
    SparseBooleanArray check;
    int size;
    private DatabaseHelper dbHelper;
    Intent myIntent;

    boolean noChecked = true;
    boolean[] isChecked;
    @SuppressWarnings("unused")
    boolean select = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deleteword_list);
        myListView = findViewById(R.id.clist1);
        delete = this.findViewById(R.id.delete);
        dbHelper = new DatabaseHelper(this);

        if (myCursor == null)
            myCursor = dbHelper.select();

        String[] from = new String[]{DatabaseHelper.FIELD_name};
        int[] to = new int[]{android.R.id.text1};
        // Shows only the word name in the built-in multiple-choice row; the adapter also needs the
        // cursor's _id column, which select includes.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_list_item_multiple_choice, myCursor,
                from, to);
        myListView.setAdapter(adapter);
        myListView.setItemsCanFocus(false);
        // Multiple choice mode is what makes getCheckedItemPositions track which rows are checked.
        myListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                noChecked = true;
                size = myCursor.getCount();
                check = myListView.getCheckedItemPositions();

                // Stops at the first checked position; a position that was never touched reads as
                // false from the sparse array.
                for (int i = 0; i < size; i++) {
                    if (check.get(i)) {
                        noChecked = false;
                        break;
                    }
                }

                // With nothing checked, only a toast is shown and no dialog opens.
                if (noChecked)
                    Toast.makeText(DeleteWord.this, R.string.remove, Toast.LENGTH_SHORT).show();
                else {
                    new AlertDialog.Builder(DeleteWord.this).setIcon(
                            android.R.drawable.ic_dialog_alert).setTitle(
                            R.string.menu_delete).setMessage(R.string.notice).setPositiveButton(
                            R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            for (int i = 0; i < size; i++) {
                                if (check.get(i)) {
                                    // Column 0 is _id because select requests all columns and the
                                    // table defines _id first; each row is deleted through the
                                    // shared word field and delete().
                                    myCursor.moveToPosition(i);
                                    word = new Word();
                                    word.setId(myCursor.getInt(0));
                                    delete();
                                }
                            }
                            // The list is not refreshed here; the screen closes right after
                            // deleting, and the caller receives RESULT_OK.
                            setResult(RESULT_OK, null);
                            finish();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create().show();
                }
            }
        });
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * The adapter's cursor is closed here rather than in onPause, so it stays usable while the
     * activity is only paused.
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

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, MENU_DELETE, 0, R.string.menu_delete).setIcon(R.drawable.ic_menu_delete);
        menu.add(Menu.NONE, MENU_SELECTALL, 1, R.string.selectall).setIcon(R.drawable.ic_menu_agenda);
        menu.add(Menu.NONE, MENU_DESELECTALL, 2, R.string.deselectall).setIcon(R.drawable.ic_menu_close_clear_cancel);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // Uses the same check and confirmation as the Delete button, so both paths delete rows
            // the same way.
            case MENU_DELETE:
                noChecked = true;
                size = myCursor.getCount();
                check = myListView.getCheckedItemPositions();

                for (int i = 0; i < size; i++) {
                    if (check.get(i)) {
                        noChecked = false;
                        break;
                    }
                }

                if (noChecked)
                    Toast.makeText(this, R.string.remove, Toast.LENGTH_SHORT).show();
                else {
                    new AlertDialog.Builder(this).setIcon(
                            android.R.drawable.ic_dialog_alert).setTitle(
                            R.string.menu_delete).setMessage(R.string.notice).setPositiveButton(
                            R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            for (int i = 0; i < size; i++) {
                                if (check.get(i)) {
                                    myCursor.moveToPosition(i);
                                    word = new Word();
                                    word.setId(myCursor.getInt(0));
                                    delete();
                                }
                            }
                            setResult(RESULT_OK, null);
                            finish();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create().show();
                }
                break;
            case MENU_SELECTALL:
                // Checks every row, using the cursor count as the row count; nothing is removed
                // until the user confirms through Delete.
                for (int i = 0; i < myCursor.getCount(); i++) {
                    myListView.setItemChecked(i, true);
                }
                break;
            case MENU_DESELECTALL:
                for (int i = 0; i < myCursor.getCount(); i++) {
                    myListView.setItemChecked(i, false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void delete() {
        // Deletes by the _id held in the word field, which the confirm loop sets just before each
        // call.
        dbHelper.delete(word);
    }
}
