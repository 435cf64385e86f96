package com.belmevia.sdk.pub.facade;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AccountType;
import com.belmevia.sdk.core.management.affiliate.data.C2CallFeature;
import com.belmevia.sdk.lib.connectivity.OnlineStatusDispatcher;
import com.belmevia.sdk.lib.connectivity.DisplayNameStyleHolder;
import com.belmevia.sdk.lib.common.SortOrder;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.HashUtils;
import com.belmevia.sdk.lib.util.HashedContactXml;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.xml.BillingParser;
import com.belmevia.sdk.lib.lifecycle.LoginService;
import com.belmevia.sdk.lib.lifecycle.VisibilityManager;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.phone.CountryLocator;
import com.belmevia.sdk.lib.phone.NumberFormat2;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.f.offers.core.MetaOfferProvider;
import com.belmevia.sdk.lib.presence.PresenceProvider;
import com.belmevia.sdk.lib.readreport.ReadReportHandler;
import com.belmevia.sdk.lib.sip.AndroidSipHandler;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.login.LoginManager2;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.common.SCCredentials;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IServiceListener;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.board.BoardDeleteHandler;
import com.belmevia.sdk.pub.eventbus.events.SCBaseEvent;
import com.belmevia.sdk.pub.gui.core.common.SCDtmfButtonType;
import com.belmevia.sdk.pub.richmessage.RichMessageManager;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCFriendSendObject;
import com.belmevia.sdk.pub.richmessage.SCGooglePlaceSendObject;
import com.belmevia.sdk.pub.richmessage.SCLocationSendObject;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.pub.util.Validate;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.aws.FacebookSessionAccess;
import com.belmevia.sdk.thirdparty.h.PushTokenLookup;
import com.belmevia.sdk.thirdparty.h.PushUnregistration;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simpleframework.xml.core.Persister;

/***
 * Facade class to provide public functionality of the sdk.
 *
 */
public final class SCCoreFacade {

    private static SCCoreFacade __instance;

    static {
        __instance = new SCCoreFacade();
    }

    // singleton pattern; only one instance of this class for the whole app
    public static SCCoreFacade instance() {
        return __instance;
    }

    // private constructor as this is a singleton
    private SCCoreFacade() {
    }

    private final ExecutorService _eventExecutor = Executors.newSingleThreadExecutor();

    /**
     * Configures the supported codecs for this device.
     *
     * @param codecs All codecs supported by this device.
     */
    public final void setSupportedCodecs(CodecType[] codecs) {
        AndroidSipHandler.setSupportedCodecs(codecs);
    }

    /**
     * Adds an EventListener to be notified on any event.
     *
     * @param listener
     * @throws IllegalArgumentException If listener is not provided.
     */
    public final void addEventListener(SCEventListenerFacade listener) throws IllegalArgumentException {
        if (listener == null)
            throw new IllegalArgumentException("'listener' must not be null or empty.");
        C2CallServiceMediator.getInstance().addEventListener(listener);
    }

    /**
     * Removes an existing EventListener, so that this listener will no more be notified on any event.
     *
     * @param listener
     * @throws IllegalArgumentException If listener is not provided.
     */
    public final void removeEventListener(SCEventListenerFacade listener) throws IllegalArgumentException {
        if (listener == null)
            throw new IllegalArgumentException("'listener' must not be null or empty.");
        C2CallServiceMediator.getInstance().removeEventListener(listener);
    }

    /**
     * Login the user with given credentials.
     *
     * @param userName email or number
     * @param password Corresponding password
     * @return login result
     */
    public final int login(String userName, String password)
            throws IllegalArgumentException {
        return login(userName, password, true);
    }

