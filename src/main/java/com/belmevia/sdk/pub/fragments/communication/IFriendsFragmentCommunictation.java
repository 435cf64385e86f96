/*
 * Extends fragment communication with an integer filter and a text search query.
 */
package com.belmevia.sdk.pub.fragments.communication;

public interface IFriendsFragmentCommunictation extends IFragmentCommunication{
    public void setFilter(int filter);
    public void searchQuery(String query);
}
