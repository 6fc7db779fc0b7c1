/*
 * Turns a string into every possible string of initials: each Chinese character contributes the
 * first letter of each pinyin reading, ASCII letters contribute themselves, anything else
 * contributes nothing. The per-character options are combined by a recursive cartesian product, so
 * the result count is the product of the option counts.
 */
package com.android.dazhihui.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinInitials {
    public static String[] initials(String src) {
        // Null or whitespace-only input returns null, not an empty array.
        if (src == null || src.trim().equalsIgnoreCase("")) {
            return null;
        }
        char[] chars = src.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        String[][] stringArray = new String[src.length()][];
        for (int i = 0; i < chars.length; i++) {
            // Only characters from U+4E00 to U+9FA5 go to pinyin4j; one it cannot convert, or a
            // format error, becomes a single empty option so the product still works.
            if (String.valueOf(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
                try {
                    stringArray[i] = charInitials(chars[i], defaultFormat);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
                if (stringArray[i] == null) {
                    stringArray[i] = new String[]{""};
                }
            } else if ((chars[i] >= 'A' && chars[i] <= 'Z') || (chars[i] >= 'a' && chars[i] <= 'z')) {
                // ASCII letters keep their case while pinyin initials are lowercase; "A1" gives
                // options [A] and [""], producing ["A"].
                stringArray[i] = new String[]{String.valueOf(chars[i])};
            } else {
                stringArray[i] = new String[]{""};
            }
        }
        return combinations(stringArray);
    }

    /**
     * First letter of each reading in the library's order, or null when there are none; readings
     * sharing an initial give duplicate entries that are kept.
     */
    private static String[] charInitials(char ch, HanyuPinyinOutputFormat format) throws BadHanyuPinyinOutputFormatCombination {
        String[] stringArr = PinyinHelper.toHanyuPinyinStringArray(ch, format);
        String[] results = null;
        if (stringArr == null || stringArr.length <= 0) {
            return results;
        }
        results = new String[stringArr.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = stringArr[i].substring(0, 1);
        }
        return results;
    }

    private static String[] combinations(String[][] arrayIn) {
        return cartesian(arrayIn)[0];
    }

    /**
     * Merges the first two arrays into their concatenated product (outer loop over the first),
     * puts it in slot 0 ahead of the rest and recurses until one array remains. [[a,b],[x,y],[z]]
     * becomes [[ax,ay,bx,by],[z]], then [[axz,ayz,bxz,byz]].
     */
    private static String[][] cartesian(String[][] arrayIn) {
        int arrayInLength = arrayIn.length;
        if (arrayInLength < 2) {
            return arrayIn;
        }
        int s1 = arrayIn[0].length * arrayIn[1].length;
        String[] result = new String[s1];
        int index = 0;
        for (int i = 0; i < arrayIn[0].length; i++) {
            for (int j = 0; j < arrayIn[1].length; j++) {
                result[index] = new StringBuilder(String.valueOf(arrayIn[0][i])).append(arrayIn[1][j]).toString();
                index++;
            }
        }
        String[][] _arrayIn = new String[arrayInLength - 1][];
        int i2 = 2;
        while (i2 < arrayInLength) {
            _arrayIn[i2 - 1] = arrayIn[i2];
            i2++;
        }
        _arrayIn[0] = result;
        return cartesian(_arrayIn);
    }
}
