package com.belmevia.sdk.pub.gui.audiorecord.decorator;

import com.belmevia.sdk.pub.gui.audiorecord.controller.IAudioRecordController;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * The IAudioRecordDecorator is responsible for view updates on the audiorecord 
 * dialog.
 * 
 *
 * @see {@link SCAudioRecordDecorator}
 */
public interface IAudioRecordDecorator extends IDecorator<IAudioRecordController> {
    /**
     * Updates the record, submit and play buttons of the audio record view from the controller's
     * current recording and playback state.
     */
    void onDecorateButtons(IAudioRecordController c);
}
