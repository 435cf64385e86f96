/*
 * Checks EmailValidator through validate(...).isValid(). Surrounding spaces are ignored. Empty
 * text, a missing domain or a space inside the address fails. A non-text value throws
 * IllegalArgumentException.
 */
package com.belmevia.sdk.lib.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.annotation.Config;

/** The email rule that registration, login, invitations and the password reminder check their input with. */
@RunWith(HostRunner.class)
@Config(application = android.app.Application.class) // rules alone: no app start needed
public class EmailValidatorTest {

    @Test
    public void addressesAreCheckedWithoutSurroundingSpaces() {
        EmailValidator email = new EmailValidator("email");
        assertTrue(email.validate(" ann@example.org ").isValid());
        // The empty string is refused, so an unfilled field never passes as an address.
        assertFalse(email.validate("").isValid());
        assertFalse(email.validate("ann@").isValid());
        assertFalse(email.validate("ann example.org").isValid());
    }

    @Test(expected = IllegalArgumentException.class)
    public void nonTextInputIsRefused() {
        new EmailValidator("email").validate(Integer.valueOf(1));
    }
}
