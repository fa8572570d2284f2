/*
 * Pins the patterns Validator applies to mobile numbers, email addresses and passwords, with cases
 * on each side of every boundary.
 */
package com.ixvivik.ixvivik.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {

    @Test
    public void mobileIsElevenDigitsStartingWith13To19() {
        assertTrue(Validator.isMobile("13812345678"));
        assertTrue(Validator.isMobile("19912345678"));
        // A second digit of 2 is outside 3 to 9.
        assertFalse(Validator.isMobile("12812345678"));
        // Ten and twelve digits both fail: the length is exactly eleven.
        assertFalse(Validator.isMobile("1381234567"));
        assertFalse(Validator.isMobile("138123456789"));
        assertFalse(Validator.isMobile("1381234567a"));
        assertFalse(Validator.isMobile("user@mail.example.com"));
    }

    @Test
    public void emailNeedsLocalPartDomainAndTopLevelDomain() {
        assertTrue(Validator.isEmail("user.name+tag@mail.example.com"));
        // A two-letter top-level domain is enough.
        assertTrue(Validator.isEmail("a@b.cn"));
        assertFalse(Validator.isEmail("user@"));
        assertFalse(Validator.isEmail("@example.com"));
        // A domain without a dot has no top-level domain.
        assertFalse(Validator.isEmail("user@example"));
        assertFalse(Validator.isEmail("user@@example.com"));
        assertFalse(Validator.isEmail("us er@example.com"));
        assertFalse(Validator.isEmail("13812345678"));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(Validator.isPassword("123456"));
        assertTrue(Validator.isPassword("abcdef"));
        // Sixteen characters pass; one more fails.
        assertTrue(Validator.isPassword("Abc123def456GHI7"));
        assertFalse(Validator.isPassword("abc12"));
        assertFalse(Validator.isPassword("Abc123def456GHI78"));
        assertFalse(Validator.isPassword("abc 123"));
        assertFalse(Validator.isPassword("abc@123"));
        // Letters outside ASCII are refused, even with six valid characters after them.
        assertFalse(Validator.isPassword("密码abc123"));
    }
}
