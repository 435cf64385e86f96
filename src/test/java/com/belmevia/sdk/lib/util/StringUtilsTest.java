package com.belmevia.sdk.lib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The check for missing values that sign-in, registration and number verification rest on. */
public class StringUtilsTest {

    @Test
    public void anyEmptyTestsEveryValue() {
        assertTrue(StringUtils.anyEmpty("", "secret1"));
        assertTrue(StringUtils.anyEmpty(null, "secret1"));
        assertTrue(StringUtils.anyEmpty("ann@example.org", ""));
        assertFalse(StringUtils.anyEmpty("ann@example.org", "secret1"));
    }
}
