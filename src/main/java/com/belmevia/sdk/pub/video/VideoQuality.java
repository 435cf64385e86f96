/*
 * Holds adjustable video parameters (an index into a list of supported resolutions, a bitrate
 * target, a framerate and a maximum quantizer) and tells registered observers when one of them
 * changes. Step methods move one parameter at a time and clamp it. The bounds come from the
 * resolution at the current index or from the configured framerate range, while setters apply a
 * value directly. Each change goes through notifyChanged, which hands observers one CHANGED_ flag
 * naming the parameter. Bitrate bounds are recomputed from the current resolution on every step,
 * so the index must be valid before any bitrate method runs.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.MathUtils;
import com.belmevia.sdk.lib.util.PixelLimit;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;

import java.util.Arrays;
import java.util.Observable;

public class VideoQuality extends Observable {
    /**
     * Distinct bit values passed as the observer argument; each notifying method here sends
     * exactly one of them.
     */
    public static final int CHANGED_FRAMERATE = 1;
    public static final int CHANGED_RESOLUTION = 2;
    public static final int CHANGED_BITRATE = 4;
    public static final int CHANGED_MAX_QUANTIZER = 8;

    private final NativeRtpContext _rtpContext;
    private final SCResolutionList _resolutions;

    /**
     * These starting values are replaced by the constructor, which sets both framerate bounds and
     * the current framerate and index from its arguments.
     */
    private int _minFrameRate = 5;
    private int _maxFramerate = 15;
    private final float _increaseBitrateFactor = 1.3f;
    private final float _decreaseBitrateFactor = 1.2f;
    private float _minBitrateFactor;
    private float _maxBitrateFactor;
    private int _curBitrate;
    private int _curResolution = -1;
    private int _curFramerate = 0;
    private int _curMaxQuantizer = 54;
    private final float _curBitrateFactor;
    private int _bitrateLevel = 0;
    private final boolean _isBitrateCustomValue = false;

    /**
     * Rejects a null or empty list. It clamps the initial framerate into [minFramerate,
     * maxFramerate] and the initial index into [0, size - 1]. Example: initialResolution 9 with
     * four resolutions becomes index 3, and initialFramerate 20 with bounds 5..15 becomes 15. The
     * bitrate factor is only clamped and stored.
     */
    public VideoQuality(NativeRtpContext rtpContext, SCResolutionList resolutions,
                        int initialResolution, int minFramerate, int maxFramerate, int initialFramerate,
                        float minBitrateFactor, float maxBitrateFactor, float curBitrateFactor) {
        if (resolutions == null || resolutions.isEmpty()) {
            throw new IllegalArgumentException("VideoQuality needs at least one supported resolution.");
        }
        _rtpContext = rtpContext;
        _resolutions = resolutions;

        int frameRate = MathUtils.clamp(initialFramerate, minFramerate, maxFramerate);

        if (curBitrateFactor < minBitrateFactor)
            curBitrateFactor = minBitrateFactor;
        else if (curBitrateFactor > maxBitrateFactor)
            curBitrateFactor = maxBitrateFactor;

        int resolutionIndex = MathUtils.clamp(initialResolution, 0, resolutions.size() - 1);

        _minFrameRate = minFramerate;
        _maxFramerate = maxFramerate;
        _curFramerate = frameRate;
        _curBitrateFactor = curBitrateFactor;
        _curResolution = resolutionIndex;


        Ln.d("fc_vstat", "VideoQuality.<init> - res: %d -> %s - %s",
             _curResolution,
             getResolution(_curResolution),
             Arrays.toString(resolutions.toArray()));

        // Computed after the index is clamped, since the lookup needs a valid position; this base
        // limit is also what resetBitrateLevel restores.
        _curBitrate = PixelLimit.getMaxPixels(resolutions.get(_curResolution));
    }

    public int getBitrate() {
        return _curBitrate;
    }

    /**
     * Observable only notifies after setChanged, so both calls are needed; a zero flag sends
     * nothing.
     */
    private void notifyChanged(int flag) {
        if (flag != 0) {
            setChanged();
            notifyObservers(flag);
        }
    }

    /**
     * Multiplies the current target by 1.3 (truncated) and caps it at the large-scale pixel limit
     * of the current resolution. For example, 1000 becomes 1300, or 1200 if that is the cap.
     * Always returns true, even when already at the cap, and notifies only when asked.
     */
    public boolean increaseBitrate(boolean notify) {
        boolean success = true;
        final SCResolution currentRes = _resolutions.get(_curResolution);
        final int curBitrate = getBitrate();
        final int maxBitrate = PixelLimit.getMaxPixels(currentRes, PixelLimit.scaleFactorLarge);

        int increased = (int) (curBitrate * _increaseBitrateFactor);

        Ln.d("fc_vstat", "--- --- --- increase bitrate: %d / %d / %d",
             curBitrate, increased, maxBitrate);

        if (increased <= maxBitrate) {
            _curBitrate = increased;
        } else {
            _curBitrate = maxBitrate;
        }

        if (notify)
            notifyChanged(VideoQuality.CHANGED_BITRATE);
        return success;
    }

    /**
     * Divides the current target by 1.2 (truncated) and raises it to the medium-scale pixel limit
     * of the current resolution if it falls below. For example, 1200 becomes 1000 unless that
     * limit is higher. The value from getVideoEncoderBitrate is only logged. Always returns true.
     */
    public boolean decreaseBitrate(boolean notify) {
        boolean success = true;
        final SCResolution _currentRes = _resolutions.get(_curResolution);
        int curBitrate = getBitrate();
        final int minBitrate = PixelLimit.getMaxPixels(_currentRes, PixelLimit.scaleFactorMedium);

        int decreased = (int) (curBitrate / _decreaseBitrateFactor);

        Ln.d("fc_vstat", "--- --- --- decrease bitrate: %d / %d / %d (real bitrate: %d)",
             curBitrate, decreased, minBitrate, _rtpContext.getVideoEncoderBitrate());

        if (decreased >= minBitrate) {
            _curBitrate = decreased;
        } else {
            _curBitrate = minBitrate;
        }

        if (notify)
            notifyChanged(VideoQuality.CHANGED_BITRATE);

        return success;
    }

    /**
     * Restores the bitrate to the base pixel limit of the resolution at the current index, so
     * callers must move the index first, as both resolution step methods do.
     */
    public void resetBitrateLevel(boolean notify) {
        _curBitrate = PixelLimit.getMaxPixels(_resolutions.get(_curResolution));
        _bitrateLevel = 0;
        if (notify)
            notifyChanged(VideoQuality.CHANGED_BITRATE);
    }

    /**
     * Returns false and leaves state untouched when already at the top index or when the next
     * resolution exceeds 230400 pixels. Otherwise it moves to the index given by the list and
     * resets the bitrate.
     */
    public boolean increaseResolution(boolean notify) {
        boolean success = true;
        Ln.d("fc_vstat", "VideoQuality.increaseResolution()");
        if (_resolutions.isMaxResolutionIndex(_curResolution)) {
            success = false;
        } else {
            final int idx = _resolutions.increaseResolutionIndex(_curResolution);
            Ln.d("fc_vstat", "VideoQuality.increaseResolution() - idx: %d -> %d", _curResolution, idx);

            final SCResolution resolution = _resolutions.get(idx);
            final int px = resolution.width * resolution.height;
            // Resolutions above 480*480 pixels are never selected automatically
            if (px > 480 * 480) {
                Ln.d("fc_vstat", "VideoQuality.increaseResolution() - max resolution reached: %s is to large", resolution);
                success = false;
            } else {
                // The bitrate is reset after the index moves, so it matches the new size.
                _curResolution = idx;
                resetBitrateLevel(false);
                if (notify)
                    notifyChanged(VideoQuality.CHANGED_RESOLUTION);
            }
        }
        return success;
    }

    /**
     * Returns false at index 0. As in increaseResolution, the bitrate is reset after the index
     * moves.
     */
    public boolean decreaseResolution(boolean notify) {
        boolean success = false;
        Ln.d("fc_vstat", "VideoQuality.decreaseResolution() - %s", this);

        if (_curResolution > 0) {
            success = true;
            final int idx = _resolutions.decreaseResolutionIndex(_curResolution);
            Ln.d("fc_vstat", "VideoQuality.decreaseResolution() - idx: %d -> %d", _curResolution, idx);
            _curResolution = idx;
            resetBitrateLevel(false);
            if (notify)
                notifyChanged(VideoQuality.CHANGED_RESOLUTION);
            Ln.d("fc_vstat", "VideoQuality.decreaseResolution() - done. idx: %d", getResolution());
        }

        return success;
    }

    /**
     * Steps by 3 frames and clamps to the maximum; with a maximum of 15, 13 becomes 15. Returns
     * false without notifying when already at or above the maximum.
     */
    public boolean increaseFramerate(boolean notify) {
        boolean success = true;
        if (_curFramerate >= _maxFramerate) {
            success = false;
        } else {
            _curFramerate += 3;
            if (_curFramerate > _maxFramerate)
                _curFramerate = _maxFramerate;
            if (notify)
                notifyChanged(VideoQuality.CHANGED_FRAMERATE);
        }
        return success;
    }

    /**
     * Mirrors increaseFramerate downward: 7 with a minimum of 5 becomes 5, and a value already at
     * or below the minimum returns false.
     */
    public boolean decreaseFramerate(boolean notify) {
        boolean success = true;
        if (_curFramerate <= _minFrameRate) {
            success = false;
        } else {
            _curFramerate -= 3;
            if (_curFramerate < _minFrameRate)
                _curFramerate = _minFrameRate;
            if (notify)
                notifyChanged(VideoQuality.CHANGED_FRAMERATE);
        }
        return success;
    }

    /**
     * Applies the value, capped at the maximum framerate, and notifies only when it differs from
     * the current one; the result is always true.
     */
    public boolean setFramerate(int framerate, boolean notify) {
        boolean success = true;
        if (_curFramerate != framerate) {
            _curFramerate = framerate;
            if (_curFramerate > _maxFramerate)
                _curFramerate = _maxFramerate;
            if (notify)
                notifyChanged(VideoQuality.CHANGED_FRAMERATE);
        }
        return success;
    }

    public int getFramerate() {
        return _curFramerate;
    }

    public int getMaxFramerate() {
        return _maxFramerate;
    }

    public int getMinFramerate() {
        return _minFrameRate;
    }

    public SCResolutionList getResolutions() {
        return _resolutions;
    }

    public int getResolution() {
        return _curResolution;
    }

    public void setTargetBitrate(int bitrate, boolean notify) {
        _curBitrate = bitrate;
        if (notify) {
            notifyChanged(VideoQuality.CHANGED_BITRATE);
        }
    }

    /**
     * Caps the index at the last position without touching the bitrate, so a caller that wants the
     * bitrate to match the new size must call resetBitrateLevel.
     */
    public void setResolution(int resolution, boolean notify) {
        _curResolution = Math.min(_resolutions.size() - 1, resolution);
        if (notify)
            notifyChanged(VideoQuality.CHANGED_RESOLUTION);
    }

    /**
     * Caps the quantizer at 63 and stores any lower value as given.
     */
    public void setMaxQuantizer(int maxQuantizer, boolean notify) {
        _curMaxQuantizer = Math.min(63, maxQuantizer);
        if (notify)
            notifyChanged(VideoQuality.CHANGED_MAX_QUANTIZER);
    }

    public int getMaxQuantizer() {
        return _curMaxQuantizer;
    }

    /**
     * Returns null for an index past the end of the list.
     */
    public SCResolution getResolution(int index) {
        if (index > _resolutions.size() - 1)
            return null;

        return _resolutions.get(index);
    }
}
