/*
 * A decorator for the new-message screen. On top of the full decorate call from IDecorator, it
 * offers separate refreshes for the parts that change while a message is composed: send button,
 * share container, SMS character count, price label and attachment thumbnail.
 */
package com.belmevia.sdk.pub.gui.newmessage.decorator;

import android.graphics.Bitmap;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;

public interface INewMessageDecorator extends IDecorator<INewMessageController> {

    void decorateSendButton(INewMessageController controller);

    void decorateContainerShare(INewMessageController controller);

    void decorateSmsCharCount(INewMessageController controller);

    void decoratePriceInfo(INewMessageController controller);

    void decorateRichMessageThumb(INewMessageController controller, Bitmap bitmap);
}
