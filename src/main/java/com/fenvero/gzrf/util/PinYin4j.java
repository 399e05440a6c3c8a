/*
 * Converts each character of a string to toneless lower-case pinyin with pinyin4j and joins the
 * results with no separators.
 */
package com.fenvero.gzrf.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text, e.g. "贵阳" gives "guiyang".
 */
public class PinYin4j {

    /**
     * Lower-case pinyin without tones; characters that are not Chinese are kept as they are.
     */
    public static String getPinYin(String src) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 becomes lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            // Stays null if the format combination is rejected, and the character itself is then
            // used.
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                // For a character with several readings, only the first reading pinyin4j returns
                // is used.
                sb.append(pinyins[0]);
            } else {
                // Characters with no pinyin are lower-cased rather than kept as they are, so "A1"
                // gives "a1".
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
