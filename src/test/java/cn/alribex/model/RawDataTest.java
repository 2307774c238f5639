/*
 * Tests searchWord's lower-bound result and its mode switching on the shared data source. One test
 * moves from English to Chinese and back again, so each step relies on the mode the step before it
 * left.
 */
package cn.alribex.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RawDataTest {

    @Test
    public void searchFindsTheFirstWordNotLessThanTheText() throws Exception {
        IData data = DataFactory.getInstance(RuntimeEnvironment.getApplication().getResources());
        // "zzz" sorts after every entry, so the result is the last index, "zoo", and not one past
        // the end.
        int last = data.searchWord("zzz");
        assertEquals(0, data.getWordMode());
        assertEquals(data.getWordCount() - 1, last);
        assertEquals("zoo", data.getWordFromIndex(last));
        // The comparison ignores case, so "Zoo" lands on "zoo".
        assertEquals("zoo", data.getWordFromIndex(data.searchWord("Zoo")));
        assertEquals("a lot of", data.getWordFromIndex(data.searchWord("a")));

        // A Han prefix switches to mode 1 and finds the first word not less than it.
        assertEquals("开始", data.getWordFromIndex(data.searchWord("开")));
        assertEquals(1, data.getWordMode());
        // "龙" compares after every cn_en entry, so the last word "词典" comes back, and that last
        // entry's explanation is "dictionary".
        assertEquals("词典", data.getWordFromIndex(data.searchWord("龙")));
        assertEquals("dictionary", data.getExpFromIndex(data.getWordCount() - 1));

        // A Latin search after a Chinese one switches the source back to mode 0.
        data.searchWord("book");
        assertEquals(0, data.getWordMode());
    }
}
