/*
 * Observer type for upload subjects, which deliver a RichMessageStatus on each notification.
 */
package com.belmevia.sdk.pub.richmessage;

import com.belmevia.sdk.lib.observable.Observer2;

public interface IRichMessageUploadObserver extends Observer2<RichMessageUploadSubject, IRichMessageUploadObserver, RichMessageStatus>{

}
