/*
 * Shows one dictionary entry: the word, its explanation and, in mode 0, a row of phonetic images,
 * all read through the data source that Main sets up. The entry index and the "newword" flag
 * arrive as intent extras. When the flag is false, an add button shows whether the word is in the
 * saved-word table and can add it there. The button and the menu item save the same way, and the
 * database helper is closed in onDestroy.
 */
package cn.alribex.Dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alribex.DBUtil.DatabaseHelper;
import cn.alribex.bean.Word;
import cn.alribex.model.IData;

import java.io.IOException;

public class ExpContent extends Activity {

    private String[] exp;
    private String expText;
    int len;
    /**
     * Taken from Main's static getter, so Main must have created the data source before this
     * screen opens.
     */
    private static IData dataSource;
    boolean isNewWord = false;
    private int index = -1;
    /**
     * Limits the phonetic lookup to the positions that have an image in ThumbIds.YinBiao.
     */
    int size = ThumbIds.YinBiao.length;
    static final int MENU_ADD = Menu.FIRST;
    private String word;
    DatabaseHelper dbHelper;
    ImageButton newword;
    ImageButton sound;

    public static int leftpadding = 8;
    public static int toppadding = 8;
    /**
     * Parallel to ThumbIds.YinBiao: a character found at position j here is drawn with image j.
     */
    public static int phonetic[] = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
            'j', 'k', 'l', 'm', 'n', 'o', 'p', 'r', 's', 't', 'u',
            'v', 'w', 'x', 'y', 'z', 1, 2, 3, 4, 6, 11, 15, 16,
            25, 28, 29, 30, 31, '[', ']', ';', '\'', '.', ',', ':'};

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main);

        dbHelper = new DatabaseHelper(this);
        dataSource = Main.getDataSource();
        TextView expView = findViewById(R.id.exp);
        TextView wordView = findViewById(R.id.word);
        LinearLayout img = findViewById(R.id.img);

        Bundle extras = getIntent().getExtras();
        newword = findViewById(R.id.imageview);

        // Without extras, the index is -1 and newword is false.
        index = (extras != null) ? extras.getInt(Main.INDEX) : -1;
        isNewWord = (extras != null) && extras.getBoolean("newword");
        try {
            word = dataSource.getWordFromIndex(index);
            expText = dataSource.getExpFromIndex(index);
            exp = expText.split("\n");
        } catch (IOException | IndexOutOfBoundsException e) {
            // No word at this index, or it could not be read: there is nothing to show.
            e.printStackTrace();
            finish();
            return;
        }
        // A true newword extra hides the add button, and onCreateOptionsMenu leaves out the add
        // item as well.
        if (!isNewWord)
            showNewWordIcon();
        else
            newword.setVisibility(View.GONE);

        String expStr = "";
        int length = exp.length;
        if (dataSource.getWordMode() == 0) {
            // A first line ending in "*" has no phonetics to draw. Example: exp[0] "ab" becomes
            // "[ab]" with len 4, and each of the four characters found among the first size
            // entries of phonetic adds one ImageView; any other character is skipped.
            if (!exp[0].endsWith("*")) {
                // Show the Phonetics
                String s = "[" + exp[0] + "]";
                len = s.length();
                Log.i("yinbiao", exp[0] + "   " + len);
                for (int k = 0; k < len; k++) {
                    char c = s.charAt(k);
                    for (int j = 0; j < size; j++) {
                        if (c == phonetic[j]) {
                            ImageView image = new ImageView(this);
                            image.setImageResource(ThumbIds.YinBiao[j]);
                            img.addView(image);
                            break;
                        }
                    }
                }
            }

            // extract the explanation
            for (int i = 1; i < length; i++) {
                if (exp[i].equals("#"))
                    exp[i] = "反义词:";
                if (exp[i].equals("$"))
                    exp[i] = "同义词:";
                if (exp[i].equals("&"))
                    exp[i] = "不规则形式:";
                expStr += (exp[i] + "\n");
            }
        } else
            expStr = expText;
        wordView.setText(word);
        expView.setText(expStr);
        expView.setTextAppearance(this,
                android.R.style.TextAppearance_Medium);
        wordView.setTextAppearance(this,
                android.R.style.TextAppearance_Medium);
    }

    public void showNewWordIcon() {
        // adddown1 marks a saved word and addup1 an unsaved one; a successful save switches the
        // button to adddown1.
        if (dbHelper.exist(word))
            newword.setBackgroundResource(R.drawable.adddown1);
        else
            newword.setBackgroundResource(R.drawable.addup1);

        newword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The check is repeated at click time, so a word saved in the meantime is not
                // inserted twice.
                if (dbHelper.exist(word)) {
                    Toast.makeText(ExpContent.this,
                            getResources().getText(R.string.message),
                            Toast.LENGTH_SHORT).show();
                } else {
                    newword.setBackgroundResource(R.drawable.adddown1);
                    Word savedWord = new Word();
                    savedWord.setWordIndex(index);
                    savedWord.setWordName(word);
                    // The mode is stored as text, to match the text column in the table.
                    savedWord.setWordMode(Integer.toString(dataSource.getWordMode()));
                    dbHelper.insert(savedWord);
                    Toast.makeText(ExpContent.this,
                            getResources().getText(R.string.success),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (!isNewWord) {
            menu.add(Menu.NONE, MENU_ADD, 0, R.string.menu_add);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case MENU_ADD:
                // Follows the add button's flow: an already saved word only gets a toast;
                // otherwise the word is inserted and the button switches to the saved image.
                if (dbHelper.exist(word)) {
                    Toast.makeText(ExpContent.this,
                            getResources().getText(R.string.message),
                            Toast.LENGTH_SHORT).show();
                } else {
                    newword.setBackgroundResource(R.drawable.adddown1);
                    Word savedWord = new Word();
                    savedWord.setWordIndex(index);
                    savedWord.setWordName(word);
                    savedWord.setWordMode(Integer.toString(dataSource.getWordMode()));
                    dbHelper.insert(savedWord);
                    Toast.makeText(ExpContent.this,
                            getResources().getText(R.string.success),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return true;
    }

    protected void onDestroy() {
        if (dbHelper != null)
            dbHelper.closeDB();
        super.onDestroy();
    }

}
