/*
 * Extends fragment communication with a filter set from a user id string.
 */
package com.belmevia.sdk.pub.fragments.communication;

public interface IBoardFragmentCommunictation extends IFragmentCommunication{
    void setFilterByUserid(String userId);
}
