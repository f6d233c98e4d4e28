/*
 * Pins down three string checks with fixed inputs and expected outcomes: version comparison
 * against the installed versionName, the password rule and the mobile number rule.
 */
package com.weldemex.commenlib.utill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The comparison and checks the update flow and the login screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void versionsCompareBySegmentAgainstTheInstalledOne() {
        // the manifest's versionName is 1.0.0
        assertEquals(0, VersionUtil.compareVersion("1.0.0"));
        // A missing trailing segment counts as zero, so "1.0" equals "1.0.0".
        assertEquals(0, VersionUtil.compareVersion("1.0"));
        assertEquals(1, VersionUtil.compareVersion("1.0.1"));
        // Segments compare as numbers, not text: 10 beats 0 in the second place, so "1.10" is
        // newer.
        assertEquals(1, VersionUtil.compareVersion("1.10"));
        assertEquals(-1, VersionUtil.compareVersion("0.9.12"));
        assertTrue(VersionUtil.isLatest("1.0.0"));
        assertFalse(VersionUtil.isLatest("1.0.1"));
    }

    @Test
    public void passwordsNeedLettersAndDigits() {
        assertTrue(RegularUtil.containsNumberAndLetter("abc123"));
        assertFalse(RegularUtil.containsNumberAndLetter("abcdef"));
        assertFalse(RegularUtil.containsNumberAndLetter("123456"));
        // Letters and digits are both present here, yet it is refused, so a length bound applies
        // too. The underscore case below shows that other characters are refused.
        assertFalse(RegularUtil.containsNumberAndLetter("ab12"));
        assertFalse(RegularUtil.containsNumberAndLetter("abc_123"));
    }

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(RegularUtil.isMobile("13812345678"));
        // Eleven digits with a second digit of 2 are refused, and so is a number one digit short.
        assertFalse(RegularUtil.isMobile("12812345678"));
        assertFalse(RegularUtil.isMobile("1381234567"));
        assertFalse(RegularUtil.isMobile(""));
    }
}
