/*
 * An empty public class with no fields or methods of its own.
 */
package com.belmevia.sdk.res;

public class Dummy {
}
