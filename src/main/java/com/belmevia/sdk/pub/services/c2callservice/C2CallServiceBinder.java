/*
 * The IPC entry point that C2CallService returns from onBind. Each AIDL method passes its
 * arguments to the C2CallServiceSlave given at construction and returns the slave's result, so
 * behaviour and error handling live in the slave. Calls from other processes arrive on Binder
 * threads and calls from the same process run on the caller's thread, so the slave can be entered
 * by several threads at once. A few methods adapt types: parcelable interfaces are unwrapped to
 * their Stub class, logout reports a constant, sendPushMessage adds a null argument and fbLogin
 * maps to another login overload.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import android.os.RemoteException;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.aidl.CallMeLink;
import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;
import com.belmevia.sdk.lib.common.aidl.IOpenInvite;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService;

import java.util.List;

/**
 * Exposes the {@link C2CallService}'s features as an binder. Every call is
 * forwarded to a {@link C2CallServiceSlave}.
 *
 */
public class C2CallServiceBinder extends IC2CallService.Stub {

    /**
     * Set once in the constructor, so every call on this binder reaches the same slave.
     */
    private final C2CallServiceSlave _mediator;

    public C2CallServiceBinder(C2CallServiceSlave mediator) {
        this._mediator = mediator;
    }

    @Override
    public int login(String email, String password, boolean force)
            throws RemoteException {
        // The int result comes straight from the slave, which defines what each value means.
        return _mediator.login(email, password, force);
    }

    @Override
    public boolean initSipHandler(boolean force) {
        return _mediator.initSipHandler(force);
    }

    @Override
    public int logout() throws RemoteException {
        // Callers always receive 0, whatever the logout itself did.
        _mediator.logout();
        return 0;
    }

    @Override
    public void addEventListener(IC2CallEventListener l) throws RemoteException {
        // The listener is an AIDL interface, so it can be a proxy into the client's process, and
        // events sent to it cross back over IPC.
        _mediator.addEventListener(l);
    }

    @Override
    public boolean isInitialized() throws RemoteException {
        return _mediator.isInitialized();
    }

    @Override
    public void refreshCallHistory() {
        _mediator.refreshCallHistory();
    }

    @Override
    public void refreshContacts() {
        _mediator.refreshContacts();
    }

    @Override
    public void refreshFriends() {
        _mediator.refreshFriends();
    }

    @Override
    public void refreshMSGHistory() {
        _mediator.refreshMSGHistory();
    }

    @Override
    public void refreshOpenInvites() {
        _mediator.refreshOpenInvites();
    }

    @Override
    public void refreshUserCredit() {
        _mediator.refreshUserCredit();
    }

    @Override
    public void refreshRelationEvents() {
        _mediator.refreshRelationEvents();
    }

    @Override
    public void invite(String number, String countryCode, boolean video,
                       boolean isSipNumber) {
        _mediator.invite(number, countryCode, video, isSipNumber);
    }

    @Override
    public void hangup() {
        _mediator.hangup();
    }

    @Override
    public boolean removeContact(String entryId, boolean deleteOnServer) {
        return _mediator.removeContact(entryId, deleteOnServer);
    }

    @Override
    public boolean removeFriend(String friendOrInviteId, boolean bIsInvite) {
        return _mediator.removeFriend(friendOrInviteId, bIsInvite);
    }

    @Override
    public void confirmInvite(IOpenInvite invite) {
        _mediator.confirmInvite(invite);
    }

    @Override
    public void rejectInvite(IOpenInvite invite) {
        _mediator.rejectInvite(invite);

    }

    @Override
    public boolean changePassword(String newPassword) {
        return _mediator.changePassword(newPassword);
    }

    @Override
    public String getPassword() {
        return _mediator.getPassword();
    }

    @Override
    public String getEmail() {
        return _mediator.getEmail();
    }

    @Override
    public String getPriceOfNumberString(String number, String currency, boolean withDot, String lang, boolean invert) {
        return _mediator.getPriceOfNumberString(number, currency, withDot, lang, invert);
    }

