/*
 * Tests DatabaseHelper against the Robolectric application's database. insert builds each row
 * through Word, and names() reads select()'s order back as one space-joined string. Between them,
 * the tests cover the row order, exist, and delete both by id and by name.
 */
package cn.alribex.DBUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.alribex.bean.Word;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    final DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Returns insert's row id, which the delete-by-id test places in a Word's id.
     */
    long insert(int index, String name, String mode) {
        Word word = new Word();
        word.setWordIndex(index);
        word.setWordName(name);
        word.setWordMode(mode);
        return helper.insert(word);
    }

    /**
     * Every row's name is joined in cursor order, so a single string checks both the contents and
     * the order.
     */
    String names() {
        Cursor cursor = helper.select();
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext())
            names.append(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.FIELD_name))).append(' ');
        cursor.close();
        return names.toString().trim();
    }

    @Test
    public void selectOrdersByModeThenIndex() {
        // The rows are inserted out of order. Mode "0" rows come before mode "1", and within a
        // mode the lower index comes first, giving 3 about, 20 go, then 2 吃 and 9 书.
        insert(9, "书", "1");
        insert(20, "go", "0");
        insert(3, "about", "0");
        insert(2, "吃", "1");
        assertEquals("about go 吃 书", names());
    }

    @Test
    public void existAndDeleteByIdAndByName() {
        long go = insert(17, "go", "0");
        // This is a duplicate "go". Deleting by the first id removes only that one row, and the
        // later delete by name removes every "go" that remains.
        insert(17, "go", "0");
        insert(9, "book", "0");
        assertTrue(helper.exist("go"));
        assertFalse(helper.exist("gone"));

        // A Word with only its id set is enough to delete that single row.
        Word first = new Word();
        first.setId((int) go);
        helper.delete(first);
        assertEquals("book go", names());

        insert(17, "go", "0");
        helper.delete("go");
        assertFalse(helper.exist("go"));
        assertEquals("book", names());
        helper.closeDB();
    }
}
