/*
 * Ties a phone number EditText to location lookup. Unless remote controlled, each edit is
 * normalized, located through CountryLocator and written back reformatted, with the location text
 * in the info label and the matching flag on the label, the browse button and the flag image.
 * Clicks on the label, the button or the flag open country or area dialogs. When one is dismissed
 * it writes a new prefix into the field, which fires the text watcher again. Area results arrive
 * later through the area callback, which rechecks the field under the shared mutex. A listener on
 * the converter cache forces a refresh when a non-empty default country code event arrives.
 */
package com.belmevia.sdk.pub.gui.core.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.phone.CountryLocator;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.phone.PhoneNumberFormatter;
import com.belmevia.sdk.lib.connectivity.EventCallback;
import com.belmevia.sdk.lib.util.FlagDrawables;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.ui.update.VisibilitySetter;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.dialog.SCDialogAreaSelection;
import com.belmevia.sdk.pub.gui.dialog.SCDialogCountrySelection;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

public class SCPhoneNumberInputHandler {

    private final PhoneNumberConverter _numberConverter = PhoneNumberConverter.getDefault();
    private final IController<?> _controller;
    private final TextView _labelNumberInfo;
    private final View _buttonBrowseAreas;
    private final EditText _editNumber;
    private final ImageView _imageFlag;
    private final Handler _handler;
    /**
     * Guards the compare-and-set of _e164Number and the area callback's recheck of the field, so a
     * late area result cannot interleave with a new lookup.
     */
    private final Object _updateNumberInfoMutex = new Object();
    /**
     * Most recent location, null until the first lookup; whether it and its country are set
     * decides which dialog a click opens.
     */
    private SCPhoneNumberLocation _currentLocation;
    /**
     * Last normalized number that was located; it is compared with the field to skip repeated
     * lookups.
     */
    private String _e164Number;
    private SCDialogCountrySelection _dialogCountrySelection;
    private SCDialogAreaSelection _dialogAreaSelection;
    /**
     * When true, no view listeners are installed and refreshes come only from update() or cache
     * events.
     */
    private boolean _isRemoteControlled = false;

    /**
     * Passed to every locate call so asynchronous area results come back to this instance.
     */
    CountryLocator.AreaCallback _extratAareaListener = new OnExtractedArea();

    private final EventCallback<String> _onDefaultCountryCodeChangedListner = new OnDefaultCountryCodeChangedListener();
    private boolean _showBrowseButton = true;


    public SCPhoneNumberInputHandler(final IController<?> controller,
                                     final EditText editNumber,
                                     final TextView labelNumberInfo,
                                     final View buttonBrowseAreas,
                                     final Handler handler,
                                     final boolean isRemoteControlled) {
        // Same as the full constructor with no separate flag image.
        this(controller, editNumber, labelNumberInfo, null, buttonBrowseAreas, handler, isRemoteControlled);
    }

    public SCPhoneNumberInputHandler(final IController<?> controller,
                                     final EditText editNumber,
                                     final TextView labelNumberInfo,
                                     final ImageView imageFlag,
                                     final View buttonBrowseAreas,
                                     final Handler handler,
                                     final boolean isRemoteControlled) {
        Ln.d("fc_tmp", "PhoneNumberInputHandler.<init> -  editNumber: %s", editNumber);
        _controller = controller;
        _isRemoteControlled = isRemoteControlled;
        _editNumber = editNumber;
        _labelNumberInfo = labelNumberInfo;
        _buttonBrowseAreas = buttonBrowseAreas;
        _imageFlag = imageFlag;
        _handler = handler;
        initActionListeners();

        SCCountry defCountry = SCCoreFacade.instance().getDefaultCountry(C2CallSdk.context());
        Ln.d("fc_tmp", "PhoneNumberInputHandler - defCountry: %s", defCountry);

        // Shows the default country's flag before any number is typed; this call runs directly on
        // the constructing thread rather than being posted.
        if (defCountry != null)
            updateCountryIcon(defCountry);

    }

