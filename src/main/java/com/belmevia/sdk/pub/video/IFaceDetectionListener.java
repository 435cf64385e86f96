/*
 * Callback that receives a face-detection result of generic type T.
 */
package com.belmevia.sdk.pub.video;

public interface IFaceDetectionListener<T>{
	void onFaceDetection(T t);
}
