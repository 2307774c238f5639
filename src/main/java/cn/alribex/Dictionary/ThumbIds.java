/*
 * Holds the drawable resource ids for the phonetic symbol images in one constant array. It has no
 * behaviour of its own: the page that shows a word looks up a symbol's position in its own
 * phonetic table and then takes the image at that same position here.
 */
package cn.alribex.Dictionary;

/**
 * The phonetic images: YinBiao[j] shows the symbol written as ExpContent.phonetic[j].
 */
public class ThumbIds {

    /**
     * There are forty-five entries, indices 0 to 44. Inserting, removing or reordering an entry
     * shifts every image after it, so the matching phonetic table has to change in the same way,
     * or symbols will show the wrong picture.
     */
    public static final int[] YinBiao = {
            R.drawable.yinbiao0, R.drawable.yinbiao1, R.drawable.yinbiao2, R.drawable.yinbiao3, R.drawable.yinbiao4,
            R.drawable.yinbiao5, R.drawable.yinbiao6, R.drawable.yinbiao7, R.drawable.yinbiao8, R.drawable.yinbiao9,
            R.drawable.yinbiao10, R.drawable.yinbiao11, R.drawable.yinbiao12, R.drawable.yinbiao13, R.drawable.yinbiao14,
            R.drawable.yinbiao15, R.drawable.yinbiao16, R.drawable.yinbiao17, R.drawable.yinbiao18, R.drawable.yinbiao19,
            R.drawable.yinbiao20, R.drawable.yinbiao21, R.drawable.yinbiao22, R.drawable.yinbiao23, R.drawable.yinbiao24,
            R.drawable.yinbiao25, R.drawable.yinbiao26, R.drawable.yinbiao27, R.drawable.yinbiao28, R.drawable.yinbiao29,
            R.drawable.yinbiao30, R.drawable.yinbiao31, R.drawable.yinbiao32, R.drawable.yinbiao33, R.drawable.yinbiao34,
            R.drawable.yinbiao35, R.drawable.yinbiao36, R.drawable.yinbiao37, R.drawable.yinbiao38, R.drawable.yinbiao39,
            R.drawable.yinbiao40, R.drawable.yinbiao41, R.drawable.yinbiao42, R.drawable.yinbiao43, R.drawable.yinbiao44
    };
}
