/*
 * Declares an empty Logger class with no fields or methods.
 */
package com.telnevex.util;

public class Logger {
}