    private void initActionListeners() {
        // Registered before the remote-control check, so remote-controlled instances still refresh
        // on default country changes.
        PhoneNumberConverter.getCache().addListener(_onDefaultCountryCodeChangedListner);
        Ln.d("fc_tmp", "PhoneNumberInputHandler.initActionListeners() - isRemoteControlled: %b", _isRemoteControlled);
        if (_isRemoteControlled)
            return;

        if (_labelNumberInfo != null) {
            _labelNumberInfo.setClickable(true);
            _labelNumberInfo.setOnClickListener(new OnNumberInfoClicked());
        }

        if (_editNumber != null)
            _editNumber.addTextChangedListener(new OnEditNumberTextChanged());

        if (_buttonBrowseAreas != null)
            _buttonBrowseAreas.setOnClickListener(new OnSearchClicked());

        if (_imageFlag != null) {
            // The flag image shares the browse button's action and opens the area dialog.
            _imageFlag.setOnClickListener(new OnSearchClicked());
        }
    }


    public void setShowBrowseButton(boolean showBrowseButton) {
        _showBrowseButton = showBrowseButton;
    }

    public String getE164Number() {
        return _e164Number;
    }

    /**
     * Updates the number info on current content of the edit number field.
     */
    public void onEditNumberTextChanged(final boolean forceUpdate, final Handler handler) {
        Ln.d("fc_tmp", "PhoneNumberInputHandler.onEditNumberTextChanged() - view: %s", _editNumber);
        if (_editNumber != null) {
            synchronized (_updateNumberInfoMutex) {
                // Normalizes the raw field text with the same converter call the area callback
                // uses, so the two results can be compared.
                final String number = _numberConverter.format(_editNumber.getText().toString(), true);
                // Unless forced, an unchanged normalized number only refreshes the button and
                // icon. This also ends the re-entry caused by onLocationUpdated's setText, as long
                // as the reformatted text normalizes to the same number.
                if (!forceUpdate && _e164Number != null && StringUtils.nullToEmpty(number).equals(StringUtils.nullToEmpty(_e164Number))) {
                    onBrowseAreasButtonState(_currentLocation);
                } else {
                    // Stored before locate so the re-entrant watcher call sees the new value.
                    _e164Number = number;
                    // Returns the location known now; an area found later is delivered to
                    // _extratAareaListener.
                    final SCPhoneNumberLocation location = CountryLocator.getInstance().locate(getContext(), _e164Number, _extratAareaListener);
                    // With no handler, which is the text watcher path, the views update
                    // synchronously inside the mutex. Java monitors are reentrant, so the nested
                    // watcher call does not deadlock.
                    if (handler != null)
                        handler.post(new UpdateNumberInfoRunnable(location));
                    else
                        onLocationUpdated(location);
                }
            }
        }
    }

    /**
     * Sets the button "Browse areas" to visible or gone, depending on whether it should be shown,
     * and updates the country icon for the given {@link SCPhoneNumberLocation}.
     */
    private void onBrowseAreasButtonState(SCPhoneNumberLocation location) {
        Ln.d("fc_tmp","PhoneNumberInputHandler.onBrowseAreasButtonState() - location: %s", location);

        // Visibility depends only on _showBrowseButton; the location is used just for the icon.
        final int visibility = !_showBrowseButton
                ? View.GONE
                : View.VISIBLE;
        _handler.post(new VisibilitySetter(_buttonBrowseAreas, visibility));
        handleCountryIcon(location);
    }


