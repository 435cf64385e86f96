/*
 * Names each ad space by the string used in affiliate configuration and in preferences.
 * AffiliateApp.getAdSpace matches AdSpace names against getSpaceName, and AdManager stores that
 * name as the interstitial mark.
 */
package com.belmevia.sdk.core.management.ads;

public enum AdSpaceId {
    FRIEND_LIST_BANNER("SCFriendListBannerAdSpace"),
    BOARD_BANNER("SCBoardBannerAdSpace"),
    DIALPAD_BANNER("SCDialPadBannerAdSpace"),
    ADDRESS_BOOK_BANNER("SCAddressBookBannerAdSpace"),
    FRIEND_DETAIL_BANNER("SCFriendDetailBannerAdSpace"),
    CONTACT_DETAIL_BANNER("SCContactDetailBannerAdSpace"),
    GROUP_DETAIL_BANNER("SCGroupDetailBannerAdSpace"),
    LOCATION_VIEWER_INTERSTITIAL("SCLocationViewerInterstitialAdSpace"),
    VIDEO_PLAYER_INTERSTITIAL("SCVideoPlayerInterstitialAdSpace"),
    PHOTO_VIEWER_INTERSTITIAL("SCPhotoViewerInterstitialAdSpace"),
    AUIO_PLAYER_INTERSTITIAL("SCAudioPlayerInterstitialAdSpace"),
    CALL_INTERSTITIAL("SCCallInterstitialAdSpace");

    private static AdSpaceId[]	cachedValues = AdSpaceId.values();
    private String				spaceName	= null;

    AdSpaceId(String spaceName) {
        this.spaceName = spaceName;
    }

    /**
     * Returns the configuration name, e.g. SCBoardBannerAdSpace for BOARD_BANNER; matching uses
     * this string, not the constant's name().
     */
    public final String getSpaceName() { return this.spaceName; }
}
