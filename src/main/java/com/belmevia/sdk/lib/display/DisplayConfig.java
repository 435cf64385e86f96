/*
 * Holds one shared display settings record and reports changes to java.util.Observable observers.
 * applyState blends incoming settings into the stored ones, reset zeroes most numeric fields, and
 * the single-field setters act only when the value differs. Each change goes through
 * notifyChanged, which calls setChanged first so that notifyObservers actually reaches observers.
 */
package com.belmevia.sdk.lib.display;

import com.belmevia.sdk.lib.common.RouteType;
import com.belmevia.sdk.pub.common.SCResolution;

import java.util.Observable;

public final class DisplayConfig extends Observable {
	
	public final static class Settings2
	{
		public RouteType mode = RouteType.None;
		public float brightness;
		public float contrast;
		public float saturation;
		public float hue;
		public float gamma;
		public SCResolution resolution = new SCResolution();
		public SCResolution previewResolution = new SCResolution();
		public int rotation;
		public float scale;
		
		/**
		 * Mode, scale and both resolutions are copied outright, the colour fields are blended, and
		 * rotation is left unchanged.
		 */
		public final void interpolateFrom(Settings2 from, float t)
		{
			mode 				= from.mode;
			brightness  		= lerp(brightness, from.brightness, t);
			contrast    		= lerp(contrast,   from.contrast, t);
			saturation  		= lerp(saturation, from.saturation, t);
			hue         		= lerp(hue,        from.hue,     t);
			// Gamma blends with a weight of 0.2 on the current value, whatever t is: current 0 and
			// incoming 1 give 0.8.
			gamma               = lerp(gamma,      from.gamma,   0.2f);
			scale				= from.scale;
			resolution.width 		= from.resolution.width;
			resolution.height 		= from.resolution.height;
			previewResolution.width = from.previewResolution.width;
			previewResolution.height = from.previewResolution.height;
		}
		
		private static float lerp(float from, float to, float t)
		{
			// The weight t applies to the first argument: lerp(0, 1, 0.7) gives 0*0.7 + 1*0.3 =
			// 0.3, so a high t keeps the value close to where it was.
			return from * t + to * (1.0f - t);
		}
	}
	
    private static DisplayConfig instance = new DisplayConfig();
    
    public static DisplayConfig getInstance(){ return instance; }
    
    private final Settings2 state = new Settings2();

    /**
     * Mode and rotation keep their values here.
     */
    public final void reset(boolean notify) {
    	state.brightness = 0;
    	state.contrast = 0;
    	state.saturation = 0;
    	state.hue = 0;
    	state.gamma = 0;
    	state.resolution.width = 0;
    	state.resolution.height = 0;
    	state.previewResolution.width = 0;
    	state.previewResolution.height = 0;
    	state.scale = 0;
        notifyChanged(true);
    }

    public final void applyState(Settings2 settings, boolean notify) {
    	// A weight of 0.7 on the current state means each call moves brightness, contrast,
    	// saturation and hue 30% of the way toward the incoming values.
    	state.interpolateFrom(settings, 0.7f);
    	notifyChanged(true);
    }

    public final RouteType getMode() {
        return state.mode;
    }

    public final float getBrightness() {
        return state.brightness;
    }
    
    public final float getContrast() {
        return state.contrast;
    }

    public final float getSaturation() {
        return state.saturation;
    }

    public final float getHue() {
        return state.hue;
    }
    
    public final float getGamma() {
        return state.gamma;
    }

    public final SCResolution getResolution() {
        // This returns the stored object itself, so a caller that changes its width or height
        // alters the config without any notification.
        return state.resolution;
    }

    public final void  setResolution(int width, int height, boolean notify) {
        if(state.resolution.width != width || state.resolution.height != height) {
        	state.resolution.width = width;
        	state.resolution.height = height;
            notifyChanged(notify);
        }
    }

    public final SCResolution getPreviewResolution() {
        return state.previewResolution;
    }

    public final void setRotation(int value, boolean notify) {
        if(state.rotation != value) {
        	state.rotation = value;
            notifyChanged(true);
        }
    }

    public final float getScale() {
        return state.scale;
    }

    private void notifyChanged(boolean doNotify) {
        setChanged();
        if(doNotify)
            notifyObservers();
    }
}
