/*
 * Static checks for method arguments that return quietly on success; the overloads without a
 * message fall back to a fixed text.
 */
package com.belmevia.sdk.pub.util;

/**
 * Argument checks that throw IllegalArgumentException when they fail.
 */
public final class Validate {

	private Validate() {
	}

	public static void isTrue(boolean expression) {
		if(!expression) {
			throw new IllegalArgumentException("The validated expression is false");
		}
	}

	public static void notNull(Object object) {
		notNull(object, "The validated object is null");
	}

	public static void notNull(Object object, String message) {
		if(object == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void notEmpty(String string, String message) {
		if(string == null || string.length() == 0) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Fails for null, empty and whitespace-only strings.
	 */
	public static void notBlank(String string, String message) {
		// trim strips only characters at or below space, so a string of tabs and newlines fails,
		// while one of other whitespace characters passes.
		if(string == null || string.trim().length() == 0) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void isInstanceOf(Class<?> type, Object object, String message) {
		// isInstance is false for null, so a null object fails for every type.
		if(!type.isInstance(object)) {
			throw new IllegalArgumentException(message);
		}
	}
}
