/*
 * Drives Main, ExpContent, WordList and DeleteWord under Robolectric, reading the real en_cn and
 * cn_en resources. Activities started by a click are captured as intents and built by hand, so
 * each test chains its own screens. ShadowLooper.idleMainLooper runs posted work such as dialogs
 * and the search that follows a text change. The data source lives for the whole process, so setUp
 * resets it to mode 0, and a test that replaces it puts the old one back in a finally block.
 */
package cn.alribex.Dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.alribex.DBUtil.DatabaseHelper;
import cn.alribex.bean.Word;
import cn.alribex.model.DataFactory;
import cn.alribex.model.IData;
import cn.alribex.model.RawData;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * These are the entry counts of the two raw dictionaries, and Main's list adapter must show
     * exactly this many rows in each mode.
     */
    static final int EN_WORDS = 30;
    static final int CN_WORDS = 13;

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The data source is shared for the whole process; each test starts in mode 0.
        DataFactory.getInstance(RuntimeEnvironment.getApplication().getResources()).setSearchMode(0);
    }

    static String row(ListView list, int position) {
        // Builds a fresh row view from the adapter and reads its text, so a row can be checked
        // without the list being laid out or scrolled.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString().trim();
    }

    Main startDeclared() {
        // Storing false skips the declaration dialog that a first start shows, and commit() writes
        // it before the activity reads it.
        prefs.edit().putBoolean("declare", false).commit();
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    static void save(int index, String name, String mode) {
        Word word = new Word();
        word.setWordIndex(index);
        word.setWordName(name);
        word.setWordMode(mode);
        // Each call uses its own helper, closed straight away, so the rows are in the database
        // before any activity queries it.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.insert(word);
        helper.closeDB();
    }

    static int countSaved() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Counts rows through select(), the same query that WordList shows.
        int count = helper.select().getCount();
        helper.closeDB();
        return count;
    }

    static ExpContent open(Main main, int position) {
        ListView list = main.findViewById(R.id.clist);
        // A click with a null view still reaches Main's item listener. The shadow records the
        // started intent instead of launching the activity, and the intent is then built into a
        // real ExpContent.
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ExpContent.class, intent).setup().get();
    }

    static AlertDialog latestDialog() {
        // Drains posted work first, so that a dialog shown by that work is the one returned.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void declarationShowsOverTheListUntilReceived() {
        // Without startDeclared the preference is unset, so the declaration dialog appears over a
        // list that is already filled.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListView list = main.findViewById(R.id.clist);
        assertEquals(EN_WORDS, list.getAdapter().getCount());
        assertEquals("a lot of", row(list, 0));

        AlertDialog dialog = latestDialog();
        assertEquals(main.getText(R.string.declareTitle), shadowOf(dialog).getTitle());
        // Closed any other way, it comes back.
        dialog.dismiss();
        AlertDialog again = latestDialog();
        // assertNotSame shows that Main builds a new dialog rather than showing the dismissed one
        // again.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // Only the positive button stores declare as false and leaves Main running.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(latestDialog().isShowing());
        assertFalse(prefs.getBoolean("declare", true));
        assertFalse(main.isFinishing());

        // Never again, even after a restart.
        Robolectric.buildActivity(Main.class).setup();
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void refusingOrBackEndsMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Refusing finishes Main and closes the dialog. Unlike accepting, it leaves the preference
        // unset, so the declaration shows again on the next start.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertFalse(latestDialog().isShowing());

        main = Robolectric.buildActivity(Main.class).setup().get();
        // Back is sent to the dialog itself, not to Main, and it ends Main just as refusing does.
        latestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertFalse(latestDialog().isShowing());
        assertTrue(prefs.getBoolean("declare", true));
    }

    @Test
    public void mainThatIsNotTaskRootFinishes() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
        // This is set before setup() so Main sees it during creation. A Main that is not the task
        // root finishes without showing the declaration.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        assertTrue(controller.get().isFinishing());
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void typingSelectsTheNearestWordAndSwitchesDictionary() {
        Main main = startDeclared();
        EditText box = main.findViewById(R.id.title);
        ListView list = main.findViewById(R.id.clist);

        // "gon" is not an entry, so the lower-bound search selects the first word after it,
        // "good".
        box.setText("gon");
        ShadowLooper.idleMainLooper();
        assertEquals("good", row(list, list.getSelectedItemPosition()));

        // A Han character switches the shared source to mode 1, and Main reloads its list with the
        // 13 cn_en entries.
        box.setText("书");
        ShadowLooper.idleMainLooper();
        assertEquals(1, Main.getDataSource().getWordMode());
        assertEquals(CN_WORDS, list.getAdapter().getCount());
        assertEquals("书", row(list, list.getSelectedItemPosition()));

        // Empty text has no Han character, so the source goes back to mode 0 and the lower bound
        // of "" selects row 0.
        box.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals(0, Main.getDataSource().getWordMode());
        assertEquals(EN_WORDS, list.getAdapter().getCount());
        assertEquals(0, list.getSelectedItemPosition());
    }

    @Test
    public void tappingAWordShowsPhoneticAndLabelledExplanation() throws IOException {
        Main main = startDeclared();
        // "begin": [bɪ'gɪn] is eight mapped characters.
        ExpContent exp = open(main, 7);
        assertEquals("begin", ((TextView) exp.findViewById(R.id.word)).getText().toString());
        assertEquals(8, ((LinearLayout) exp.findViewById(R.id.img)).getChildCount());
        // English-Chinese explanations come out with label lines such as "同义词:" on lines of their
        // own and a newline after every line, including the last one.
        assertEquals("v. 开始\n同义词:\nstart\n不规则形式:\nbegan, begun\n",
                ((TextView) exp.findViewById(R.id.exp)).getText().toString());

        // A phrase whose first line ends with "*" has no phonetic.
        exp = open(main, 0);
        // Position 0 is the phrase "a lot of", and its explanation keeps the same trailing
        // newline.
        assertEquals(0, ((LinearLayout) exp.findViewById(R.id.img)).getChildCount());
        assertEquals("许多；大量\n", ((TextView) exp.findViewById(R.id.exp)).getText().toString());

        // With no word to show, or a data source that fails to read it, the page closes.
        assertTrue(Robolectric.buildActivity(ExpContent.class).setup().get().isFinishing());
        // The current source is kept so it can be restored in finally, because it is a static of
        // Main that later tests share.
        IData data = Main.getDataSource();
        try {
            // Replaces Main's private static field directly. The subclass reads the real
            // dictionary and fails only on the explanation, so the failure comes after the word
            // has been found.
            ReflectionHelpers.setStaticField(Main.class, "dataSource",
                    new RawData(main.getResources()) {
                        public String getExpFromIndex(int index) throws IOException {
                            throw new IOException("read failed");
                        }
                    });
            assertTrue(open(main, 7).isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Main.class, "dataSource", data);
        }
    }

    @Test
    public void chineseWordShowsItsExplanationAsItIsAndSavesMode1() {
        Main main = startDeclared();
        ((EditText) main.findViewById(R.id.title)).setText("开始");
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.clist);
        ExpContent exp = open(main, list.getSelectedItemPosition());
        assertEquals("开始", ((TextView) exp.findViewById(R.id.word)).getText().toString());
        assertEquals(0, ((LinearLayout) exp.findViewById(R.id.img)).getChildCount());
        // No newline is added here: the Chinese-English explanation is shown exactly as read,
        // unlike the labelled English-Chinese ones.
        assertEquals("begin; start", ((TextView) exp.findViewById(R.id.exp)).getText().toString());

        // The add icon saves the word with the current mode as text, so "1" is stored.
        exp.findViewById(R.id.imageview).performClick();
        Cursor saved = new DatabaseHelper(exp).select();
        assertTrue(saved.moveToFirst());
        assertEquals("1", saved.getString(saved.getColumnIndexOrThrow(DatabaseHelper.FIELD_mode)));
    }

    @Test
    public void menuOpensAboutAndHelp() {
        Main main = startDeclared();
        shadowOf(main).clickMenuItem(Main.MENU_ABOUT);
        // The About dialog is checked for its title and for its text, which is shown in a TextView
        // set as the dialog's view. Help is checked only for its text.
        AlertDialog about = latestDialog();
        assertTrue(about.isShowing());
        assertEquals(main.getText(R.string.about), shadowOf(about).getTitle());
        assertEquals(main.getText(R.string.aboutText),
                ((TextView) shadowOf(about).getView()).getText());

        shadowOf(main).clickMenuItem(Main.MENU_HELP);
        AlertDialog help = latestDialog();
        assertTrue(help.isShowing());
        assertEquals(main.getText(R.string.helpText),
                ((TextView) shadowOf(help).getView()).getText());
    }

    @Test
    public void addIconAndMenuSaveAWordOnce() {
        Main main = startDeclared();
        ExpContent exp = open(main, 5);
        ImageButton add = exp.findViewById(R.id.imageview);
        // The add icon's background tells saved from unsaved: addup1 before saving, adddown1
        // after.
        assertEquals(R.drawable.addup1, shadowOf(add.getBackground()).getCreatedFromResId());
        add.performClick();
        assertEquals(exp.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.adddown1, shadowOf(add.getBackground()).getCreatedFromResId());
        // A second save of the same word, this time through the menu, is refused with the message
        // toast and adds no row.
        shadowOf(exp).clickMenuItem(ExpContent.MENU_ADD);
        assertEquals(exp.getString(R.string.message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, countSaved());

        // A newly built page for the same word starts with the pressed icon, so the saved state
        // lasts beyond the page that saved it, and the icon refuses a duplicate too.
        exp = open(main, 5);
        add = exp.findViewById(R.id.imageview);
        assertEquals(R.drawable.adddown1, shadowOf(add.getBackground()).getCreatedFromResId());
        add.performClick();
        assertEquals(exp.getString(R.string.message), ShadowToast.getTextOfLatestToast());

        // Position 9 is "book". Saving it through the menu works like the icon, storing its
        // position as index 9 with mode "0".
        shadowOf(open(main, 9)).clickMenuItem(ExpContent.MENU_ADD);
        assertEquals(exp.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        Cursor saved = new DatabaseHelper(exp).select();
        assertEquals(2, saved.getCount());
        // Within a mode, rows are ordered by index, so index 9 comes after 5 and is the last row.
        saved.moveToLast();
        assertEquals("book", saved.getString(saved.getColumnIndexOrThrow(DatabaseHelper.FIELD_name)));
        assertEquals(9, saved.getInt(saved.getColumnIndexOrThrow(DatabaseHelper.FIELD_index)));
        assertEquals("0", saved.getString(saved.getColumnIndexOrThrow(DatabaseHelper.FIELD_mode)));
    }

    @Test
    public void savedWordOpensInItsOwnModeAndMainGetsItsModeBack() {
        // These are saved straight into the database with their dictionary indexes: 开始 at 7 in
        // cn_en and apple at 5 in en_cn.
        save(7, "开始", "1");
        save(5, "apple", "0");
        prefs.edit().putBoolean("declare", false).commit();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // MENU_VIEW starts WordList. The intent is captured and Main is paused as if it had gone
        // into the background.
        shadowOf(main).clickMenuItem(Main.MENU_VIEW);
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller.pause();

        WordList words = Robolectric.buildActivity(WordList.class, intent).setup().get();
        ListView list = words.findViewById(R.id.clist2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("apple", row(list, 0));
        // Mode "0" rows are listed first, so apple is row 0 even though it was saved second.
        assertEquals("开始", row(list, 1));
        // Tapping 开始 switches the shared source to mode 1 before ExpContent reads index 7.
        list.performItemClick(null, 1, 1);
        ExpContent exp = Robolectric.buildActivity(ExpContent.class,
                shadowOf(words).getNextStartedActivity()).setup().get();
        assertEquals("开始", ((TextView) exp.findViewById(R.id.word)).getText().toString());
        assertEquals("begin; start", ((TextView) exp.findViewById(R.id.exp)).getText().toString());
        assertEquals(View.GONE, exp.findViewById(R.id.imageview).getVisibility());

        // Resuming Main must undo WordList's switch: the source is back in mode 0, and row 0 is
        // the first English entry again.
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Main.getDataSource().getWordMode());
        assertEquals("a lot of", row(main.findViewById(R.id.clist), 0));
    }

    @Test
    public void deleteWordRemovesTheCheckedRowsAfterConfirming() {
        // Three rows are saved. The test deletes the first and the last and keeps book.
        save(5, "apple", "0");
        save(9, "book", "0");
        save(29, "zoo", "0");
        WordList words = Robolectric.buildActivity(WordList.class).setup().get();
        shadowOf(words).clickMenuItem(WordList.MENU_DELETE);
        // The for-result intent is captured so that it can be replayed to WordList later.
        ShadowActivity.IntentForResult started = shadowOf(words).getNextStartedActivityForResult();
        DeleteWord delete = Robolectric.buildActivity(DeleteWord.class, started.intent).setup().get();
        ListView rows = delete.findViewById(R.id.clist1);
        Button button = delete.findViewById(R.id.delete);

        // With nothing checked, the button only shows the remove toast.
        button.performClick();
        assertEquals(delete.getString(R.string.remove), ShadowToast.getTextOfLatestToast());
        // Select all and deselect all change the list's checked state: all three rows, then none.
        shadowOf(delete).clickMenuItem(DeleteWord.MENU_SELECTALL);
        assertEquals(3, rows.getCheckedItemCount());
        shadowOf(delete).clickMenuItem(DeleteWord.MENU_DESELECTALL);
        assertEquals(0, rows.getCheckedItemCount());

        rows.setItemChecked(0, true);
        rows.setItemChecked(2, true);
        // The menu delete asks for confirmation first. The negative button keeps every row and
        // leaves DeleteWord open.
        shadowOf(delete).clickMenuItem(DeleteWord.MENU_DELETE);
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, countSaved());
        assertFalse(delete.isFinishing());

        // The button leads to the same confirmation. Confirming deletes the checked rows 0 and 2,
        // sets RESULT_OK and finishes.
        button.performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(delete.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        // The result is delivered by hand with the captured intent. On RESULT_OK, WordList
        // requeries, leaving only book.
        shadowOf(words).receiveResult(started.intent, Activity.RESULT_OK, null);
        ListView left = words.findViewById(R.id.clist2);
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("book", row(left, 0));
    }
}
