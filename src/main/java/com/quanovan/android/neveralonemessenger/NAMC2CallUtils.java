/*
 * Declares an empty public class with no fields or methods.
 */
package com.quanovan.android.neveralonemessenger;

public class NAMC2CallUtils {
}
