/*
 * Declares an empty public class with no fields or methods.
 */
package com.belmevia.sdk.pub.video;

public class VStatWorkaround {

}
