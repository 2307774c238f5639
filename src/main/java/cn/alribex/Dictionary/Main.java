/*
 * Main dictionary screen: a list of every word in the data source, with a text field that scrolls
 * the list to the closest match as the user types. onCreate builds the data source through
 * DataFactory and exposes it statically for ExpContent. Tapping a row opens ExpContent with that
 * row's position as the word index. A disclaimer dialog keeps reappearing until the user accepts
 * it, which is stored in preferences, or refuses it, which finishes the activity. The search mode
 * is saved in onPause and set back in onResume.
 */
package cn.alribex.Dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.alribex.model.DataFactory;
import cn.alribex.model.IData;

import java.io.IOException;

public class Main extends Activity implements AdapterView.OnItemClickListener {
    public static final String TAG = "CoolDict_Android_Info";
    public static final String INDEX = "index";
    static SharedPreferences settings;
    /**
     * Static so that ExpContent can reach it through getDataSource; it stays null if DataFactory
     * throws in onCreate.
     */
    private static IData dataSource;
    SlowAdapter adapter;
    private EditText et;
    private ListView list;

    private Resources res;
    private String expword;
    /**
     * Position of the latest search match, reused in beforeTextChanged to keep the selection in
     * place.
     */
    private int index;
    boolean recent = true;
    int mode;
    private int dividerHeight = 1;
    /**
     * Set on the first pause, so onResume only restores a mode after one has been saved.
     */
    boolean flag = false;

    static final int MENU_VIEW = Menu.FIRST;
    static final int MENU_ABOUT = Menu.FIRST + 1;
    static final int MENU_HELP = Menu.FIRST + 2;
    boolean declare;
    static int screenHeight;
    static int screenWidth;
    /**
     * Set when the user refuses or backs out of the disclaimer; this stops the dismiss listener
     * from showing the dialog again.
     */
    boolean exit = false;
    boolean focus = false;
    Dialog decDialog = null;

    TextWatcher textListener = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String text = et.getText().toString().trim();
            // An empty field searches for "A" instead of the empty string.
            if (text == null || text.equals(""))
                text = "A";
            try {
                // On IOException the previous index is kept, so the list stays at the last match.
                index = dataSource.searchWord(text);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Redraws the visible rows before moving the selection to the match.
            list.invalidateViews();
            list.setSelection(index);
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            list.setSelection(index);
        }

        public void afterTextChanged(Editable arg0) {
        }
    };

    protected void onPause() {
        flag = true;
        // Saves the current search mode so that onResume can set it again through setSearchMode.
        mode = dataSource.getWordMode();
        super.onPause();
    }

    protected void onResume() {
        list.invalidate();
        list.invalidateViews();
        // flag is false before the first onPause, so the first onResume leaves the mode that
        // DataFactory set untouched.
        try {
            if (flag)
                dataSource.setSearchMode(mode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        try {
            res = this.getResources();
            dataSource = DataFactory.getInstance(res);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.notes_list);
        list = findViewById(R.id.clist);
        list.setDividerHeight(dividerHeight);
        adapter = new SlowAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setFocusableInTouchMode(true);

        et = findViewById(R.id.title);
        et.addTextChangedListener(textListener);
        et.setHint(R.string.input);

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        declare = settings.getBoolean("declare", true);
        // The disclaimer keeps showing at start until the accept button stores "declare" as false.
        if (declare) {
            decDialog = showDeclareDialog();
            decDialog.show();
        }

        /* We must avoid two instance appearing simultaneously.
         * When starting a new one, this shall be closed.
         */
        if (!this.isTaskRoot()) {
            if (decDialog != null) {
                // exit is set before dismissing, so the dismiss listener does not reopen the
                // disclaimer.
                exit = true;
                decDialog.dismiss();
                decDialog = null;
            }
            this.finish();
        }
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        et.requestFocus();
        Intent i = new Intent(this, ExpContent.class);
        // The list position is used directly as the word index, because SlowAdapter shows word i
        // at position i.
        i.putExtra(INDEX, position);
        i.putExtra("newword", false);
        i.putExtra("mode", dataSource.getWordMode());
        startActivity(i);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, MENU_VIEW, 0, R.string.menu_query).setIcon(R.drawable.ic_menu_edit);
        menu.add(Menu.NONE, MENU_ABOUT, 0, R.string.menu_about).setIcon(R.drawable.ic_menu_info_details);
        menu.add(Menu.NONE, MENU_HELP, 0, R.string.menu_help).setIcon(R.drawable.ic_menu_help);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case MENU_VIEW:
                Intent myIntent = new Intent();
                myIntent.setClass(this, WordList.class);
                startActivity(myIntent);
                break;
            case MENU_ABOUT:
                showAboutDialog().show();
                break;
            case MENU_HELP:
                showHelpDialog().show();
                break;
        }
        return true;
    }

    public Dialog showHelpDialog() {
        View textView = LayoutInflater.from(this).inflate(R.layout.help, null);
        return new AlertDialog.Builder(this).setIcon(
                R.drawable.icon1).setTitle(R.string.menu_help).setView(
                textView).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
    }

    public Dialog showAboutDialog() {
        View textView = LayoutInflater.from(this).inflate(R.layout.about, null);

        return new AlertDialog.Builder(this).setIcon(
                R.drawable.icon1).setTitle(R.string.about).setView(
                textView).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
    }

    public Dialog showDeclareDialog() {
        View textView = LayoutInflater.from(this).inflate(R.layout.declare,
                null);
        // setCancelable(false) stops the back key and outside taps from closing the dialog by
        // themselves; the key listener handles back by exiting.
        AlertDialog declareDialog = new AlertDialog.Builder(this).setIcon(
                R.drawable.icon1).setTitle(R.string.declareTitle).setView(
                textView).setPositiveButton(R.string.receive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Accepting stores the flag first, so the dismiss listener that runs next
                        // finds it false and does not reopen the dialog.
                        settings.edit().putBoolean("declare", false).commit();
                    }
                }).setNegativeButton(R.string.refuse,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        exit = true;
                        finish();
                    }
                }).setCancelable(false).setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                // When declaring, the program must be exited when press back.
                                exit = true;
                                if (dialog != null)
                                    dialog.dismiss();
                                finish();
                                break;
                            default:
                                break;
                        }
                        // Returning false lets the dialog go on with its usual handling of the key
                        // after this listener.
                        return false;
                    }
                }).create();
        declareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal re-reads the preference. If the user has neither accepted nor
                // chosen to exit, a fresh dialog is built and shown, so the disclaimer can only be
                // left by accepting or exiting.
                declare = settings.getBoolean("declare", true);
                if (dialog != null)
                    dialog.dismiss();
                if (declare && !exit)
                    showDeclareDialog().show();
            }
        });
        return declareDialog;
    }

    public static IData getDataSource() {
        // Null until Main.onCreate has run and DataFactory has succeeded.
        return dataSource;
    }

    /**
     * Adapter over the whole word list without copying it: the count and each row's text come from
     * the data source for each position requested.
     */
    private class SlowAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public SlowAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return dataSource.getWordCount();
        }

        public Object getItem(int position) {
            // Items are identified by position only; getView reads the word itself.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text;
            // Reuses a recycled row when the list offers one, and inflates the built-in
            // single-line layout only otherwise.
            if (convertView == null) {
                text = (TextView) mInflater.inflate(
                        android.R.layout.simple_list_item_1, parent, false);
            } else {
                text = (TextView) convertView;
            }
            try {
                // The three leading spaces indent the word within the row.
                text.setText("   " + dataSource.getWordFromIndex(position));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return text;
        }
    }
}
