/*
 * The contract for the dictionary that the activities read. A mode selects which dictionary is
 * loaded, and any index is only meaningful in the mode that is current when it is used.
 */
package cn.alribex.model;

import java.io.IOException;

/**
 * The dictionary in use: mode 0 is English-Chinese, mode 1 Chinese-English.
 */
public interface IData {

    /**
     * Switches to the dictionary the text belongs to and returns the index of the first word not
     * less than the text, or the last index when the text is past the end.
     */
    int searchWord(String text) throws IOException;

    void setSearchMode(int mode) throws IOException;

    int getWordMode();

    int getWordCount();

    /**
     * Valid indexes run from 0 to getWordCount() - 1 of the current mode.
     */
    String getWordFromIndex(int index) throws IOException;

    String getExpFromIndex(int index) throws IOException;
}
