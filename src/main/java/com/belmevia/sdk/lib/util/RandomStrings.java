/*
 * Builds random strings of letters and digits from one shared Random instance.
 */
package com.belmevia.sdk.lib.util;

import java.util.Random;

public final class RandomStrings {
	// ------------------------------------------------------------------------
	// F I E L D S
	// ------------------------------------------------------------------------
	private static final Random random = new Random();

	// ------------------------------------------------------------------------
	// H E L P E R   M E T H O D S
	// ------------------------------------------------------------------------
	public static String randomString(int length) {
		Random r = random;
		// Zero returns an empty string before the sign check, and negative lengths throw.
		if (length == 0) {
			return "";
		}

		if (length < 0) {
			throw new IllegalArgumentException(
					"Requested random string length " + length
							+ " is less than 0.");
		}

		StringBuffer rbuffer = new StringBuffer();

		while (length-- != 0) {
			// Draws a char uniformly from ' ' to 'z' (1 + 122 - 32 = 91 values); space and
			// punctuation are rejected, and length++ undoes the loop's decrement so that draw is
			// retried, so the result holds exactly length letters and digits.
			char c = (char) (r.nextInt(1 + 'z' - ' ') + ' ');

			if (Character.isLetterOrDigit(c) || Character.isLetter(c)
					|| Character.isDigit(c)) {
				rbuffer.append(c);
			} else {
				length++;
			}
		}

		return rbuffer.toString();
	}
}
