/*
 * Checks LogMasker by example: in "ab-cd" the hyphen stays while every second letter is starred, a
 * lone hyphen becomes one star, and null stays null.
 */
package com.beldano.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import security.logging.LogMasker;

/** The rule log lines are masked by. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void logMaskerHidesEveryOtherLetterDigitOrHanzi() {
        assertEquals("a*-c*", LogMasker.maskString("ab-cd"));
        assertEquals("*", LogMasker.maskString("-"));
        assertNull(LogMasker.maskString(null));
        // The prefix is copied unmasked and the value is masked: 13800138000 keeps its 1st, 3rd,
        // 5th and later odd digits, giving 1*8*0*3*0*0.
        assertEquals("phone=1*8*0*3*0*0", LogMasker.buildLogMessage("phone=", "13800138000"));
        assertEquals("张*", LogMasker.buildLogMessage(null, "张三"));
    }
}
