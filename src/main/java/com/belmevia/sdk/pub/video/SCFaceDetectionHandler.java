/*
 * Joins a provider that turns a raw preview frame into detection results of type T with a listener
 * that receives them; either one can be swapped through the setters.
 */
package com.belmevia.sdk.pub.video;

public class SCFaceDetectionHandler<T> {
	private IFaceDetectionProvider<T> _provider;
	private IFaceDetectionListener<T> _listener;
	
	public SCFaceDetectionHandler(IFaceDetectionProvider<T> provider, IFaceDetectionListener<T> listener){
		this._provider = provider;
		this._listener = listener;
	}

	public IFaceDetectionListener<T> getListener() {
		return _listener;
	}

	public void setListener(IFaceDetectionListener<T> listener) {
		this._listener = listener;
	}
	
	public IFaceDetectionProvider<T> getProvider(){
		return this._provider;
	}
	
	public void setProvider(IFaceDetectionProvider<T> provider){
		this._provider = provider;
	}
	
	/**
	 * A null result from the provider means there is nothing to report, so the listener is called
	 * only for non-null data.
	 */
	public void detectFaces(byte[] data, CamOrientation camOrientation, int width, int height){
		T faceData = this._provider.detectFaces(data, camOrientation, width, height);
		if(faceData != null)
			this._listener.onFaceDetection(faceData);
	}
}