    /**
     * Touches views directly, so callers either post it or run on the UI thread.
     */
    private void onLocationUpdated(SCPhoneNumberLocation location) {
        _currentLocation = location;
        String info = StringUtils.toStringOrEmpty(location);
        SCBaseDecorator.setText(_labelNumberInfo, info);
        String oldTxt = _editNumber.getText().toString();
        String newText = PhoneNumberFormatter.getInstance().formatNumber(oldTxt, location);
        // Fires the text watcher synchronously, which re-enters onEditNumberTextChanged and
        // normally takes the unchanged-number branch.
        _editNumber.setText(newText);
        // setText resets the caret, so it is moved to the end of the new text.
        _editNumber.setSelection(newText.length(), newText.length());
        handleCountryIcon(location);
        onBrowseAreasButtonState(location);
    }

    /**
     * Posted so it is safe to call from the area callback's thread; a null location or country is
     * passed on as null.
     */
    private void handleCountryIcon(final SCPhoneNumberLocation location) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                SCCountry country = location == null ? null : location.country;
                updateCountryIcon(country);
            }
        });
    }

    private void updateCountryIcon(SCCountry country) {
        Ln.d("fc_tmp","PhoneNumberInputHandler.updateCountryIcon() - country: %s", country);
        // Show the flag next to the number info label...
        FlagDrawables.setFlagToTextView(getContext(), _labelNumberInfo, country, R.drawable.sc_std_icon_search);
        // Also show the flag on the browse button and the flag image.
        Drawable flagIcon = FlagDrawables.getFlagDrawable(getContext(), country, R.drawable.sc_action_search);
        if (_buttonBrowseAreas != null) {
            // The same drawable instance is used as the button background and as the image.
            _buttonBrowseAreas.setBackgroundDrawable(flagIcon);
        }
        if (_imageFlag != null) {
            _imageFlag.setImageDrawable(flagIcon);
        }

    }

    private Context getContext() {
        return _editNumber.getContext();
    }

    /**
     * Needs a located country, but the dialog uses the area database's current country, which may
     * differ from _currentLocation.country.
     */
    public synchronized void onBrowseAreaClick() {
        if (_currentLocation
                != null && _currentLocation.country

                != null) {
            SCCountry country = CountryLocator.getInstance().getAreaDatabase().getCurrentCountry();
            if (country
                    != null
                    ) {
                _dialogAreaSelection = new SCDialogAreaSelection(getContext(), country);
                _dialogAreaSelection.setOnDismissListener(new OnAreaDialogDismissListener());
                _dialogAreaSelection.show();
            }
        }
    }

    /**
     * Runs on the handler after the area dialog closes; any exception is printed and ignored.
     */
    private synchronized void onAreaDialogDismissed() {
        try {

            if (_dialogAreaSelection != null
                    && _currentLocation != null
                    && _currentLocation.country != null) {
                final SCArea area = _dialogAreaSelection.getSelection();
                if (area != null) {
                    // For example, country code 49 and area code 30 give "+4930". Setting the text
                    // starts a new lookup through the watcher.
                    _editNumber.setText("+" + _currentLocation.country.getCode() + area.getCode());
                }
            }
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }


    /**
     * With a known country it shows the controller's number choice dialog, or the area dialog when
     * there is no controller. Without a known country it opens the country picker.
     */
    public void onNumberInfoClicked() {
        if (_currentLocation != null && _currentLocation.country != null) {
            if (_controller != null) {
                final SCChoiceDialog dlg = C2CallSdk.dialogFactory().createNumberChoiceDialog(_controller, _currentLocation.country);
                if (dlg != null) {
                    dlg.show();
                }
            } else {
                onBrowseAreaClick();
            }
            return;
        }
        handleBrowseCountry(false);
    }

    public void handleBrowseCountry(final boolean forceCallback) {
        _dialogCountrySelection = new SCDialogCountrySelection(getContext(), forceCallback, true);
        _dialogCountrySelection.setOnDismissListener(new OnCountryDialogDismissListener());
        if (_currentLocation != null) {
            // Preselects the current country, which may be null.
            _dialogCountrySelection.setSelection(_currentLocation.country);
        }
        _dialogCountrySelection.show();
    }

    private synchronized void onCountryDialogDismissed() {
        if (_dialogCountrySelection != null) {
            SCCountry sel = _dialogCountrySelection.getSelection();
            // Only a country picked by hand overwrites the field. For example, code 44 replaces
            // the whole text with "+44".
            if (sel != null && _dialogCountrySelection.isItemSelectedByHand()) {
                _editNumber.setText("+" + sel.getCode());
            }
        }
    }

    /**
     * With forceCallback true, the unchanged-number shortcut is bypassed; the view update is
     * always posted to _handler.
     */
    public synchronized void update(final boolean forceCallback) {
        this.onEditNumberTextChanged(forceCallback, _handler);
    }

    public class OnCountryDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Deferred so the selection is read after dismissal has finished.
            _handler.post(new Runnable() {

                @Override
                public void run() {
                    onCountryDialogDismissed();
                }
            });
        }
    }

    private class OnAreaDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            _handler.post(new Runnable() {

                @Override
                public void run() {
                    onAreaDialogDismissed();
                }
            });
        }
    }

    /**
     * Handles the update of the label holding the number information which usually is the
     * name of the country and the name of the area.
     */
    private class UpdateNumberInfoRunnable implements Runnable {

        private final SCPhoneNumberLocation _location;

        public UpdateNumberInfoRunnable(SCPhoneNumberLocation location) {
            _location = location;
        }


        @Override
        public void run() {
            onLocationUpdated(_location);
        }

    }

    private class OnSearchClicked implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBrowseAreaClick();
        }

    }

    /**
     * Lets the area callback rerun the lookup on the handler instead of on its own thread.
     */
    private class HandleEditNumberTextChanged implements Runnable {
        private final boolean _forceRenewArea;


        public HandleEditNumberTextChanged(boolean forceRenewArea) {
            _forceRenewArea = forceRenewArea;
        }

        @Override
        public void run() {
            SCPhoneNumberInputHandler.this.onEditNumberTextChanged(_forceRenewArea, _handler);
        }
    }

    private class OnEditNumberTextChanged implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Not forced and no handler: repeated text is skipped and views update synchronously.
            SCPhoneNumberInputHandler.this.onEditNumberTextChanged(false, null);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private class OnNumberInfoClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onNumberInfoClicked();
        }
    }

    private class OnDefaultCountryCodeChangedListener implements EventCallback<String> {

        @Override
        public void onEvent(String event) {
            // Empty events are ignored; any other event forces a relocation even if the number is
            // unchanged.
            if (!StringUtils.isEmpty(event))
                SCPhoneNumberInputHandler.this.onEditNumberTextChanged(true, _handler);
        }
    }

    private class OnExtractedArea implements CountryLocator.AreaCallback {

        /**
         * May run off the UI thread, so it locks the mutex and posts view changes.
         */
        @Override
        public void onExtractAreaFinished(final String number, SCArea area) {
            boolean forceRenewArea;
            boolean isSameNumber;

            synchronized (_updateNumberInfoMutex) {

                // Has the number changed while the area lookup was running?
                isSameNumber = _numberConverter.format(_editNumber.getText().toString(), true).equals(number);
                // The area was found for an older number, so the result is dropped.
                forceRenewArea = !isSameNumber;
                if (forceRenewArea) {
                    // Forced because _e164Number may already equal the current text, which would
                    // otherwise skip the lookup.
                    _handler.post(new HandleEditNumberTextChanged(forceRenewArea));
                } else {
                    final SCPhoneNumberLocation location = new SCPhoneNumberLocation();
                    // The country comes from the locator's current state, not from the number
                    // argument.
                    location.country = CountryLocator.getInstance().getCountry();
                    location.area = area;

                    // With no area, the label keeps its previous text and only the button and icon
                    // refresh.
                    if (area != null)
                        _handler.post(new UpdateNumberInfoRunnable(location));
                    else
                        onBrowseAreasButtonState(location);
                }
            }
        }
    }
}