    @Override
    public String getPriceOfNumberXml(String number, String lang, boolean dbg, boolean fraction) {
        return _mediator.getPriceOfNumberXml(number, lang, dbg, fraction);
    }

    @Override
    public boolean sendPasswordEmail(String email) {
        return _mediator.sendPasswordEmail(email);
    }

    @Override
    public boolean inviteFriend(IInvitation invitation) {
        // The cast requires the invitation's binder to be the Stub itself, which holds for an
        // object created in this process; a proxy from another process would fail the cast with
        // ClassCastException.
        return _mediator.inviteFriend((IInvitation.Stub) invitation.asBinder());
    }

    @Override
    public boolean writeContact(String id) {
        return _mediator.writeContact(id);
    }

    @Override
    public boolean sendMessage(String id, String text, String extRef, boolean prio, String extra, String data, boolean bSaveToConv) {
        Ln.d("fc_tmp", "Binder::sendMessage()");
        return _mediator.sendMessage(id, text, extRef, prio, extra, data, bSaveToConv);
    }

    @Override
    public void doPayment(IMoneyAmount money, String extId) {
        // Same precondition as inviteFriend: the amount's binder must be a local
        // IMoneyAmount.Stub.
        _mediator.doPayment((IMoneyAmount.Stub) money.asBinder(), extId);
    }

    @Override
    public boolean updateUserProfile(IProfile profile) {
        // Same precondition: the profile's binder must be a local IProfile.Stub.
        return _mediator.updateUserProfile((IProfile.Stub) profile.asBinder());
    }

    @Override
    public String deleteCallForward() {
        return _mediator.deleteCallForward();
    }

    @Override
    public String saveCallForward(String forward) {
        return _mediator.saveCallForward(forward);
    }

    @Override
    public int registerNewUser(IRegistrationData data) {
        // Same precondition: the registration data's binder must be a local
        // IRegistrationData.Stub.
        return _mediator.registerNewUser((IRegistrationData.Stub) data.asBinder());
    }

    @Override
    public boolean sendPushMessage(int type, String destination, String text) {
        // The AIDL method has no fourth argument, so null is passed for it.
        return _mediator.sendPushMessage(type, destination, text, null);
    }

    @Override
    public void retrieveProfile() {
        _mediator.retrieveProfile();
    }

    @Override
    public boolean reconnect(boolean force) {
        return _mediator.reconnect(force);
    }

    @Override
    public boolean isReconnecting() {
        return _mediator.isReconnecting();
    }

    @Override
    public boolean sendDTMF(int digit) {
        return _mediator.sendDTMF(digit);
    }

    @Override
    public boolean register(int existingUserflag, boolean forceReload) {
        return _mediator.register(existingUserflag, forceReload);

    }

    @Override
    public boolean removeCallHistory(List<String> list) {
        // The id list is passed on as received; for a remote caller it is a copy unmarshalled from
        // the Parcel.
        return _mediator.removeCallHistory(list);
    }

    @Override
    public boolean removeMessageHistory(List<String> list) {
        return _mediator.removeMessageHistory(list);
    }

    @Override
    public boolean removeChatHistory(String friendId) {
        return _mediator.removeChatHistory(friendId);
    }

    @Override
    public int fbLogin(String fbAccessToken, boolean autoLogin) {
        // A Facebook access-token login goes to the slave's two-argument login overload, not the
        // email and password one.
        return _mediator.login(fbAccessToken, autoLogin);
    }

    @Override
    public void stopRunningThreads() {
        _mediator.stopRunningThreads();
    }

    @Override
    public boolean setCallmeLinkActive(boolean active) {
        return _mediator.setCallmeLinkActive(active);
    }

    @Override
    public CallMeLink getCallmeLink() throws RemoteException {
        // The returned CallMeLink is marshalled back to a remote caller by the generated Stub.
        return _mediator.getCallmeLink();
    }

    @Override
    public boolean commitAddresses(String addresses) {
        return _mediator.commitAddresses(addresses);
    }

    @Override
    public String getSessionId() {
        return _mediator.getSessionId();
    }

