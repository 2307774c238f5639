/*
 * Keeps only the current dictionary in memory, as two parallel lists where word i goes with
 * explanation i, and rebuilds both lists whenever the mode changes. searchWord chooses the mode
 * from the text's script before it searches. Any call to it can therefore swap the lists under
 * indexes that a caller is holding, and those indexes then point into the other dictionary.
 */
package cn.alribex.model;

import android.content.res.Resources;

import cn.alribex.Dictionary.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the dictionaries from the raw resources, one at a time. In each file a blank line ends an
 * entry; an entry's first line is the word, the lines after it its explanation. Words stand in
 * case-insensitive order.
 */
public class RawData implements IData {

    /**
     * The array is indexed by mode: 0 reads en_cn and 1 reads cn_en.
     */
    private static final int[] DICTIONARIES = {R.raw.en_cn, R.raw.cn_en};

    private final Resources res;
    /**
     * -1 matches no mode, so the first setSearchMode, called from the constructor, always loads a
     * file.
     */
    private int mode = -1;
    private final List<String> words = new ArrayList<String>();
    private final List<String> exps = new ArrayList<String>();

    public RawData(Resources res) throws IOException {
        this.res = res;
        // Loading happens in the constructor, so a new instance already holds the English-Chinese
        // lists. A read failure surfaces here as an IOException.
        setSearchMode(0);
    }

    public int searchWord(String text) throws IOException {
        setSearchMode(isChinese(text) ? 1 : 0);
        int low = 0;
        // This is a lower-bound search over [0, size-1]. low moves past words that sort before the
        // text, and high stays on a word that does not, so the loop ends on the first word not
        // less than the text, or on the last index when every word is smaller. For example,
        // searching for c in a, b, d: mid 1 is "b", which is less, so low becomes 2 and 2 ("d") is
        // returned. An empty list gives high -1 and a return of 0.
        int high = words.size() - 1;
        while (low < high) {
            int mid = (low + high) / 2;
            if (words.get(mid).compareToIgnoreCase(text) < 0)
                low = mid + 1;
            else
                high = mid;
        }
        return low;
    }

    private static boolean isChinese(String text) {
        for (int i = 0; i < text.length(); i++) {
            // A single Han character anywhere, as in "a书", selects the Chinese-English dictionary.
            // Latin letters, digits and the empty string all select mode 0.
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN)
                return true;
        }
        return false;
    }

    public void setSearchMode(int mode) throws IOException {
        // When the mode is unchanged the method returns early, so repeated searches in one script
        // read the file only once.
        if (mode == this.mode)
            return;
        // Both lists are cleared first so that the new dictionary replaces the old one instead of
        // being appended to it.
        words.clear();
        exps.clear();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                res.openRawResource(DICTIONARIES[mode]), StandardCharsets.UTF_8));
        try {
            String word = null;
            StringBuilder exp = new StringBuilder();
            for (String line = in.readLine(); ; line = in.readLine()) {
                // End of file is handled like a blank line, so the last entry is stored even when
                // no blank line follows it. Consecutive blank lines store nothing, because word is
                // already null after the first one.
                if (line == null || line.isEmpty()) {
                    if (word != null) {
                        words.add(word);
                        exps.add(exp.toString());
                    }
                    if (line == null)
                        break;
                    // Resetting word to null makes the next non-blank line start a new entry.
                    word = null;
                } else if (word == null) {
                    word = line;
                    // The explanation builder is reset when a word starts, not when an entry ends,
                    // so a single builder is reused for the whole file.
                    exp.setLength(0);
                } else {
                    // Explanation lines are joined with newlines, with none before the first line
                    // or after the last. For example, "v. 开始" and "start" become "v. 开始\nstart".
                    if (exp.length() > 0)
                        exp.append('\n');
                    exp.append(line);
                }
            }
        } finally {
            in.close();
        }
        // The mode is recorded last, after the whole file has been read and closed.
        this.mode = mode;
    }

    public int getWordMode() {
        return mode;
    }

    public int getWordCount() {
        return words.size();
    }

    public String getWordFromIndex(int index) throws IOException {
        return words.get(index);
    }

    public String getExpFromIndex(int index) throws IOException {
        return exps.get(index);
    }
}
