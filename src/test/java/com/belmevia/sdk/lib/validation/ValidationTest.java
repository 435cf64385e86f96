/*
 * Checks the minimum-length and equality validators through validate(...).isValid(), and the
 * IllegalArgumentException a non-text value raises.
 */
package com.belmevia.sdk.lib.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.annotation.Config;

/** The password rules that registration and the password change check their input with. */
@RunWith(HostRunner.class)
@Config(application = android.app.Application.class) // rules alone: no app start needed
public class ValidationTest {

    @Test
    public void minLengthCountsTrimmedTextOnlyWhenAsked() {
        // With a limit of 4, "ab" plus two spaces is 4 characters long and passes by default. With
        // trimming switched on by the third argument it counts as 2 and fails.
        assertTrue(new MinLengthValidator("pass", 4).validate("ab  ").isValid());
        assertFalse(new MinLengthValidator("pass", 4, true).validate("ab  ").isValid());
    }

    @Test
    public void retypedPasswordMustMatchAndNotBeEmpty() {
        EqualityValidator equal = new EqualityValidator("retype");
        assertTrue(equal.validate("secret", "secret").isValid());
        // The comparison is case-sensitive. Two empty strings fail even though they are equal.
        assertFalse(equal.validate("secret", "Secret").isValid());
        assertFalse(equal.validate("", "").isValid());
    }

    @Test(expected = IllegalArgumentException.class)
    public void nonTextInputIsRefused() {
        new MinLengthValidator("pass", 4).validate(Integer.valueOf(1234));
    }
}