    @Override
    public boolean isInitializationFinished() {
        return _mediator.isInitializationFinished();
    }

    @Override
    public boolean updateRelationEvents(String fid) {
        return _mediator.updateRelationEvents(fid);
    }

    @Override
    public boolean redeemVoucher(String voucher) {
        return _mediator.redeemVoucher(voucher);
    }

    @Override
    public String getSessionCookie() {
        return _mediator.getSessionCookie();
    }

    @Override
    public boolean renewSession() {
        return _mediator.renewSession();
    }

    @Override
    public boolean registerAps(int msgTime, int soundTime, String c2dmToken) {
        return _mediator.registerAps(msgTime, soundTime, c2dmToken);
    }

    @Override
    public boolean unregisterAps(String c2dmToken) {
        return _mediator.unregisterAps(c2dmToken);
    }

    @Override
    public boolean sendReadReport(String from, String messageId) {
        return _mediator.sendReadReport(from, messageId);
    }

    @Override
    public String createGroup(String name) {
        return _mediator.createGroup(name);
    }

    @Override
    public boolean updateGroup(String data) {
        return _mediator.updateGroup(data);
    }

    @Override
    public boolean deleteGroup(String id) {
        return _mediator.deleteGroup(id);
    }

    @Override
    public String getGroup(String id) {
        return _mediator.getGroup(id);
    }

    @Override
    public String getC2dmId() {
        return _mediator.getC2dmId();
    }

    @Override
    public String getRichMessageUrl(String richMessage) {
        return _mediator.getRichMessageUrl(richMessage);
    }

    @Override
    public String createNewCallid() {
        return _mediator.createNewCallid();
    }

    @Override
    public long getServerTime() {
        return _mediator.getServerTime();
    }

    @Override
    public String sendOfferWall(String userId, boolean force) {
        return _mediator.sendOfferWall(userId, force);
    }

    @Override
    public void initInstantPresenceSubsribeThread() {
        _mediator.initInstantPresenceSubsribeThread();
    }

    @Override
    public void stopInstantPresenceSubscribeThread() {
        _mediator.stopInstantPresenceSubscribeThread();

    }

    @Override
    public String getAffiliateInfo() {
        return _mediator.getAffiliateInfo();
    }

    @Override
    public boolean addCredit(int paymentType, String sSKU, String sCurrencyCode, String sAmount, String sSignedData) {
        return _mediator.addCredit(paymentType, sSKU, sCurrencyCode, sAmount, sSignedData);
    }

    @Override
    public boolean sendSCEvent(String to, String event, String payload) {
        return _mediator.sendSCEvent(to, event, payload);
    }

    @Override
    public boolean checkExistingUser(String email) {
        return _mediator.checkExistingUser(email);
    }

    @Override
    public int numberVerify(String nativeNumber, String countryCode, boolean voice) {
        return _mediator.numberVerify(nativeNumber, countryCode, voice);
    }

    @Override
    public String createGroupLink(String groupId) {
        return _mediator.createGroupLink(groupId);
    }

    @Override
    public String getUserInfo(String type, String identifier) {
        return _mediator.getUserInfo(type, identifier);
    }

    @Override
    public boolean addCreditGooglePlay(int paymentType, String sCurrencyCode, String sAmount, String sOrderId,
                                       String sPackageName, String sProductId,  String sPurchaseTime, String sPurchaseState) {
        // The purchase fields are passed on unchanged as strings; any parsing or checking of them
        // happens in the slave.
        return _mediator.addCreditGooglePlay(paymentType, sCurrencyCode, sAmount, sOrderId , sPackageName, sProductId,
                sPurchaseTime, sPurchaseState);
    }

    @Override
    public String getBrainTreeToken() {
        return _mediator.getBrainTreeToken();
    }

    @Override
    public boolean addBrainTreeCredit(int paymentType, String sCurrencyCode, String sAmount, String sPaymentMethodNonce) {
        // The payment nonce is passed through unchanged, like the other Braintree values.
        return _mediator.addBrainTreeCredit(paymentType, sCurrencyCode, sAmount, sPaymentMethodNonce);
    }

}
