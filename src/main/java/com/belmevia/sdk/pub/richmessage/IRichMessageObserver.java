/*
 * Declares an empty interface that has no methods to implement.
 */
package com.belmevia.sdk.pub.richmessage;

public interface IRichMessageObserver {

}
