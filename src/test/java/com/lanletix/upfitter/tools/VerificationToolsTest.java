/*
 * Pins the input rules of VerificationTools with boundary cases. A phone number needs exactly
 * eleven digits starting with 1, with a second digit that passes (3 and 9 do, 2 does not). A
 * password needs six to sixteen characters and no space.
 */
package com.lanletix.upfitter.tools;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VerificationToolsTest {

    @Test
    public void phoneMustBeElevenDigitMobileNumber() {
        assertTrue(VerificationTools.verificationPhone("13812345678"));
        assertTrue(VerificationTools.verificationPhone("19912345678"));
        assertFalse(VerificationTools.verificationPhone("1381234567"));
        assertFalse(VerificationTools.verificationPhone("138123456789"));
        // Eleven digits and a leading 1 are not enough: a second digit of 2 is rejected.
        assertFalse(VerificationTools.verificationPhone("12812345678"));
        assertFalse(VerificationTools.verificationPhone("23812345678"));
        // An inner space is rejected even though the string has eleven characters.
        assertFalse(VerificationTools.verificationPhone("138 1234567"));
        assertFalse(VerificationTools.verificationPhone(""));
    }

    @Test
    public void passwordMustBeSixToSixteenCharactersWithoutSpaces() {
        assertTrue(VerificationTools.verificationPassword("abc123"));
        // Exactly sixteen characters is the upper limit that still passes; the seventeen-character
        // case below fails.
        assertTrue(VerificationTools.verificationPassword("abcdefgh12345678"));
        assertFalse(VerificationTools.verificationPassword("abc12"));
        assertFalse(VerificationTools.verificationPassword("abcdefgh123456789"));
        // Seven characters is inside the length range, so only the space makes this case fail.
        assertFalse(VerificationTools.verificationPassword("abc 123"));
        assertFalse(VerificationTools.verificationPassword(""));
    }
}
