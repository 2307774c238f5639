/*
 * A plain holder for one saved-word row. The tests fill it field by field and pass it to
 * DatabaseHelper, either to insert it or to delete it by its id alone. It has no logic beyond its
 * getters and setters.
 */
package cn.alribex.bean;

/**
 * One saved word: a row of DatabaseHelper's table.
 */
public class Word {

    private int id;
    private int wordIndex;
    private String wordName;
    /**
     * The mode is kept as text, "0" or "1", and WordList turns it back into an int with
     * Integer.parseInt.
     */
    private String wordMode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWordIndex() {
        return wordIndex;
    }

    public void setWordIndex(int wordIndex) {
        this.wordIndex = wordIndex;
    }

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public String getWordMode() {
        return wordMode;
    }

    public void setWordMode(String wordMode) {
        this.wordMode = wordMode;
    }
}
