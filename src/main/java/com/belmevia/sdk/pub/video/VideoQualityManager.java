/*
 * Adapts the video parameters held in a VideoQuality to paired statistics from the local and
 * remote side. Local and remote VStat reports are queued separately. Each process call takes the
 * oldest of each, updates smoothed frame rates and a VStatRatio, picks one Action in updateState
 * and reports a connection quality level to the IVideoMaster. Framerate is set directly while the
 * state updates. The chosen bitrate or resolution action is applied on a new thread and followed
 * by an EventBus event. Increases and decreases are rate-limited by stat-count marks and step
 * sizes, and nothing is adjusted until initVideoQuality has created the VideoQuality.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.VStat;
import com.belmevia.sdk.lib.core.CpuStats;
import com.belmevia.sdk.lib.display.DisplayConfig;
import com.belmevia.sdk.lib.util.PixelLimit;
import com.belmevia.sdk.lib.core.util.VideoDefaults;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.eventbus.events.SCVideoBitrateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCVideoFramerateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCVideoMaxQuantizerEvent;
import com.belmevia.sdk.pub.eventbus.events.SCVideoResolutionEvent;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

public class VideoQualityManager {
    /**
     * A queue longer than this drops its oldest entry before the new one is added, so with reports
     * arriving one at a time a full queue stays at 51 entries.
     */
    private static int MAX_QUEUE_SIZE = 50;

    /**
     * updateState produces only None and the bitrate and resolution actions; framerate is changed
     * directly in handleFrameRate, and any other value would reach the default branch in process.
     */
    @SuppressWarnings("unused")
    private enum Action {
        None,
        IncreaseBitrate,
        DecreaseBitrate,
        IncreaseResolution,
        DecreaseResolution,
        IncreaseFramerate,
        DecreaseFramerate
    }

    private final Observer _qualityObserver;
    private final List<VStat> _localVideoStatQueue = Collections.synchronizedList(new LinkedList<VStat>());
    private final List<VStat> _remoteVideoStatQueue = Collections.synchronizedList(new LinkedList<VStat>());
    private VideoQuality _quality;
    /**
     * Counts consumed stat pairs and advances even when a pair is discarded because the manager is
     * inactive, disabled or uninitialized; the marks record its value at the last bitrate increase
     * or decrease.
     */
    private long _statCount = 0;
    private long _increaseMark;
    private long _decreaseMark;
    /**
     * Number of further pairs that must pass after the last increase or decrease before the next
     * one is allowed; raiseStepsize and lowerStepsize move these in opposite directions.
     */
    private int _nextIncreaseStepsize = 5;
    private int _nextDecreaseStepsize = 5;
    private int _increaseBitrateCount = 0;
    private VStatRatio _statRatio = null;
    private final int _minFps;
    private boolean _isActive = true;
    /**
     * Exponentially smoothed frame rates sent by each side, starting at 10 and updated in
     * updateState.
     */
    private float _remoteFps = 10.0f;
    private float _localFps = 10.0f;
    private int _badFrameRateCount = 0;
    private boolean _allowResolutionIncrease = true;
    private int _resolutionDecreaseCount = 0;
    /**
     * Held weakly, so this reference alone does not keep the master reachable;
     * handleConnectionQuality skips reporting once it is cleared.
     */
    private WeakReference<IVideoMaster> _videoMaster = new WeakReference<IVideoMaster>(null);
    /**
     * Remote pixel count recorded when resolution increases are switched off for a slow device; -1
     * means nothing is recorded.
     */
    private int _maxRemoteResUntilSlow = -1;
    private boolean _forceDisabled = false;

    public VideoQualityManager(NativeRtpContext rtpContext, Observer qualityObserver, IVideoMaster videoMaster, int minFps) {
        this(rtpContext, qualityObserver, videoMaster, minFps, null, -1);
    }
    public VideoQualityManager(NativeRtpContext rtpContext, Observer qualityObserver, IVideoMaster videoMaster, int minFps, SCResolutionList resolutions, int initialResolution) {
        _qualityObserver = qualityObserver;
        _videoMaster = new WeakReference<IVideoMaster>(videoMaster);
        _minFps = minFps;

        if(resolutions != null){
            initVideoQuality(rtpContext, resolutions, initialResolution);
        }
    }

    /**
     * Builds the VideoQuality with the minimum fps from the constructor, a maximum from
     * VideoDefaults.getJitterFrames and a requested initial framerate of 15, then registers the
     * observer and posts the starting resolution, bitrate, quantizer and framerate. A null list
     * leaves the manager uninitialized, so process discards pairs.
     */
    public synchronized void initVideoQuality(NativeRtpContext rtpContext, SCResolutionList resolutions, int initialResolution){
        log("initVideoQuality()");
        if(resolutions == null) return;

        _quality = new VideoQuality(rtpContext, resolutions,
                                    initialResolution, _minFps, VideoDefaults.getJitterFrames(),

                                    15,

                                    PixelLimit.scaleFactorMedium,
                                    PixelLimit.scaleFactorLarge,
                                    PixelLimit.scaleFactorSmall);
        _quality.addObserver(_qualityObserver);

        EventBus.getDefault().post(new SCVideoResolutionEvent(resolutions, initialResolution));
        EventBus.getDefault().post(new SCVideoBitrateEvent(_quality.getBitrate()));
        EventBus.getDefault().post(new SCVideoMaxQuantizerEvent(_quality.getMaxQuantizer()));
        EventBus.getDefault().post(new SCVideoFramerateEvent(_quality.getFramerate()));
    }

    public SCResolutionList getResolutions(){
        return _quality != null ? _quality.getResolutions() : null;
    }


    public boolean isActive() {
        return _isActive;
    }

    public void setActive(boolean isActive){
        _isActive = isActive;
    }

    public boolean isInitialized(){
        return _quality != null;
    }

    public void setResolutionIdx(int resolution, boolean notify){
        if(_quality != null)
            _quality.setResolution(resolution, notify);
    }

    public void setTargetBitrate(int bitrate, boolean notify){
        if(_quality != null)
            _quality.setTargetBitrate(bitrate, notify);
    }

    public void setTargetFramerate(int framerate, boolean notify){
        if(_quality != null)
            _quality.setFramerate(framerate, notify);
    }
    public void setMaxQuantizer(int maxQuantizer, boolean notify){
        if(_quality != null)
            _quality.setMaxQuantizer(maxQuantizer, notify);
    }


    /**
     * Queues a remote report and tries to pair it; reports wait here until a local report is
     * available.
     */
    public void handleRemoteStatus(VStat stat){
        if(stat == null) return;

        if (_remoteVideoStatQueue.size() > MAX_QUEUE_SIZE) {
            _remoteVideoStatQueue.remove(0);
        }

        _remoteVideoStatQueue.add(stat);

        process();
    }

    public void handleLocalStatus(VStat stat){
        if(stat == null) return;

        if (_localVideoStatQueue.size() > MAX_QUEUE_SIZE) {
            _localVideoStatQueue.remove(0);
        }
        _localVideoStatQueue.add(stat);

        process();
    }

    /**
     * Does nothing until both queues hold a report, and consumes at most one pair per call, so a
     * backlog on one side drains one report per later call.
     */
    public synchronized void process() {
        if (_localVideoStatQueue.isEmpty() ||
            _remoteVideoStatQueue.isEmpty()) {
            return;
        }
        _statCount++;
        final VStat localStat = _localVideoStatQueue.remove(0);
        final VStat remoteStat = _remoteVideoStatQueue.remove(0);

        // The pair is removed before these checks, so reports received while uninitialized,
        // inactive or disabled are dropped rather than kept for later.
        if(!isInitialized()) {
            return;
        }
        if(!_isActive)
            return;

        if(_forceDisabled)
            return;

        final Action action = updateState(localStat, remoteStat);
        Ln.d("fc_vstat", "----> Next Action: %s", action);

        handleConnectionQuality();

        // The action runs off the calling thread, so the VideoQuality change and its event happen
        // after process returns and may overlap the next call's action; the bitrate and resolution
        // steps also notify the VideoQuality observers.
        new Thread() {
            @Override
            public void run() {
                switch (action) {
                    case IncreaseBitrate:
                        _quality.increaseBitrate(true);
                        EventBus.getDefault().post(new SCVideoBitrateEvent(_quality.getBitrate()));
                        break;
                    case IncreaseResolution:
                        _quality.increaseResolution(true);
                        EventBus.getDefault().post(new SCVideoResolutionEvent(_quality.getResolutions(), _quality.getResolution()));
                        break;
                    case DecreaseBitrate:
                        _quality.decreaseBitrate(true);
                        EventBus.getDefault().post(new SCVideoBitrateEvent(_quality.getBitrate()));
                        break;
                    case DecreaseResolution:
                        _quality.decreaseResolution(true);
                        EventBus.getDefault().post(new SCVideoResolutionEvent(_quality.getResolutions(), _quality.getResolution()));
                        break;
                    case None:
                        break;
                    default:
                        Ln.d("fc_vstat", "* * * Unexpected action: %s", action);
                        break;
                }
            }
        }.start();
    }

    public void setForceDisabled(boolean forceDisabled){
        _forceDisabled = forceDisabled;
    }

    /**
     * Maps the fps ratio to a level from 0 to 3: above 0.94 gives 3, above 0.85 gives 2, above 0.7
     * gives 1. Display gamma then lowers levels 2 and 3: gamma above 3 gives 1 and above 0.1 gives
     * 2. Example: ratio 0.96 with gamma 0.2 reports 2. Needs a live video master and at least one
     * processed pair.
     */
    private void handleConnectionQuality() {
        if(_videoMaster.get() == null) return;
        if(_statRatio == null) return;

        int quality = 0;

        float ratio = _statRatio.localToRemoteFps;

        if(ratio > 0.94){
            quality = 3;
        }
        else if(ratio > 0.85){
            quality = 2;
        }
        else if(ratio > 0.7){
            quality = 1;
        }
        else {
            quality = 0;
        }

        if (quality > 1) {
            final float gammaCorrection = DisplayConfig.getInstance().getGamma();
            if (gammaCorrection > 3.f) {
                quality = 1;
            }
            else if (gammaCorrection > 0.1) {
                quality = 2;
            }
        }

        Ln.d("fc_vstat", "handleConnectionQuality() - %f / %d", ratio, quality);

        _videoMaster.get().onConnectionQuality(quality);
    }

    /**
     * Returns None unless both stats are present. Both frame rates are smoothed with weight 0.2 on
     * the new sample, so a remote rate of 10 followed by a sample of 5 becomes 9. A slow device
     * takes precedence. Otherwise the rules are tried in order: remote slow, good ratio, poor
     * ratio, warm.
     */
    private Action updateState(VStat localStat, VStat remoteStat) {
        Action ret = Action.None;

        if(remoteStat != null && localStat != null){
            updateStatRatio(localStat, remoteStat);

            final float t = 0.8f;
            final float f = 1f - t;

            _remoteFps = _remoteFps * t + remoteStat.getFPSSent() * f;
            _localFps  = _localFps * t  + localStat.getFPSSent() * f;


            Ln.d("fc_vstat", "Update - fpsRatio: %f, drRatio: %f; incMark/stepsize: %d/%d; decMark/stepsize: %d/%d; remoteFPS: %f; incCount: %d",
                 _statRatio.localToRemoteFps, _statRatio.localToRemoteDatarate,
                 _increaseMark, _nextIncreaseStepsize, _decreaseMark, _nextDecreaseStepsize,
                 _remoteFps, _increaseBitrateCount);
            handleFrameRate();

            // Warm means the fps ratio is below 0.65 or gamma exceeds 0.5; it blocks increases and
            // allows a bitrate decrease when no earlier rule fires.
            boolean isWarm = _statRatio.localToRemoteFps < 0.65 ||
                             DisplayConfig.getInstance().getGamma() > 0.5f;


            Ln.d("fc_tmp", "CpuStat: %s", CpuStats.getInstance().toString());
            /**
             * Handling device quality
             */
            final float scale = DisplayConfig.getInstance().getScale();
            // Scale maps to a device level: above 35 is 0, above 30 is 1, above 25 is 2, anything
            // else 3.
            int quality = 2;
            if(scale > 35){
                quality = 0;
            }
            else if(scale > 30){
                quality = 1;
            }
            else if(scale > 25){
                quality = 2;
            }
            else {
                quality =3;
            }

            // After 15 pairs, each slow-device pair adds to _badFrameRateCount and asks for a
            // bitrate decrease. Once the count passes 20, it resets and a resolution decrease is
            // requested instead. From the second such decrease on, resolution increases stop and
            // the remote pixel count is recorded. This path leaves the marks and step sizes
            // unchanged.
            if(quality == 0 && (_statCount > 15)){
                Ln.d("fc_vstat", "* * * Device is slow: %f", DisplayConfig.getInstance().getScale());
                ++_badFrameRateCount;

                if (_badFrameRateCount > 20) {
                    _badFrameRateCount = 0;
                    ++_resolutionDecreaseCount;
                    if (_resolutionDecreaseCount > 1) {
                        _allowResolutionIncrease = false;
                        _maxRemoteResUntilSlow = remoteStat.getVResH() * remoteStat.getVResW();
                    }
                    ret = Action.DecreaseResolution;
                } else {
                    ret = Action.DecreaseBitrate;
                }
            }
            else{
                // Faster pairs pay down the slow count, floored at 0, and clear the recorded
                // remote pixel count once the remote resolution drops below it.
                if(quality > 0){
                    if (--_badFrameRateCount < 0) {
                        _badFrameRateCount = 0;
                    }

                    if ((remoteStat.getVResH() * remoteStat.getVResW()) < _maxRemoteResUntilSlow) {
                        _maxRemoteResUntilSlow = -1;
                    }
                }

                // A smoothed remote rate below 7 after 20 pairs asks for a lower resolution, with
                // the same backoff bookkeeping as a bitrate decrease.
                if(isRemoteSlow() && (_statCount > 20) && isDecreasingAllowed(false)){
                    decreaseBitrate();
                    ret = Action.DecreaseResolution;
                }
                else if(_statRatio.localToRemoteFps > 0.9 && isIncreasingAllowed() && !isWarm){
                    increaseBitrate();
                    ret = Action.IncreaseBitrate;

                    boolean isDeviceFast = (quality > 0);

                    // The fifth counted increase since the last decrease or reset asks a fast
                    // device for a higher resolution instead of more bitrate, and restarts the
                    // count.
                    if ((_increaseBitrateCount > 4) && isDeviceFast && _allowResolutionIncrease) {
                        ret = Action.IncreaseResolution;
                        _increaseBitrateCount = 0;
                    }
                }
                else if(_statRatio.localToRemoteFps < 0.85 && isDecreasingAllowed(false)){
                    decreaseBitrate();
                    ret = Action.DecreaseBitrate;
                }
                else if(isWarm && isDecreasingAllowed(isWarm)){
                    decreaseBitrate();
                    ret = Action.DecreaseBitrate;
                }
                else{
                    ret = Action.None;
                }
            }
        }
        return ret;
    }

    /**
     * If the smoothed local rate exceeds the remote one by more than 5, the framerate becomes the
     * remote rate plus 6, otherwise 15; VideoQuality caps both at its maximum. Example: local 15
     * and remote 8 give 14. Observers hear only actual changes.
     */
    private void handleFrameRate(){
        if (_localFps - _remoteFps > 5) {

            Ln.d("fc_vstat", "****** FPS force: %d", (int)_remoteFps + 6);
            _quality.setFramerate(((int)_remoteFps) + 6, true);
        }
        else {
            _quality.setFramerate(15, true);
        }
    }

    /**
     * Records the decrease and doubles the wait before the next increase. It also shrinks the wait
     * before the next decrease and breaks the run of increases.
     */
    private void decreaseBitrate(){
        _decreaseMark = _statCount;
        _nextIncreaseStepsize = raiseStepsize(_nextIncreaseStepsize);
        _nextDecreaseStepsize = lowerStepsize(_nextDecreaseStepsize);
        _increaseBitrateCount = 0;
    }

    /**
     * Mirror of decreaseBitrate: after an increase the next decrease waits longer and the next
     * increase waits less.
     */
    private void increaseBitrate(){
        _increaseMark = _statCount;
        _nextDecreaseStepsize = raiseStepsize(_nextDecreaseStepsize);
        _nextIncreaseStepsize = lowerStepsize(_nextIncreaseStepsize);
        ++_increaseBitrateCount;
    }

    /**
     * Doubles up to 32, so repeated calls from 5 give 10, 20, 32.
     */
    private int raiseStepsize(int stepsize){
        final int MAX_SIZE = 32;
        int ret = stepsize * 2;
        return ret <= MAX_SIZE ? ret : MAX_SIZE;
    }

    /**
     * Divides by 1.5, truncating, down to 5, so repeated calls from 32 give 21, 14, 9, 6, 5.
     */
    private int lowerStepsize(int stepsize){
        final double DECREASE_FACTOR = 1.5;
        final int MIN_SIZE = 5;
        int ret = (int)(stepsize / DECREASE_FACTOR);
        return ret >= MIN_SIZE ? ret : MIN_SIZE;
    }

    private boolean isRemoteSlow(){
        final int min = 7;
        return _remoteFps < min;
    }

    /**
     * Allowed once more than the step size of pairs have passed since the last decrease; with a
     * mark of 10 and step size 5, pair 16 is the first allowed.
     */
    private boolean isDecreasingAllowed(boolean isWarm){
        return (_statCount - _decreaseMark) > _nextDecreaseStepsize;
    }

    /**
     * Uses the same spacing rule as decreases, and additionally requires gamma below 0.01.
     */
    private boolean isIncreasingAllowed(){
        return (_statCount - _increaseMark) > _nextIncreaseStepsize && DisplayConfig.getInstance().getGamma() < 0.01;
    }

    /**
     * The first pair creates the ratio and later pairs update it in place; handleConnectionQuality
     * reads it.
     */
    private void updateStatRatio(VStat localStat, VStat remoteStat){
        if(_statRatio == null){
            _statRatio = new VStatRatio(localStat, remoteStat);
        }
        else _statRatio.update(localStat, remoteStat);
    }

    /**
     * Sets the same flag as setActive.
     */
    public void activate(boolean activate){
        _isActive = activate;
    }

    public VideoQuality getQuality() {
        return _quality;
    }

    public void setVideoMaster(IVideoMaster master){
        _videoMaster = new WeakReference<IVideoMaster>(master);
    }

    private void log(String text){
        Ln.d("fc_vstat", text);
    }
}