    /***
     * Login the user with given credentials.
     * @param userName email or number
     * @param password
     * @return login result
     */
    public final int login(String userName, String password, boolean storeAutoLoginData)
            throws IllegalArgumentException {
        SCCredentials newCredentials = null;
        // a number without '@' is treated as a phone account login request
        if (userName.startsWith("+") && userName.indexOf("@") < 0) {
            newCredentials = GlobalPrefs.getNumberRegCredentials(C2CallSdk.instance().getContext(), userName);
            userName = newCredentials.username;

            if (StringUtils.isEmpty(password)) {
                password = newCredentials.password;
            }
        }
        Validate.notEmpty(userName, "parameter 'userName' must not be empty");
        Validate.notEmpty(password, "parameter 'password' must not be empty");
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
            return 2;
        } else {
            C2CallSessionHandler.instance().invalidateSession();
            return LoginManager2.getInstance().login(C2CallSdk.context(), userName, password, storeAutoLoginData, null);
        }
    }

    // logout user
    public final boolean logout() {
        boolean ret = false;

        // reset login credentials
        try {
            GlobalPrefs.getInstance().remove("sc_login_email");
            GlobalPrefs.getInstance().remove("sc_login_password");
            // facebook login
            GlobalPrefs.getInstance().remove("sc_facebook_token");
            GlobalPrefs.getInstance().remove("sc_facebook_token_expires");

            GlobalPrefs.getInstance().putBoolean(C2CallSdk.context().getResources().getString(R.string.PrefLoginOnStartp), false);

            FacebookSessionAccess.instance().setAccessToken(null);
            GlobalPrefs.getInstance().putInt("sc_connected_network", -1);

            String regId = PushTokenLookup.getRegistrationId(C2CallSdk.context());
            if (!StringUtils.isEmpty(regId)) {
                boolean isUnregistered = PushUnregistration.unregister(C2CallSdk.context(), regId);

                if (isUnregistered) {
                    C2CallServiceMediator.getInstance().unregisterAps(regId);
                }

                Ln.d("tmp","SCCoreFacdade - GCM unregister - success: %b", isUnregistered);
            }

            ret = C2CallServiceMediator.getInstance().register(1, false);

            if (ret) {
                C2CallServiceMediator.getInstance().dispatchEvent(NotifyStatusChangeEvent.createOfflineEvent());
            }

            LoginService.getInstance().stopNow();
            C2CallSessionHandler.instance().invalidateSession();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }


    /**
     * Just a convenience call for the full call variant.
     *
     * @param interlocutor              the interlocutor id, any sc sip id to call
     * @param preferNegotiableCodecs    selects the codec set for the current call
     * @param videoCall                 true for a video call
     * @return true if online and the invite has been sent
     * @throws IllegalArgumentException
     */
    public final boolean call(String interlocutor, boolean preferNegotiableCodecs, boolean videoCall)
            throws IllegalArgumentException {
        return call(interlocutor, null, preferNegotiableCodecs, videoCall);
    }

    /**
     * Normal variant of remote call.
     *
     * @param interlocutor           the interlocutor id, any sc sip id to call
     * @param callerId               if set, its value will displayed to callee as caller's name of phone number; if null
     *                               profile callerId will be used in invite
     * @param preferNegotiableCodecs selects the codec set for the current call
     * @param videoCall              true for a video call
     * @return true if online and the invite has been sent
     * @throws IllegalArgumentException
     */
    public final boolean call(String interlocutor, String callerId, boolean preferNegotiableCodecs, boolean videoCall)
            throws IllegalArgumentException {

        boolean ret = false;
        Validate.notEmpty(interlocutor, "parameter 'to' must not be empty");
        // set the negotiable or the base codecs for the invite;
        // codecs are set back to negotiable after the invite
        CodecType[] codecs = null;
        if (preferNegotiableCodecs) {
            codecs = SettingsStore.getNegotiableCodecs();
        } else {
            codecs = SettingsStore.getBaseCodecs();
        }
        if (codecs != null) {
            AndroidSipHandler.setSupportedCodecs(codecs);
        }
        if (isOnline()) {
            if (StringUtils.isEmpty(interlocutor)) {
                throw new IllegalArgumentException("'to' must not be null or empty. to: ");
            }
            ServiceAccessor.getSessionInfo().setData(null); // clears data
            C2CallServiceMediator.getInstance().invite(interlocutor, callerId, preferNegotiableCodecs, videoCall);
            // codecs need to be set back to negotiable
            AndroidSipHandler.setSupportedCodecs(SettingsStore.getNegotiableCodecs());
            ret = true;
        }
        return ret;
    }

    /**
     * Answer an incoming call (only valid if a call is incoming)
     *
     * @param accept
     * @throws IllegalStateException if method call is not allowed (re-check current state).
     */
    public final void takeCall(boolean accept) throws IllegalStateException {
    	if(SipMediator.getSipHandler() == null){
    		Log.e(getClass().getSimpleName(), "SipMediator is not initialized");
    	}else{
	        try {
	            SipMediator.getSipHandler().sendInviteOK(accept);
	        } catch (Exception e) {
	            e.printStackTrace();
	            throw new IllegalStateException("takeCall() is not allowed here");
	        }
    	}
    }

    /**
     * Hang up a call (only valid if call is currently running)
     *
     * @throws IllegalStateException if call is not allowed (re-check current state).
     */
    public final void hangup() throws IllegalStateException {
        try {
            C2CallServiceMediator.getInstance().hangup();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("hangUp() is not allowed here");
        }
    }

    /**
     * Sends a message to given user-id.
     *
     * @param userid  Id of user.
     * @param message Message to send.
     */
    public final boolean sendMessage(String userid, String message) {
    	return sendMessage(userid, null, message);
    }
    
    /**
     * Sends a message to given user-id.
     *
     * @param userid  Id of user or group.
     * @param groupId Optional group id.
     * @param message Message to send.
     */
    public final boolean sendMessage(String userid, String groupId, String message) {
        Validate.notEmpty(userid, "parameter 'to' must not be empty");
        Validate.notEmpty(message, "parameter 'message' must not be empty");
        boolean ret = false;
        if (isOnline()) {
            ret = C2CallServiceMediator.getInstance().sendMessage(userid, groupId, message);
        }
        return ret;
    }

    public final int sendVideoMessage(String userid, String message, String path) {
    	return sendVideoMessage(userid, null, message, path);
    }
    
    /**
     * Upload video to given user.
     *
     * @param userid  Id of user to send the video.
     * @param message Optional message
     * @param path    Complete path to the video.
     * @return the upload result, -3 if the file does not exist.
     */
    public final int sendVideoMessage(String userid, String groupId, String message, String path) {
        Validate.notEmpty(userid, "parameter 'to' must not be empty");
        Validate.notEmpty(path, "parameter 'path' must not be empty");

        File f = new File(path);
        if (!f.exists()) {
            return -3;
        }

        return RichMessageManager.instance().
                uploadNonThreaded(userid, groupId, path, AwsBucket.Video, message, true);
    }

    
    public final int sendAudioMessage(String userid, String message, String path) {
    	return sendAudioMessage(userid, null, message, path);
    }
    
    /**
     * Upload audio to given user.
     *
     * @param userid  Id of user to send the audio.
     * @param message The actual message that should be included in this audio. Can be null or empty.
     * @param path    Complete path to the audio.
     * @return the upload result, -3 if the file does not exist.
     */
    public final int sendAudioMessage(String userid, String groupId, String message, String path) {
        Validate.notEmpty(userid, "parameter 'to' must not be empty");
        Validate.notEmpty(path, "parameter 'path' must not be empty");

        File f = new File(path);
        if (!f.exists()) {
            return -3;
        }

        return RichMessageManager.instance().
                uploadNonThreaded(userid, groupId, path, AwsBucket.Audio, message, true);
    }

    public final int sendImageMessage(String userid, String message, String path) {
    	return sendImageMessage(userid, null, message, path);
    }
    
    /**
     * Upload image to given user.
     *
     * @param userid  Id of user to send the image.
     * @param message The actual message that should be included in this image. Can be null of empty.
     * @param path    Complete path to the image.
     * @return the upload result, -3 if the file does not exist.
     */
    public final int sendImageMessage(String userid, String groupId, String message, String path) {
        Validate.notEmpty(userid, "parameter 'to' must not be empty");
        Validate.notEmpty(path, "parameter 'path' must not be empty");

        File f = new File(path);
        if (!f.exists()) {
            return -3;
        }
        return RichMessageManager.instance().uploadNonThreaded(userid, groupId, path, AwsBucket.Image, message, true);
    }

    public final boolean sendLocationMessage(String userid, String message, Location location, Address address) {
        return sendLocationMessage(userid, null, message, location, address);
    }

    /**
     * Send location information to given user.
     *
     * @param userid   Id of user to send location information.
     * @param message  The actual message that should be included in this information. Can be null of empty.
     * @param location Actual location data.
     * @param address  The actual address of this location. Can be null.
     * @return true if successful.
     */
    public final boolean sendLocationMessage(String userid, String groupId,
                                             String message, Location location,
                                             Address address) {
        Validate.notEmpty(userid, "parameter 'to' must not be empty");
        Validate.notNull(location, "parameter 'location' must not be null");

        return RichMessageManager.instance().sendLocation(userid, groupId, location, address, message, false);
    }

    public final boolean sendObject(String userid, String message, SCBaseRichMessageSendObject sendObject) {
      return sendObject(userid, null, message, sendObject);  
    }

    public final boolean sendObject(String userid, String groupId,
    		String message, SCBaseRichMessageSendObject sendObject) {
    	return sendObject(userid, groupId, message, sendObject, false);
    }


    /***
     * Send rich media corresponding to send object.
     * @param userId  Id of user to send the object to.
     * @param groupId Chat/Group id the object should be send to
     * @param message message to send with object
     * @param sendObject
     * @param isThreaded upload media in a background thread
     * @return Always true.
     */
    public final boolean sendObject(String userId, String groupId,
                              String message, SCBaseRichMessageSendObject sendObject, boolean isThreaded) {
        Validate.notEmpty(userId, "parameter 'id' must not be empty");
        Validate.notNull(sendObject, "parameter 'sendObject' must not be null");

        switch (sendObject.type) {
            case 2: // contact
                final SCFriendSendObject soc = (SCFriendSendObject) sendObject;
                String[] encodedFriends = soc.encodedFriends.toArray(new String[soc.encodedFriends.size()]);
                RichMessageManager.instance().sendVCard(userId, groupId, encodedFriends, message, true);
                break;
            case 0: // location
                final SCLocationSendObject sol = (SCLocationSendObject) sendObject;
                RichMessageManager.instance().sendLocation(userId, groupId, sol.location, sol.address, message, true);
                break;
            case 1: // place
                final SCGooglePlaceSendObject sop = (SCGooglePlaceSendObject) sendObject;
                RichMessageManager.instance().sendLocation(userId, groupId, sop.place, message, true);
                break;
            case 3: // media
                final SCMediaSendObject som = (SCMediaSendObject) sendObject;
                if (!isThreaded) {
                    RichMessageManager.instance().uploadNonThreaded(userId, groupId, som.path, som.bucket, message, true);
                } else {
                    RichMessageManager.instance().upload(userId, groupId, som.path, som.bucket, message, true);
                }
                break;
            default:
                throw new IllegalArgumentException("Sending object of type: " + sendObject.type + " is not supported");
        }
        return true;
    }
    /**
     * Send a push notification to given user.
     *
     * @param userId The id of user to send this message to.
     * @return true if successful.
     */
    public final boolean sendCallmeMessage(String userId) {
        final Context context = C2CallSdk.context();
        final String pushMessage = SettingsStore.getStringPref(context, context.getResources().getString(R.string.key_defaultPushMessage), context.getResources().getString(R.string.sc_push_default_text));
        return C2CallServiceMediator.getInstance().sendPushMessage(1, userId, pushMessage);
    }

    /**
     * Starts the backend of this library.
     *
     * @param context the android context
     */
    public final void startServices(Context context) {
        LoginService.getInstance().startServices(C2CallSdk.context());
    }

    /**
     * Stops the backend services.
     *
     * @param context the android context
     */
    public final void stopServices(Context context) {
        LoginService.getInstance().stopServices(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL);
    }

    /***
     * Create a new group with 'name'
     *
     * @param name new groups name
     * @return new group id or null if group creation fails.
     */
    public final String createGroup(String name, Collection<String> members) {
        return createGroup(name, members, null);
    }

    /***
     * Create a new group with 'name'
     *
     * @param name new groups name
     * @return new group id or null if group creation fails.
     */
    public final String createGroup(String name, Collection<String> members, Set<SCFriendGroup.UserData> userdata) {
        if (!AffiliateManager.getInstance().ensureAccountLevel(AccountType.AT_PRO, C2CallFeature.CreateGroup))
            return null;
        return C2CallServiceMediator.getInstance().createGroup(name, members, userdata);
    }

    /***
     * Updates an EXISTING group. No validity check is preformed here, it is up to the user
     * to assure the validity of given data.
     * @param group
     * @return True on success, false otherwise.
     */
    public final boolean updateFriendGroup(SCFriendGroup group) {
        Validate.notNull(group);
        return C2CallServiceMediator.getInstance().updateGroup(group.toXml());
    }

    public final int registerNewUser(SCRegistrationData d) {
        int ret;

        // affiliate data could not be fetched
        if (!AffiliateManager.getInstance().refresh())
            return -2;

        // account type insufficient
        if (!AffiliateManager.getInstance().ensureAccountLevel(AccountType.AT_PRO, C2CallFeature.RegisterNewUser))
            return -3;

        // if number registration, set fields according to given number
        if (StringUtils.anyEmpty(d.getEmail(), d.getPassword())) {

            String e164Number = PhoneNumberConverter.getDefault().format(d.getPhoneNumber(), true);

            if (e164Number != null && e164Number.length() >= 2
                    && e164Number.startsWith("+")) {

                // check pin
                if (!StringUtils.anyEmpty(e164Number, d.getNumberPIN())) {


                    // set sip username
                    if (StringUtils.isEmpty(d.getEmail())) {
                        d.setEmail(C2CallSdk.context().getString(R.string.sc_number_registration_pattern, e164Number));
                    }
                    // set password
                    if (StringUtils.isEmpty(d.getPassword())) {
                        d.setPassword(HashUtils.md5(d.getEmail() + "secret").substring(0, 8));
                    }
                }
            }
        }

        // register, returning results
        ret = C2CallServiceMediator.getInstance().registerNewUser(d);
        // if registration was ok and it was a number registration, store username and password for future e.g. relogin
        if (ret == 0 || ret == 14) {
            if (d.isNumberRegistration()) {
                GlobalPrefs.setNumberRegCredentials(C2CallSdk.context(), d.getPhoneNumber(), d.getEmail(), d.getPassword());
            }
        }
        return ret;
    }

    /***
     * Check if user already exists.
     * @param number
     * @return True if user exists, false otherwise.
     */
    public final boolean checkExistingUser(String number) {
    	return C2CallServiceMediator.getInstance().checkExistingUser(number);
    }


    /***
     * Get the phone number's country.
     *
     * @return the details which country (code) the phone number belongs to
     * @throws IllegalArgumentException if number is null
     */
    public final SCPhoneNumberLocation getPhoneNumberLocation(String phoneNumber) {
        if (phoneNumber == null) {
            throw new IllegalArgumentException("Phone number must not be null!");
        }
        return CountryLocator.getInstance().locate(C2CallSdk.context(), phoneNumber);
    }

    /***
     * Get the price (and billing information) for specified number and given currency
     * @param phoneNumber To call this phone number
     * @param currency Get price info in given currency
     * @param preFetch Preload all price info of all other countries?
     * @return the price or null if no price info was received
     */
    public final SCMoneyAmount getPriceInfo(String phoneNumber, SCCurrency currency, boolean preFetch, boolean forSending) {
        String billingXml = C2CallServiceMediator.getInstance().getPriceOfNumberXml(phoneNumber, currency, preFetch, forSending);
        SCMoneyAmount billing = null;
        if (billingXml != null) {
            billing = BillingParser.parseBilling(billingXml, currency);
        }
        return billing;
    }

    /***
     * Updates user profile
     * @param p The profile to set
     * @return True on success, false otherwise.
     */
    public final boolean updateProfile(SCProfile p) {
    	return C2CallServiceMediator.getInstance().updateUserProfile(p);
    }

    public final boolean changePassword(String pwd) {
    	return C2CallServiceMediator.getInstance().changePassword(pwd);
    }

    /***
     * Add credit to current account
     * @param billingType  the billing type that was used
     * @param amount       the amount of credit to add (for instance 9.95)
     * @param currency     the currency in which the amount has been passed to the SMS (for instance EUR)
     * @param checkData    the token generated from the SMS provider
     */
    public final boolean addCredit(int billingType, SCCurrency currency, String amount, String checkData) {
        if (!AffiliateManager.getInstance().ensureAccountLevel(AccountType.AT_PRO, C2CallFeature.AddCredit))
            return false;
        return C2CallServiceMediator.getInstance().addCredit(billingType, currency, amount, checkData);
    }

    public final boolean addCreditGooglePlay(int billingType, SCCurrency currency, String amount, String checkData, String serial, String token, String serviceID) {
    	return C2CallServiceMediator.getInstance().addCreditGooglePlay(billingType, currency, amount, checkData, serial, token, serviceID);
    }

    /***
     * Enables or disables the starting/stopping of services. Note:
     * disabling services start/stop functionality, is only useful if
     * the client application is managing the service launching.
     *
     */
    public static void enableStartStopServices(boolean enabled){
    	VisibilityManager.getInstance().setStartStopServicesEnabled(enabled);
    }

    /***
     * This method tries to find a friend in the DB by matching its 'email' field.
     * @return the first matching friend or null.
     */
    public static SCFriendData getFriendByEmail(String email){
    	SCFriendData res = null;
    	try {
			List<SCFriendData> tmp = SCFriendData.dao().queryForEq("email", email);
			res = tmp != null && !tmp.isEmpty() ? tmp.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	return res;
    }

    /***
     * Returns true if connected to the service.
     */
    public final boolean isConnectedToService() {
        return C2CallServiceMediator.getInstance().isConnected();
    }

    /***
     * Invalidates the current session
     */
    public final void invalidateSession() {
        C2CallSessionHandler.instance().invalidateSession();
    }

    /***
     * Returns true if a session is valid
     *
     * @return False otherwise.
     */
    public final boolean isSessionValid() {
        return C2CallSessionHandler.instance().isSessionValid();
    }

    /***
     * Returns the current profile
     *
     * @return the current profile.
     */
    public final SCProfile getProfile() {
        return SCProfileHandler.instance().getProfile();
    }

    /***
     * Adds a new friend.
     *
     * @param hashedEmail The hashed email of an existing user
     * @return True for success, false otherwise
     */
    public final boolean addFriend(String hashedEmail) {
        return C2CallServiceMediator.getInstance().importContact(hashedEmail);
    }

    /***
     * Adds a list of friends
     *
     * @param emailsToHash The emails of the friends to add
     * @return True for success, false otherwise
     */
    public final boolean addFriends(List<String> emailsToHash){
    	String hashed = HashedContactXml.getHashedEmailsXml2(emailsToHash);
    	return hashed == null ? false : C2CallServiceMediator.getInstance().commitAddresses(hashed);
    }

    
    /**
     * Updates the users friendlist
     * @return Always true.
     */
    public final boolean updateFriendList() {
        C2CallServiceMediator.getInstance().refreshFriends();
        return true;
    }

    /**
     * Updates the user credit
     * @return Always true.
     */
    public final boolean updateCredit() {
        C2CallServiceMediator.getInstance().refreshUserCredit();
        return true;
    }

    /***
     * Updates the call/message board
     * @return Always true.
     */
    public final boolean updateBoard() {
        C2CallServiceMediator.getInstance().refreshCallHistory();
        C2CallServiceMediator.getInstance().refreshMessageHistory();
        return true;
    }

    /***
     * Returns the list of all groupcalls.
     *
     * @return List of all active groupcalls.
     */
    public final List<SCGroupCall> getActiveGroupCalls() {
        Collection<SCGroupCall> ret = ServiceAccessor.getContactCache().getItems().values();
        return new ArrayList<SCGroupCall>(ret);
    }

    /***
     * Returns the groupcall item for given caller.
     * @param callerId
     *
     * @return Existing groupcall info or null.
     */
    public final SCGroupCall getGroupCallInfo(String callerId) {
        return callerId == null ? null : ServiceAccessor.getContactCache().getItem(callerId);
    }

    /***
     * Returns the currently active state (online, offline, invisible, ...) of given user, or the default status if none found
     *
     * @param userId
     * @param defaultStatus
     * @return Found status or default status.
     */
    public final SCOnlineStatus getOnlineStatus(String userId, SCOnlineStatus defaultStatus) {
        return PresenceProvider.getInstance().getStatusOrDefault(userId, defaultStatus);
    }

    /***
     * Send an event to given receiver. The event is sent from a background thread.
     *
     * @param userid Receiver of the event.
     * @param eventName The actual event.
     * @param body Additional body.
     * @return Always true.
     */
    public final boolean sendEvent(final String userid, final String eventName,
                                   final String body) {
        _eventExecutor.execute(new Runnable() {
			@Override
			public void run() {
				C2CallServiceMediator.getInstance().sendSCEvent(userid, eventName, body);
			}
		});
        return true;
    }

    /***
     * Sends a read report to the sender of given board event
     * @param e Board event containing valid sender id.
     * @return True on success, false otherwise.
     */
    public final boolean sendReadReport(SCBoardEventData e, boolean isGroup) {
        Validate.notNull(e, "event must not be null");
        Validate.notBlank(e.getId(), "event.id must not be blank");
        Validate.notBlank(e.getUserid(), "event.userid must not be blank");
        return ReadReportHandler.getInstance().handleReadReport(e, isGroup);
    }

    /***
     * Enables or disables the showing of offerwall.
     *
     * @param enabled Enables or disables offerwalls.
     */
    public final void setEnableOfferWall(boolean enabled) {
        MetaOfferProvider.getInstance().setEnabled(enabled);
    }

    /***
     * Returns the state of the current call.
     *
     * @return true if a call is running
     */
    public final boolean isCallRunning() {
        return C2CallServiceMediator.getInstance().isVoiceReady();
    }

    /***
     * Returns the state of the current call. You must call ::isCallRunning() before to make sure a call is running.
     *
     * @return null, if there is no call running
     */
    public final SCCallStatus getCallStatus() {
        return ServiceAccessor.getSessionInfo().getStatus();
    }

    /***
     * Returns the interlocutor of the current session. The value may be a userid or a groupid.
     *
     * @return null, if there is no call active
     */
    public final String getInterlocutor() {
        return ServiceAccessor.getSessionInfo().getInterlocutor();
    }

    /***
     * Returns the friend-group associated with the specified id.
     * @param id
     * @return the group for the id.
     */
    public final SCFriendGroup getFriendGroup(String id){
    	return ContactExtra.createFriendCallerGroup(id);
    }

    /***
     * Checks if the specified id corresponds to a group or no.
     */
    public final boolean isFriendGroup(String id){
        boolean res = false;
		try {
			SCFriendData tmp = SCFriendData.dao().queryForId(id);
	        res = tmp != null ? tmp.getManager().isGroup() : false;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
    }

    /***
     * Upload an image to the server. If successful, the image will also be set as current profile image.
     * @return True on success, false otherwise.
     * @throws FileNotFoundException If local file could not be found.
     */
    public final boolean uploadUserImage(String filePath) throws FileNotFoundException{
    	boolean res = false;
    	if(isOnline()){
	    	File f = new File(filePath);
	    	if(!f.exists() || !f.isFile())
	    		throw new FileNotFoundException(filePath + " does not exist");

	    	try {
		    	SCProfile p = instance().getProfile();
		    	String name = p.getId() + ".jpg";
		    	String url = "userimage://" + name;

		    	res = RichMessageManager.instance().uploadUserImage(name, filePath, true, false);
		    	if(res){
		    		p.setLargeImage(url);
		    		instance().updateProfile(p);
		    	}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return res;
    }

    /***
     * Sets the default country code to use for all following phone number
     * operations, when no phone code is present in the number.
     * @param cc Country ISO code (e.g. DE, US etc)
     */
    public final void setDefaultCountryCode(String cc){
    	PhoneNumberConverter.getDefault().setCountryCode(cc);
    }

    /***
     * Returns the current default country code set in the library.
     * @return
     */
    public final String getDefaultCountryCode(){
    	return PhoneNumberConverter.getDefault().getCountryCode();
    }

    /***
     * Converts the given phone number to an E164 formated number (if possible).
     *
     * @param phoneNumber The phone number to convert.
     * @param countryCode Default country code, in case the number does not contain an international country code. If empty, the default country code as set
     * by ::setDefaultCountryCode is used.
     * @return
     */
    public final String convertToE164(String phoneNumber, String countryCode){
    	if(StringUtils.isEmpty(countryCode))
    		countryCode = getDefaultCountryCode();

    	PhoneNumberConverter pnc = new PhoneNumberConverter(NumberFormat2.E164, countryCode);
    	return pnc.format(phoneNumber, true, true);
    }
    
    
    /***
     * Deletes a friend if possible.
     * @param userId Id of the friend to delete.
     * @return
     */
    public final boolean deleteFriend(String userId){
    	return C2CallServiceMediator.getInstance().removeFriend(userId, true);
    }
    
    /***
     * Deletes an existing group.
     */
    public final boolean deleteGroup(String groupId){
    	return C2CallServiceMediator.getInstance().deleteGroup(groupId);
    }
    
    /***
     * If an active call is running, the dtmf is send to the interlocutor.
     * @param type
     * @return True on success. False on failure or no ongoing call.
     */
	public final boolean sendDTMF(SCDtmfButtonType type){
		return C2CallServiceMediator.getInstance().sendDTMF(type.value());
	}
	
	/***
	 * The order of first and last name in displayed names, as chosen in the settings.
	 */
	public final SortOrder getDisplayNameStyle(){
		return DisplayNameStyleHolder.getInstance().getFormatter();
	}

	/***
	 * Checks if auto login is possible.
	 * @return True if auto-login is possible. False otherwise.
	 */
	public final boolean isAutoLoginPossible(){
		return LoginService.hasStoredCredentials();
	}
	
	/***
	 * Tries to automatically login if possible.
	 *  @param context If in background, pass your applications global context. Otherwise pass the current activity.
	 * @param background Should be login task launched in background?
	 * @return The login result
	 */
	public final int autoLoginIfPossible(Context context, boolean background){
		invalidateSession();
		return LoginService.getInstance().autoLoginIfPossible(context, !background, true);
	}


	
	/***
	 * Refreshes the affiliate object if neccessary.
	 * @return True if the affiliate object is valid after the refresh. False otherwise.
	 */
	public final boolean refreshAffiliateData(){
		return AffiliateManager.getInstance().refresh();
	}

	
	/***
	 * Adds a connection listener to listen for service connections events (connected/disconnected).
	 * 
	 * @param listener	A listener reference
	 */
	public final void addServiceConnectionListener(IServiceListener listener){
		C2CallServiceMediator.getInstance().addConnectionListener(listener);
	}
	
	
	/***
	 * Removes a previously added connection listener. See addServiceConnectionListener().
	 * 
	 * @param listener	The listener reference.
	 * @return True if the listener has been found. False otherwise.
	 */
	public final boolean removeServiceConnectionListener(IServiceListener listener){
		return C2CallServiceMediator.getInstance().removeConnectionListener(listener);
	}
	
	public final SCCountry getDefaultCountry(Context ctx){
		return DeviceInfo.getCountry2(ctx, (Out) null);
	}
	
	public final SCCredentials getNumberRegCredentials(Context ctx, String phoneNumber){
		return GlobalPrefs.getNumberRegCredentials(ctx, phoneNumber);
	}
	
	public final String createGroupLink(String groupId){
		return C2CallServiceMediator.getInstance().createGroupLink(groupId);
	}
	
	public final void subscribe(Object subscriber){
		de.greenrobot.event.EventBus.getDefault().register(subscriber, 0);
	}
	
	

	public final void subscribe(Object subscriber, int threadMode){
		de.greenrobot.event.EventBus.getDefault().register(subscriber, 0);
	}
	
	public final void unsubscribe(Object subscriber){
		de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
	}
	
	public final void postEvent(Object event, boolean sticky){
		// prevent posting of internal SC events
		if(event.getClass().getPackage() == SCBaseEvent.class.getPackage()){
			throw new IllegalArgumentException(String.format("Posting of internal events is not allowed. evt: %s, evt package: %s", event, event.getClass().getPackage()));
		}
		if(sticky)
			de.greenrobot.event.EventBus.getDefault().postSticky(event);
		else
			de.greenrobot.event.EventBus.getDefault().post(event);
	}	
	
	public static boolean isOnline(){
		return OnlineStatusDispatcher.getInstance().getCurrentStatus() == SCConnectivityStatus.Online;
	}
    
    public final String getEmailForAutoLogin(){
    	return GlobalPrefs.getInstance().getString("sc_login_email", "");
    }
    
    public final String getPasswordForAutoLogin(){
    	return GlobalPrefs.getInstance().getString("sc_login_password", "");
    }
    
    public final SCCredentials getAutoLoginCredentials(){
    	String email = getEmailForAutoLogin();
    	String password = getPasswordForAutoLogin();
    	return StringUtils.anyEmpty(email, password) ? null : new SCCredentials(email, password);
    }
	
	/***
     * Redeems a voucher code.
     * @param voucherCode the code to redeem
     * @return True if voucher could be redeemed, false otherwise.
     */
    public final boolean redeemVoucher(String voucherCode){
    	boolean reddemed = false;
    	try {
    		reddemed = C2CallServiceMediator.getInstance().redeemVoucher(voucherCode);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return reddemed;
    }
    
    public final String getSessonKey(){
    	return C2CallSessionHandler.instance().getSessionKey();
    }
    
    public final String getBrainTreeToken(){
    	String token = null;
    	try {
    		token = C2CallServiceMediator.getInstance().getBrainTreeToken();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return token;
    }
    
    public final boolean addBrainTreeCredit(int billingType, SCCurrency currency, String checkData){
    	boolean res = false;
    	try {
    		res = C2CallServiceMediator.getInstance().addBrainTreeCredit(billingType, currency, checkData, "Android");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return res;
    }
    
    public final SCCredit getCredit(){
    	SCCredit res = null;
    	try {
    		res = ServiceAccessor.getRepository().getData();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return res;
    }
    
    /***
     * Deletes the entries with given ids from the message-board.
     * @param ids
     * @return Number of deleted entries.
     */
    public final int deleteMessages(List<String> ids){
    	return BoardDeleteHandler.instance().deleteMessages(ids);
    }
    
    /***
     * Deletes the entries with given ids from the call-board.
     * @param ids
     * @return Number of deleted entries.
     */
    public final int deleteCalls(List<String> ids){
    	return BoardDeleteHandler.instance().deleteCalls(ids);
    }
    
    public final SCFriendData getUserInfo(String userId){
    	SCFriendData res = null;
    	try {
    		String xml = C2CallServiceMediator.getInstance().getUserInfo(userId, null);
    		res = StringUtils.isEmpty(xml) ? null : new Persister().read(SCFriendData.class, xml);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return res;
    }
}
