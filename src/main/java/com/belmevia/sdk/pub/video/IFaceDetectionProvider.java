/*
 * Detects faces in a JPEG image, given camera orientation and preview size, returning a result of
 * type T.
 */
package com.belmevia.sdk.pub.video;

public interface IFaceDetectionProvider<T> {
	T detectFaces(byte[] jpeg, CamOrientation hdr, int previewWidth, int previewHeight);
}
