/*
 * Contract for back-press handling, which SCBaseFragment passes on to its controller.
 */
package com.belmevia.sdk.pub.fragments.communication;

public interface IFragmentCommunication {
    public boolean onBackPressed();
}
