/*
 * Checks PinyinInitials.initials. A Chinese name gives one initials string for each combination of
 * its characters' readings. Latin letters pass through with their case kept. Input with no letters
 * or Han characters gives null rather than an empty array.
 */
package com.android.dazhihui.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PinyinInitialsTest {
    @Test
    public void initialsOfAStockNameCoverEveryReading() {
        // 行 reads xing, hang or heng: each reading gives one combination of the initials.
        List<String> initials = Arrays.asList(PinyinInitials.initials("浦发银行"));
        assertTrue(initials.contains("pfyh"));
        assertTrue(initials.contains("pfyx"));
        // Only the last character has several readings here, so every combination shares the first
        // three initials.
        for (String s : initials) {
            assertTrue(s, s.startsWith("pfy"));
        }
    }

    @Test
    public void latinLettersStayAndOtherCharactersDrop() {
        assertEquals("Ab", PinyinInitials.initials("A-b")[0]);
        assertNull(PinyinInitials.initials("  "));
    }
}
