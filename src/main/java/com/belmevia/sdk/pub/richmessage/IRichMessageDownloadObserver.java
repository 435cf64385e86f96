/*
 * Observer type for download subjects, which deliver a RichMessageStatus on each notification.
 */
package com.belmevia.sdk.pub.richmessage;

import com.belmevia.sdk.lib.observable.Observer2;

public interface IRichMessageDownloadObserver extends Observer2<RichMessageDownloadSubject, IRichMessageDownloadObserver, RichMessageStatus> {

}
