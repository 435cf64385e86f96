/*
 * Defines the cross-process contract of the C2Call service together with both ends of its binder
 * transport. A caller gets an IC2CallService from Stub.asInterface; across processes that is a
 * Proxy, whose methods write an interface token and the arguments into a Parcel, transact with the
 * method's code and read back an exception marker and the result. On the service side
 * Stub.onTransact switches on that code, checks the token, reads the arguments in the order the
 * Proxy wrote them, calls the abstract method and writes the reply. The descriptor, the code table
 * and the field order of each method must agree on both ends.
 */
package com.belmevia.sdk.pub.services.c2callservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.belmevia.sdk.lib.common.aidl.CallMeLink;
import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;
import com.belmevia.sdk.lib.common.aidl.IOpenInvite;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;

import java.util.List;

/**
 * Binder interface of the C2Call service. Callers get either the same-process implementation or a
 * Proxy that marshals each call into a Parcel; binder-typed arguments travel as strong binders.
 */
public interface IC2CallService extends IInterface {

    /**
     * Abstract service base: the implementation extends it and supplies the IC2CallService
     * methods, while this class supplies the binder plumbing. Because it is both a Binder and the
     * interface, a caller in the same process gets the implementation itself from asInterface and
     * calls it directly, with no parcels involved; marshalling and transport failures only arise
     * on the Proxy path.
     */
    public abstract static class Stub extends Binder implements IC2CallService {

        /**
         * Every Proxy call starts by writing this string as its interface token, and every case in
         * onTransact checks it with enforceInterface; attachInterface and queryLocalInterface also
         * key on it. Both processes must therefore hold the identical string, or every call is
         * rejected before any argument is read.
         */
        private static final String DESCRIPTOR = "com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService";

        /**
         * Codes are consecutive offsets from IBinder.FIRST_CALL_TRANSACTION, which Android defines
         * as 1, so login travels as code 1, initSipHandler as 2, and so on. The code is the only
         * thing that names the method on the wire. Both ends must use the same table, and
         * inserting an entry in the middle would renumber every entry after it, so a peer built
         * against a different table would dispatch calls to the wrong method.
         */
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_initSipHandler = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addEventListener = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isInitialized = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_refreshCallHistory = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_refreshContacts = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_refreshFriends = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_refreshMSGHistory = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_refreshOpenInvites = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_refreshUserCredit = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_refreshRelationEvents = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_invite = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_hangup = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_removeContact = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_removeFriend = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_confirmInvite = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_rejectInvite = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_changePassword = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getPassword = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getEmail = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getPriceOfNumberString = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getPriceOfNumberXml = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_sendPasswordEmail = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_inviteFriend = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_writeContact = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_doPayment = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_updateUserProfile = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_deleteCallForward = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_saveCallForward = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_registerNewUser = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_sendPushMessage = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_retrieveProfile = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_reconnect = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_isReconnecting = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_sendDTMF = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_removeCallHistory = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_removeMessageHistory = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_removeChatHistory = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_fbLogin = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_stopRunningThreads = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_setCallmeLinkActive = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_getCallmeLink = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_commitAddresses = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_isInitializationFinished = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_updateRelationEvents = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_redeemVoucher = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_getSessionCookie = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_renewSession = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_registerAps = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_unregisterAps = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_sendReadReport = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_createGroup = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_updateGroup = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_deleteGroup = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_getGroup = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_getC2dmId = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_getRichMessageUrl = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_createNewCallid = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_getServerTime = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_sendOfferWall = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_initInstantPresenceSubsribeThread = IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION_stopInstantPresenceSubscribeThread = IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_getAffiliateInfo = IBinder.FIRST_CALL_TRANSACTION + 66;
        static final int TRANSACTION_addCredit = IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_sendSCEvent = IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_checkExistingUser = IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_numberVerify = IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION_createGroupLink = IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION_getUserInfo = IBinder.FIRST_CALL_TRANSACTION + 72;
        static final int TRANSACTION_addCreditGooglePlay = IBinder.FIRST_CALL_TRANSACTION + 73;
        static final int TRANSACTION_getBrainTreeToken = IBinder.FIRST_CALL_TRANSACTION + 74;
        /**
         * Last code in the table: 1 + 75 = 76. A transaction with a code that has no case below,
         * such as 77, falls through to the default branch of onTransact.
         */
        static final int TRANSACTION_addBrainTreeCredit = IBinder.FIRST_CALL_TRANSACTION + 75;

        public Stub() {
            // Registers this object under the descriptor in its own Binder, which is what
            // queryLocalInterface later finds; without this call asInterface would wrap even a
            // same-process service in a Proxy, and every call would be marshalled.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when this process registered the
         * descriptor, and otherwise a Proxy around the remote binder.
         */
        public static IC2CallService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check matters when some other object registered the same descriptor:
            // such a binder is not cast but wrapped in a Proxy, like a remote one. A null from
            // queryLocalInterface means no local implementation is registered for the descriptor,
            // as with a binder from another process.
            if ((localInterface != null) && ((localInterface instanceof IC2CallService))) {
                return (IC2CallService) localInterface;
            }
            // Each call builds a fresh Proxy around the same binder; Proxy keeps no other state,
            // so two proxies for one binder behave identically.
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            // On this side the Stub is itself the Binder that receives transactions, so it returns
            // this; Proxy.asBinder returns the remote binder it wraps instead.
            return this;
        }

        /**
         * Dispatch for incoming transactions. Every case follows the same order: enforceInterface,
         * read the arguments in the order the Proxy wrote them, call the abstract method,
         * writeNoException, then write the result if there is one. writeNoException has to come
         * before the result because the Proxy calls readException first and only then reads the
         * value. Returning true tells the framework the code was handled; unknown codes go to the
         * base class.
         */
        public boolean onTransact(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (what) {
            // The framework's descriptor query: it reads nothing and answers with the descriptor
            // string alone, so unlike the other cases it does not call enforceInterface.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            // login takes email, password and force in that order. force arrives as an int and any
            // non-zero value counts as true, so a peer writing 2 still means true. The int result
            // is copied back unchanged; its meaning is decided by the implementation alone.
            case TRANSACTION_login: {
                data.enforceInterface(DESCRIPTOR);
                String _email = data.readString();
                String _password = data.readString();
                boolean _force = data.readInt() != 0;
                int _result = login(_email, _password, _force);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Booleans cross the binder as ints in both directions: the argument is decoded with
            // != 0 and the result is encoded as 1 or 0, which Proxy.initSipHandler decodes again
            // with != 0. The same encoding is used in every case with a boolean.
            case TRANSACTION_initSipHandler: {
                data.enforceInterface(DESCRIPTOR);
                boolean _force = data.readInt() != 0;
                boolean _result = initSipHandler(_force);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // No arguments follow the token; the int result of logout is written after the
            // no-exception marker, the order in which Proxy.logout reads them.
            case TRANSACTION_logout: {
                data.enforceInterface(DESCRIPTOR);
                int _result = logout();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // The listener arrives as a strong binder, not as a copy, and
            // IC2CallEventListener.Stub.asInterface turns it into a listener object for
            // addEventListener. Nothing is written after the no-exception marker because
            // addEventListener returns void.
            case TRANSACTION_addEventListener: {
                data.enforceInterface(DESCRIPTOR);
                IC2CallEventListener _l = IC2CallEventListener.Stub.asInterface(data.readStrongBinder());
                addEventListener(_l);
                reply.writeNoException();
                return true;
            }
            // isInitialized and isInitializationFinished are separate transactions with codes 5
            // and 48; each answers only with a boolean encoded as 1 or 0.
            case TRANSACTION_isInitialized: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isInitialized();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // The refresh cases carry no arguments and no result, but the reply still holds the
            // no-exception marker. Because the Proxy sends them with flags 0 rather than as
            // one-way calls, the caller stays blocked until the implementation's refresh method
            // returns.
            case TRANSACTION_refreshCallHistory: {
                data.enforceInterface(DESCRIPTOR);
                refreshCallHistory();
                reply.writeNoException();
                return true;
            }
            // refreshContacts is dispatched as code 1 + 6 = 7; like the other refresh cases it
            // reads nothing after the token.
            case TRANSACTION_refreshContacts: {
                data.enforceInterface(DESCRIPTOR);
                refreshContacts();
                reply.writeNoException();
                return true;
            }
            // Code 8 for refreshFriends. The body matches the neighbouring refresh cases except
            // for the method called, so adding a refresh takes a new constant, a new case here and
            // a new Proxy method.
            case TRANSACTION_refreshFriends: {
                data.enforceInterface(DESCRIPTOR);
                refreshFriends();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_refreshMSGHistory: {
                data.enforceInterface(DESCRIPTOR);
                refreshMSGHistory();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_refreshOpenInvites: {
                data.enforceInterface(DESCRIPTOR);
                refreshOpenInvites();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_refreshUserCredit: {
                data.enforceInterface(DESCRIPTOR);
                refreshUserCredit();
                reply.writeNoException();
                return true;
            }
            // refreshRelationEvents takes nothing; updateRelationEvents further down takes a fid
            // string and returns a boolean.
            case TRANSACTION_refreshRelationEvents: {
                data.enforceInterface(DESCRIPTOR);
                refreshRelationEvents();
                reply.writeNoException();
                return true;
            }
            // invite reads number and countryCode as strings, then video and isSipNumber as two
            // ints. Both flags are bare ints on the wire, so swapping their write order in the
            // Proxy would not fail; it would silently exchange their meanings. The method returns
            // void, so only the no-exception marker goes back.
            case TRANSACTION_invite: {
                data.enforceInterface(DESCRIPTOR);
                String _number = data.readString();
                String _countryCode = data.readString();
                boolean _video = data.readInt() != 0;
                boolean _isSipNumber = data.readInt() != 0;
                invite(_number, _countryCode, _video, _isSipNumber);
                reply.writeNoException();
                return true;
            }
            // hangup, code 14, carries neither arguments nor a result; the reply holds only the
            // no-exception marker that the Proxy checks.
            case TRANSACTION_hangup: {
                data.enforceInterface(DESCRIPTOR);
                hangup();
                reply.writeNoException();
                return true;
            }
            // Worked example: removeContact("42", true) arrives as the string "42" and the int 1,
            // is decoded to ("42", true), and a true result is written back as the int 1.
            case TRANSACTION_removeContact: {
                data.enforceInterface(DESCRIPTOR);
                String _entryId = data.readString();
                boolean _deleteOnServer = data.readInt() != 0;
                boolean _result = removeContact(_entryId, _deleteOnServer);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // The id and the bIsInvite flag arrive as a string and an int and reach removeFriend
            // unchanged apart from the != 0 decoding; the boolean answer returns as 1 or 0.
            case TRANSACTION_removeFriend: {
                data.enforceInterface(DESCRIPTOR);
                String _friendOrInviteId = data.readString();
                boolean _bIsInvite = data.readInt() != 0;
                boolean _result = removeFriend(_friendOrInviteId, _bIsInvite);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // The invite is passed as a binder, not flattened into the parcel, so the
            // implementation receives an IOpenInvite object whose methods go back through that
            // binder to the object the caller wrote.
            case TRANSACTION_confirmInvite: {
                data.enforceInterface(DESCRIPTOR);
                IOpenInvite _invite = IOpenInvite.Stub.asInterface(data.readStrongBinder());
                confirmInvite(_invite);
                reply.writeNoException();
                return true;
            }
            // rejectInvite decodes its argument exactly like confirmInvite, under code 1 + 17 =
            // 18; only the method called differs.
            case TRANSACTION_rejectInvite: {
                data.enforceInterface(DESCRIPTOR);
                IOpenInvite _invite = IOpenInvite.Stub.asInterface(data.readStrongBinder());
                rejectInvite(_invite);
                reply.writeNoException();
                return true;
            }
            // changePassword reads one string and answers with a boolean int; a null string
            // written by the Proxy is read back as null and passed on as null.
            case TRANSACTION_changePassword: {
                data.enforceInterface(DESCRIPTOR);
                String _newPassword = data.readString();
                boolean _result = changePassword(_newPassword);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // String results go back with writeString, which also encodes null, so when
            // getPassword returns null the Proxy's readString yields null as well.
            case TRANSACTION_getPassword: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getPassword();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Same shape as getPassword: only the token comes in, and one string goes out, null
            // included.
            case TRANSACTION_getEmail: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getEmail();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Five fields in a fixed order with mixed types: number, currency, withDot as an int,
            // lang, invert as an int. The read order here must match the Proxy's writes exactly;
            // reading lang before withDot would interpret an int slot as a string and misalign
            // every field after it.
            case TRANSACTION_getPriceOfNumberString: {
                data.enforceInterface(DESCRIPTOR);
                String _number = data.readString();
                String _currency = data.readString();
                boolean _withDot = data.readInt() != 0;
                String _lang = data.readString();
                boolean _invert = data.readInt() != 0;
                String _result = getPriceOfNumberString(_number, _currency, _withDot, _lang, _invert);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Four fields: number and lang as strings, then the dbg and fraction flags as ints, in
            // that order; the result is a string.
            case TRANSACTION_getPriceOfNumberXml: {
                data.enforceInterface(DESCRIPTOR);
                String _number = data.readString();
                String _lang = data.readString();
                boolean _dbg = data.readInt() != 0;
                boolean _fraction = data.readInt() != 0;
                String _result = getPriceOfNumberXml(_number, _lang, _dbg, _fraction);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // sendPasswordEmail reads a single string and replies with a boolean int.
            case TRANSACTION_sendPasswordEmail: {
                data.enforceInterface(DESCRIPTOR);
                String _email = data.readString();
                boolean _result = sendPasswordEmail(_email);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // IInvitation crosses as a binder, like the invite, money and profile arguments
            // elsewhere; the Stub recovers it with IInvitation.Stub.asInterface and answers with a
            // boolean int.
            case TRANSACTION_inviteFriend: {
                data.enforceInterface(DESCRIPTOR);
                IInvitation _invitation = IInvitation.Stub.asInterface(data.readStrongBinder());
                boolean _result = inviteFriend(_invitation);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // writeContact reads one id string; its boolean result is encoded as 1 or 0.
            case TRANSACTION_writeContact: {
                data.enforceInterface(DESCRIPTOR);
                String _id = data.readString();
                boolean _result = writeContact(_id);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // sendMessage reads seven fields: id, text and extRef as strings, prio as an int,
            // extra and data as strings, bSaveToConv as an int. Example: sendMessage("a", "hi",
            // null, true, null, null, false) is read back as "a", "hi", null, true, null, null,
            // false, since null strings survive the parcel.
            case TRANSACTION_sendMessage: {
                data.enforceInterface(DESCRIPTOR);
                String _id = data.readString();
                String _text = data.readString();
                String _extRef = data.readString();
                boolean _prio = data.readInt() != 0;
                String _extra = data.readString();
                String _data = data.readString();
                boolean _bSaveToConv = data.readInt() != 0;
                boolean _result = sendMessage(_id, _text, _extRef, _prio, _extra, _data, _bSaveToConv);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // doPayment reads the money amount as a binder first and the external id as a string
            // second, matching the Proxy; only the no-exception marker is written back because the
            // method is void.
            case TRANSACTION_doPayment: {
                data.enforceInterface(DESCRIPTOR);
                IMoneyAmount _money = IMoneyAmount.Stub.asInterface(data.readStrongBinder());
                String _extId = data.readString();
                doPayment(_money, _extId);
                reply.writeNoException();
                return true;
            }
            // The profile is passed as an IProfile binder, so the implementation receives an
            // interface object rather than profile fields; the boolean result is encoded as 1 or
            // 0.
            case TRANSACTION_updateUserProfile: {
                data.enforceInterface(DESCRIPTOR);
                IProfile _profile = IProfile.Stub.asInterface(data.readStrongBinder());
                boolean _result = updateUserProfile(_profile);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // deleteCallForward takes no arguments yet returns a string, which is written after
            // the no-exception marker.
            case TRANSACTION_deleteCallForward: {
                data.enforceInterface(DESCRIPTOR);
                String _result = deleteCallForward();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // saveCallForward reads the forward string and returns a string, so both directions
            // carry text and either may be null.
            case TRANSACTION_saveCallForward: {
                data.enforceInterface(DESCRIPTOR);
                String _forward = data.readString();
                String _result = saveCallForward(_forward);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // The registration data crosses as an IRegistrationData binder; the int result is
            // written untouched, so whatever code the implementation returns reaches the caller as
            // is.
            case TRANSACTION_registerNewUser: {
                data.enforceInterface(DESCRIPTOR);
                IRegistrationData _data = IRegistrationData.Stub.asInterface(data.readStrongBinder());
                int _result = registerNewUser(_data);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // type is a plain int argument, not a flag, so it is read without != 0 decoding and
            // reaches sendPushMessage exactly as written, followed by destination and text.
            case TRANSACTION_sendPushMessage: {
                data.enforceInterface(DESCRIPTOR);
                int _type = data.readInt();
                String _destination = data.readString();
                String _text = data.readString();
                boolean _result = sendPushMessage(_type, _destination, _text);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // retrieveProfile is void and takes no arguments; like the refresh cases it still
            // blocks the caller until it returns, since the reply is awaited.
            case TRANSACTION_retrieveProfile: {
                data.enforceInterface(DESCRIPTOR);
                retrieveProfile();
                reply.writeNoException();
                return true;
            }
            // reconnect takes force as an int flag; isReconnecting below is a separate query with
            // its own code, 36.
            case TRANSACTION_reconnect: {
                data.enforceInterface(DESCRIPTOR);
                boolean _force = data.readInt() != 0;
                boolean _result = reconnect(_force);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // A pure query: nothing is read after the token, and the boolean comes back as 1 or 0.
            case TRANSACTION_isReconnecting: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isReconnecting();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // digit is read as a raw int, so the value the Proxy wrote, for example 5, reaches
            // sendDTMF unchanged; only the result goes through boolean encoding.
            case TRANSACTION_sendDTMF: {
                data.enforceInterface(DESCRIPTOR);
                int _digit = data.readInt();
                boolean _result = sendDTMF(_digit);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // The two ints are treated differently: existingUserflag is passed on as read, while
            // the second int is decoded with != 0 into forceReload.
            case TRANSACTION_register: {
                data.enforceInterface(DESCRIPTOR);
                int _existingUserflag = data.readInt();
                boolean _forceReload = data.readInt() != 0;
                boolean _result = register(_existingUserflag, _forceReload);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // createStringArrayList rebuilds the list the Proxy wrote with writeStringList: a
            // count followed by each string. A null list is written as a count of -1 and read back
            // as null, so removeCallHistory has to cope with null; an empty list arrives as an
            // empty list.
            case TRANSACTION_removeCallHistory: {
                data.enforceInterface(DESCRIPTOR);
                List<String> _list = data.createStringArrayList();
                boolean _result = removeCallHistory(_list);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Same list encoding as removeCallHistory, under code 40.
            case TRANSACTION_removeMessageHistory: {
                data.enforceInterface(DESCRIPTOR);
                List<String> _list = data.createStringArrayList();
                boolean _result = removeMessageHistory(_list);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // removeChatHistory takes a single id string rather than a list, unlike the two
            // history cases before it.
            case TRANSACTION_removeChatHistory: {
                data.enforceInterface(DESCRIPTOR);
                String _friendId = data.readString();
                boolean _result = removeChatHistory(_friendId);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // fbLogin mirrors login: the token string and an int flag go in, and an int status
            // comes back unmodified.
            case TRANSACTION_fbLogin: {
                data.enforceInterface(DESCRIPTOR);
                String _fbAccessToken = data.readString();
                boolean _autoLogin = data.readInt() != 0;
                int _result = fbLogin(_fbAccessToken, _autoLogin);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // stopRunningThreads, code 43, is void and takes no arguments; the caller still waits
            // for it to return.
            case TRANSACTION_stopRunningThreads: {
                data.enforceInterface(DESCRIPTOR);
                stopRunningThreads();
                reply.writeNoException();
                return true;
            }
            // setCallmeLinkActive reads its flag as an int, decodes it with != 0 and replies with
            // a boolean int.
            case TRANSACTION_setCallmeLinkActive: {
                data.enforceInterface(DESCRIPTOR);
                boolean _active = data.readInt() != 0;
                boolean _result = setCallmeLinkActive(_active);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // The result is an object, not a value: a non-null CallMeLink is written as its binder
            // and null as a null binder, and the Proxy recovers it with
            // CallMeLink.Stub.asInterface. The caller therefore receives a handle to the
            // service-side object, not a snapshot of its fields.
            case TRANSACTION_getCallmeLink: {
                data.enforceInterface(DESCRIPTOR);
                CallMeLink _result = getCallmeLink();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            // commitAddresses receives all addresses as one string; the transport does no
            // splitting.
            case TRANSACTION_commitAddresses: {
                data.enforceInterface(DESCRIPTOR);
                String _addresses = data.readString();
                boolean _result = commitAddresses(_addresses);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // getSessionId and getSessionCookie are separate string queries, and renewSession
            // returns only a boolean, so a caller wanting the new values has to query again after
            // renewing.
            case TRANSACTION_getSessionId: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getSessionId();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_isInitializationFinished: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isInitializationFinished();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // updateRelationEvents reads the fid string and answers with a boolean int.
            case TRANSACTION_updateRelationEvents: {
                data.enforceInterface(DESCRIPTOR);
                String _fid = data.readString();
                boolean _result = updateRelationEvents(_fid);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // redeemVoucher, code 50: one string in, a boolean int out.
            case TRANSACTION_redeemVoucher: {
                data.enforceInterface(DESCRIPTOR);
                String _voucher = data.readString();
                boolean _result = redeemVoucher(_voucher);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // getSessionCookie takes only the token and returns a string.
            case TRANSACTION_getSessionCookie: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getSessionCookie();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // renewSession reads nothing after the token and answers with a boolean int.
            case TRANSACTION_renewSession: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = renewSession();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Three fields in order: msgTime and soundTime as raw ints, then the c2dmToken string.
            case TRANSACTION_registerAps: {
                data.enforceInterface(DESCRIPTOR);
                int _msgTime = data.readInt();
                int _soundTime = data.readInt();
                String _c2dmToken = data.readString();
                boolean _result = registerAps(_msgTime, _soundTime, _c2dmToken);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // unregisterAps reads just the token string, without the two ints that registerAps
            // takes.
            case TRANSACTION_unregisterAps: {
                data.enforceInterface(DESCRIPTOR);
                String _c2dmToken = data.readString();
                boolean _result = unregisterAps(_c2dmToken);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // sendReadReport reads from and then messageId, both strings; their order is fixed by
            // the Proxy's writes.
            case TRANSACTION_sendReadReport: {
                data.enforceInterface(DESCRIPTOR);
                String _from = data.readString();
                String _messageId = data.readString();
                boolean _result = sendReadReport(_from, _messageId);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // createGroup answers with a string, written even if it is null; the group cases below
            // each take a single string and differ only in their result type.
            case TRANSACTION_createGroup: {
                data.enforceInterface(DESCRIPTOR);
                String _name = data.readString();
                String _result = createGroup(_name);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // updateGroup takes its payload as a single string, so any structure inside it is
            // opaque to the transport.
            case TRANSACTION_updateGroup: {
                data.enforceInterface(DESCRIPTOR);
                String _data = data.readString();
                boolean _result = updateGroup(_data);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // deleteGroup returns a boolean, while getGroup below returns a string for the same
            // kind of id argument.
            case TRANSACTION_deleteGroup: {
                data.enforceInterface(DESCRIPTOR);
                String _id = data.readString();
                boolean _result = deleteGroup(_id);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getGroup: {
                data.enforceInterface(DESCRIPTOR);
                String _id = data.readString();
                String _result = getGroup(_id);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // getC2dmId takes only the token and returns a string.
            case TRANSACTION_getC2dmId: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getC2dmId();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // getRichMessageUrl turns one string into another; the transport passes both through
            // unchanged.
            case TRANSACTION_getRichMessageUrl: {
                data.enforceInterface(DESCRIPTOR);
                String _richMessage = data.readString();
                String _result = getRichMessageUrl(_richMessage);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // createNewCallid takes nothing and returns a string; every call is a separate round
            // trip.
            case TRANSACTION_createNewCallid: {
                data.enforceInterface(DESCRIPTOR);
                String _result = createNewCallid();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // The only 64-bit value in the interface: writeLong here pairs with readLong in
            // Proxy.getServerTime. Writing it with writeInt would cut the value down and misplace
            // the reply's read position.
            case TRANSACTION_getServerTime: {
                data.enforceInterface(DESCRIPTOR);
                long _result = getServerTime();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            // userId comes first as a string and force second as an int; the string result follows
            // the no-exception marker.
            case TRANSACTION_sendOfferWall: {
                data.enforceInterface(DESCRIPTOR);
                String _userId = data.readString();
                boolean _force = data.readInt() != 0;
                String _result = sendOfferWall(_userId, _force);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // The presence-thread start and stop cases, codes 65 and 66, are void and take no
            // arguments.
            case TRANSACTION_initInstantPresenceSubsribeThread: {
                data.enforceInterface(DESCRIPTOR);
                initInstantPresenceSubsribeThread();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopInstantPresenceSubscribeThread: {
                data.enforceInterface(DESCRIPTOR);
                stopInstantPresenceSubscribeThread();
                reply.writeNoException();
                return true;
            }
            // getAffiliateInfo takes only the token and returns one string.
            case TRANSACTION_getAffiliateInfo: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getAffiliateInfo();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // addCredit reads paymentType as a raw int, then sSKU, sCurrencyCode, sAmount and
            // sSignedData as four strings. The amount stays a string on the wire; no number
            // parsing happens in the transport.
            case TRANSACTION_addCredit: {
                data.enforceInterface(DESCRIPTOR);
                int _paymentType = data.readInt();
                String _sSKU = data.readString();
                String _sCurrencyCode = data.readString();
                String _sAmount = data.readString();
                String _sSignedData = data.readString();
                boolean _result = addCredit(_paymentType, _sSKU, _sCurrencyCode, _sAmount, _sSignedData);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // sendSCEvent reads to, event and payload as three strings in that order and replies
            // with a boolean int.
            case TRANSACTION_sendSCEvent: {
                data.enforceInterface(DESCRIPTOR);
                String _to = data.readString();
                String _event = data.readString();
                String _payload = data.readString();
                boolean _result = sendSCEvent(_to, _event, _payload);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // checkExistingUser reads one email string and returns a boolean; unlike login, no
            // password is sent.
            case TRANSACTION_checkExistingUser: {
                data.enforceInterface(DESCRIPTOR);
                String _email = data.readString();
                boolean _result = checkExistingUser(_email);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // numberVerify reads two strings and an int flag and returns an int that is written
            // back unchanged.
            case TRANSACTION_numberVerify: {
                data.enforceInterface(DESCRIPTOR);
                String _nativeNumber = data.readString();
                String _countryCode = data.readString();
                boolean _voice = data.readInt() != 0;
                int _result = numberVerify(_nativeNumber, _countryCode, _voice);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // createGroupLink takes one id string and returns one string.
            case TRANSACTION_createGroupLink: {
                data.enforceInterface(DESCRIPTOR);
                String _groupId = data.readString();
                String _result = createGroupLink(_groupId);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // getUserInfo takes type and then identifier, both strings, and returns a string;
            // swapping them in the Proxy would not fail, but it would query with the values
            // exchanged.
            case TRANSACTION_getUserInfo: {
                data.enforceInterface(DESCRIPTOR);
                String _type = data.readString();
                String _identifier = data.readString();
                String _result = getUserInfo(_type, _identifier);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // The widest call: paymentType as an int followed by seven strings, in the order
            // currency code, amount, order id, package name, product id, purchase time and
            // purchase state. Since all seven are strings, an order mismatch between the two ends
            // would still parse but hand values to the wrong parameters.
            case TRANSACTION_addCreditGooglePlay: {
                data.enforceInterface(DESCRIPTOR);
                int _paymentType = data.readInt();
                String _sCurrencyCode = data.readString();
                String _sAmount = data.readString();
                String _sOrderId = data.readString();
                String _sPackageName = data.readString();
                String _sProductId = data.readString();
                String _sPurchaseTime = data.readString();
                String _sPurchaseState = data.readString();
                boolean _result = addCreditGooglePlay(_paymentType, _sCurrencyCode, _sAmount, _sOrderId, _sPackageName, _sProductId, _sPurchaseTime, _sPurchaseState);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // getBrainTreeToken, code 75, takes nothing and returns a string.
            case TRANSACTION_getBrainTreeToken: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getBrainTreeToken();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // addBrainTreeCredit reads an int and three strings and replies with a boolean int.
            case TRANSACTION_addBrainTreeCredit: {
                data.enforceInterface(DESCRIPTOR);
                int _paymentType = data.readInt();
                String _sCurrencyCode = data.readString();
                String _sAmount = data.readString();
                String _sPaymentMethodNonce = data.readString();
                boolean _result = addBrainTreeCredit(_paymentType, _sCurrencyCode, _sAmount, _sPaymentMethodNonce);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Codes outside the table are passed to Binder.onTransact, which handles the
            // framework's own codes and otherwise returns false, so the sender sees the call as
            // unhandled.
            default:
                return super.onTransact(what, data, reply, flags);
            }
        }

        private static class Proxy implements IC2CallService {

            /**
             * The only state: set once by the constructor and used for every transact; asBinder
             * hands it out so that the proxy can itself be written into another parcel.
             */
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            /**
             * Returns the remote binder rather than this, because the Proxy is a plain object and
             * only the binder can cross a process boundary.
             */
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not declared in IC2CallService; it reports the same descriptor that the proxy writes
             * as the token of each request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Pattern shared by every Proxy method: obtain a request Parcel and a reply Parcel
             * from the pool, write the token and then the arguments, transact, call readException,
             * read the result. The finally block recycles both parcels whether the call succeeds
             * or throws, so neither a RemoteException nor a rethrown service exception keeps a
             * parcel out of the pool; the result is returned from a local copy after recycling.
             */
            public int login(String email, String password, boolean force) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // The token must come first in the request, because every onTransact case
                    // calls enforceInterface before reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(email);
                    _data.writeString(password);
                    _data.writeInt(force ? 1 : 0);
                    // Flags 0 make this a two-way call: transact blocks until the service's
                    // onTransact has filled _reply. A dead remote process shows up here as a
                    // RemoteException.
                    mRemote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
                    // Consumes the marker the Stub wrote with writeNoException; if the service
                    // reported an exception instead, it is rethrown here and the int below is
                    // never read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean initSipHandler(boolean force) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(force ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_initSipHandler, _data, _reply, 0);
                    _reply.readException();
                    // The boolean result arrives as an int; any non-zero value reads as true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * logout sends only the token; its int reply is returned as read.
             */
            public int logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void addEventListener(IC2CallEventListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is written as a null binder rather than refused, and the
                    // Stub side decides what that means. Otherwise the listener's own binder is
                    // sent, so the service can call back into this process.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_addEventListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A query that still costs a full round trip; the int reply becomes a boolean through
             * != 0.
             */
            public boolean isInitialized() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isInitialized, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Even with no arguments and no result, the proxy sends the token and waits for the
             * reply, so a slow refresh holds the calling thread until the service returns; the
             * same holds for the other refresh methods below.
             */
            public void refreshCallHistory() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshCallHistory, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same shape as refreshCallHistory under code 7; only the constant differs.
             */
            public void refreshContacts() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshContacts, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void refreshFriends() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshFriends, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void refreshMSGHistory() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshMSGHistory, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void refreshOpenInvites() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshOpenInvites, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void refreshUserCredit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshUserCredit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The refresh methods differ from one another only in the transaction constant; mixing
             * up two constants would run the wrong refresh without any error.
             */
            public void refreshRelationEvents() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshRelationEvents, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The write order here defines the wire format the Stub reads: number, countryCode,
             * video, isSipNumber, with both flags sent as 1 or 0.
             */
            public void invite(String number, String countryCode, boolean video, boolean isSipNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(number);
                    _data.writeString(countryCode);
                    _data.writeInt(video ? 1 : 0);
                    _data.writeInt(isSipNumber ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_invite, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * hangup sends only the token under code 14 and returns once the service has handled
             * it.
             */
            public void hangup() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_hangup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean removeContact(String entryId, boolean deleteOnServer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(entryId);
                    _data.writeInt(deleteOnServer ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_removeContact, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * bIsInvite is encoded as 1 or 0 after the id; the reply's int becomes the boolean
             * result.
             */
            public boolean removeFriend(String friendOrInviteId, boolean bIsInvite) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(friendOrInviteId);
                    _data.writeInt(bIsInvite ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_removeFriend, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void confirmInvite(IOpenInvite invite) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null invite is sent as a null binder, not refused; a non-null one sends
                    // its own binder, so the service works on this caller's object.
                    _data.writeStrongBinder(invite != null ? invite.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_confirmInvite, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same encoding as confirmInvite; only the code, 18, differs.
             */
            public void rejectInvite(IOpenInvite invite) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(invite != null ? invite.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_rejectInvite, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * newPassword is the single string field after the token; the reply's int becomes the
             * boolean result.
             */
            public boolean changePassword(String newPassword) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(newPassword);
                    mRemote.transact(Stub.TRANSACTION_changePassword, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getPassword() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPassword, _data, _reply, 0);
                    _reply.readException();
                    // readString returns null when the Stub wrote null, so callers of getPassword
                    // have to handle a null result.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Returns whatever string the Stub wrote, null included.
             */
            public String getEmail() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEmail, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The interleaved writes must stay in step with the Stub's reads: string, string, int,
             * string, int.
             */
            public String getPriceOfNumberString(String number, String currency, boolean withDot, String lang, boolean invert) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(number);
                    _data.writeString(currency);
                    _data.writeInt(withDot ? 1 : 0);
                    _data.writeString(lang);
                    _data.writeInt(invert ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getPriceOfNumberString, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Two strings and then two flags, each flag encoded as 1 or 0, ahead of a string
             * reply.
             */
            public String getPriceOfNumberXml(String number, String lang, boolean dbg, boolean fraction) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(number);
                    _data.writeString(lang);
                    _data.writeInt(dbg ? 1 : 0);
                    _data.writeInt(fraction ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getPriceOfNumberXml, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean sendPasswordEmail(String email) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(email);
                    mRemote.transact(Stub.TRANSACTION_sendPasswordEmail, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The invitation's binder is sent, or a null binder for a null argument.
             */
            public boolean inviteFriend(IInvitation invitation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(invitation != null ? invitation.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_inviteFriend, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean writeContact(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(Stub.TRANSACTION_writeContact, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The parameter named data and the request parcel _data are different variables; the
             * underscore keeps them apart, and data is written as the sixth field, after extra.
             */
            public boolean sendMessage(String id, String text, String extRef, boolean prio, String extra, String data, boolean bSaveToConv) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(text);
                    _data.writeString(extRef);
                    _data.writeInt(prio ? 1 : 0);
                    _data.writeString(extra);
                    _data.writeString(data);
                    _data.writeInt(bSaveToConv ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void doPayment(IMoneyAmount money, String extId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The money amount goes first as a binder, then extId as a string; a null
                    // amount becomes a null binder.
                    _data.writeStrongBinder(money != null ? money.asBinder() : null);
                    _data.writeString(extId);
                    mRemote.transact(Stub.TRANSACTION_doPayment, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The profile is sent as its binder, so the service reads it through that binder
             * rather than from a copied snapshot.
             */
            public boolean updateUserProfile(IProfile profile) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(profile != null ? profile.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_updateUserProfile, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * No fields follow the token; the reply carries a string.
             */
            public String deleteCallForward() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_deleteCallForward, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * forward is the only argument; both it and the string reply may be null.
             */
            public String saveCallForward(String forward) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(forward);
                    mRemote.transact(Stub.TRANSACTION_saveCallForward, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int registerNewUser(IRegistrationData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Here too data is the argument and _data the parcel; the argument's binder,
                    // or null, is the only field after the token.
                    _data.writeStrongBinder(data != null ? data.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerNewUser, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * type is written as a raw int before destination and text.
             */
            public boolean sendPushMessage(int type, String destination, String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(destination);
                    _data.writeString(text);
                    mRemote.transact(Stub.TRANSACTION_sendPushMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Void and without arguments, yet the call blocks until the service's retrieveProfile
             * returns.
             */
            public void retrieveProfile() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_retrieveProfile, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * force becomes 1 or 0; the int reply becomes the boolean result.
             */
            public boolean reconnect(boolean force) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(force ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_reconnect, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean isReconnecting() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isReconnecting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean sendDTMF(int digit) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // digit is written as a raw int, not encoded as a flag, so any value passes
                    // through the transport unchanged.
                    _data.writeInt(digit);
                    mRemote.transact(Stub.TRANSACTION_sendDTMF, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * existingUserflag is written as given, while forceReload is encoded as 1 or 0.
             */
            public boolean register(int existingUserflag, boolean forceReload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(existingUserflag);
                    _data.writeInt(forceReload ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean removeCallHistory(List<String> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList records the count and then each string; a null list is
                    // written so that the Stub reads it back as null.
                    _data.writeStringList(list);
                    mRemote.transact(Stub.TRANSACTION_removeCallHistory, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Uses the same list encoding as removeCallHistory, under code 40.
             */
            public boolean removeMessageHistory(List<String> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(list);
                    mRemote.transact(Stub.TRANSACTION_removeMessageHistory, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean removeChatHistory(String friendId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(friendId);
                    mRemote.transact(Stub.TRANSACTION_removeChatHistory, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * fbLogin's int reply is returned unchanged; as with login, the transport gives its
             * value no meaning.
             */
            public int fbLogin(String fbAccessToken, boolean autoLogin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fbAccessToken);
                    _data.writeInt(autoLogin ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_fbLogin, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Sends only the token, with code 43.
             */
            public void stopRunningThreads() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopRunningThreads, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * active becomes 1 or 0; the reply's int gives the boolean result.
             */
            public boolean setCallmeLinkActive(boolean active) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(active ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setCallmeLinkActive, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public CallMeLink getCallmeLink() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CallMeLink _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCallmeLink, _data, _reply, 0);
                    _reply.readException();
                    // The reply holds a binder, not the link's fields; CallMeLink.Stub.asInterface
                    // turns it into an object, or null when a null binder was written.
                    _result = CallMeLink.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean commitAddresses(String addresses) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(addresses);
                    mRemote.transact(Stub.TRANSACTION_commitAddresses, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A string query; null passes through unchanged.
             */
            public String getSessionId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSessionId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean isInitializationFinished() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isInitializationFinished, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean updateRelationEvents(String fid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fid);
                    mRemote.transact(Stub.TRANSACTION_updateRelationEvents, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean redeemVoucher(String voucher) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(voucher);
                    mRemote.transact(Stub.TRANSACTION_redeemVoucher, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getSessionCookie() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSessionCookie, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean renewSession() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_renewSession, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * msgTime and soundTime go out as raw ints before the token string; the Stub reads
             * them in the same order.
             */
            public boolean registerAps(int msgTime, int soundTime, String c2dmToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msgTime);
                    _data.writeInt(soundTime);
                    _data.writeString(c2dmToken);
                    mRemote.transact(Stub.TRANSACTION_registerAps, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean unregisterAps(String c2dmToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(c2dmToken);
                    mRemote.transact(Stub.TRANSACTION_unregisterAps, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * from is written before messageId, the order in which the Stub reads them.
             */
            public boolean sendReadReport(String from, String messageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(from);
                    _data.writeString(messageId);
                    mRemote.transact(Stub.TRANSACTION_sendReadReport, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The name goes out as a string, and the string reply is returned as is.
             */
            public String createGroup(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    mRemote.transact(Stub.TRANSACTION_createGroup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Here data is the string argument and _data the parcel that carries it.
             */
            public boolean updateGroup(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    mRemote.transact(Stub.TRANSACTION_updateGroup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean deleteGroup(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(Stub.TRANSACTION_deleteGroup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getGroup(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(Stub.TRANSACTION_getGroup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getC2dmId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getC2dmId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getRichMessageUrl(String richMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(richMessage);
                    mRemote.transact(Stub.TRANSACTION_getRichMessageUrl, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String createNewCallid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_createNewCallid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public long getServerTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getServerTime, _data, _reply, 0);
                    _reply.readException();
                    // readLong pairs with writeLong on the Stub side; reading an int here would
                    // take only half of the value.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * userId goes first, then force as 1 or 0.
             */
            public String sendOfferWall(String userId, boolean force) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userId);
                    _data.writeInt(force ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_sendOfferWall, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 65; no fields and no result, but the call still waits for the reply.
             */
            public void initInstantPresenceSubsribeThread() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_initInstantPresenceSubsribeThread, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 66, the counterpart of the start call above, with the same empty request and
             * reply.
             */
            public void stopInstantPresenceSubscribeThread() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopInstantPresenceSubscribeThread, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getAffiliateInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAffiliateInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * paymentType goes first, then the four strings in the order the Stub reads them; no
             * value is checked before sending.
             */
            public boolean addCredit(int paymentType, String sSKU, String sCurrencyCode, String sAmount, String sSignedData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(paymentType);
                    _data.writeString(sSKU);
                    _data.writeString(sCurrencyCode);
                    _data.writeString(sAmount);
                    _data.writeString(sSignedData);
                    mRemote.transact(Stub.TRANSACTION_addCredit, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * to, event and payload are written in that order.
             */
            public boolean sendSCEvent(String to, String event, String payload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(to);
                    _data.writeString(event);
                    _data.writeString(payload);
                    mRemote.transact(Stub.TRANSACTION_sendSCEvent, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean checkExistingUser(String email) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(email);
                    mRemote.transact(Stub.TRANSACTION_checkExistingUser, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Two strings and a flag go out, and an int comes back and is returned as read.
             */
            public int numberVerify(String nativeNumber, String countryCode, boolean voice) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(nativeNumber);
                    _data.writeString(countryCode);
                    _data.writeInt(voice ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_numberVerify, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String createGroupLink(String groupId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupId);
                    mRemote.transact(Stub.TRANSACTION_createGroupLink, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * type precedes identifier on the wire.
             */
            public String getUserInfo(String type, String identifier) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(identifier);
                    mRemote.transact(Stub.TRANSACTION_getUserInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Eight writes in a fixed order; since seven are strings, reordering any two would
             * still transact but hand the service swapped values.
             */
            public boolean addCreditGooglePlay(int paymentType, String sCurrencyCode, String sAmount, String sOrderId, String sPackageName, String sProductId, String sPurchaseTime, String sPurchaseState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(paymentType);
                    _data.writeString(sCurrencyCode);
                    _data.writeString(sAmount);
                    _data.writeString(sOrderId);
                    _data.writeString(sPackageName);
                    _data.writeString(sProductId);
                    _data.writeString(sPurchaseTime);
                    _data.writeString(sPurchaseState);
                    mRemote.transact(Stub.TRANSACTION_addCreditGooglePlay, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getBrainTreeToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBrainTreeToken, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Last method in the table, sent with code 76: an int and three strings, with a
             * boolean reply.
             */
            public boolean addBrainTreeCredit(int paymentType, String sCurrencyCode, String sAmount, String sPaymentMethodNonce) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(paymentType);
                    _data.writeString(sCurrencyCode);
                    _data.writeString(sAmount);
                    _data.writeString(sPaymentMethodNonce);
                    mRemote.transact(Stub.TRANSACTION_addBrainTreeCredit, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * The declared operations, provided both by the Stub's implementation and by Proxy. Each
     * declares RemoteException because on the Proxy path the transport itself can fail; a
     * same-process implementation is called directly and raises it only if its own code does.
     */
    public abstract int login(String email, String password, boolean force) throws RemoteException;
    public abstract boolean initSipHandler(boolean force) throws RemoteException;
    public abstract int logout() throws RemoteException;
    /**
     * Takes an interface rather than data, so that the Proxy can send the listener's binder and
     * the service can call back into the caller's process.
     */
    public abstract void addEventListener(IC2CallEventListener l) throws RemoteException;
    public abstract boolean isInitialized() throws RemoteException;
    public abstract void refreshCallHistory() throws RemoteException;
    public abstract void refreshContacts() throws RemoteException;
    public abstract void refreshFriends() throws RemoteException;
    public abstract void refreshMSGHistory() throws RemoteException;
    public abstract void refreshOpenInvites() throws RemoteException;
    public abstract void refreshUserCredit() throws RemoteException;
    public abstract void refreshRelationEvents() throws RemoteException;
    public abstract void invite(String number, String countryCode, boolean video, boolean isSipNumber) throws RemoteException;
    public abstract void hangup() throws RemoteException;
    public abstract boolean removeContact(String entryId, boolean deleteOnServer) throws RemoteException;
    public abstract boolean removeFriend(String friendOrInviteId, boolean bIsInvite) throws RemoteException;
    public abstract void confirmInvite(IOpenInvite invite) throws RemoteException;
    public abstract void rejectInvite(IOpenInvite invite) throws RemoteException;
    public abstract boolean changePassword(String newPassword) throws RemoteException;
    public abstract String getPassword() throws RemoteException;
    public abstract String getEmail() throws RemoteException;
    public abstract String getPriceOfNumberString(String number, String currency, boolean withDot, String lang, boolean invert) throws RemoteException;
    public abstract String getPriceOfNumberXml(String number, String lang, boolean dbg, boolean fraction) throws RemoteException;
    public abstract boolean sendPasswordEmail(String email) throws RemoteException;
    public abstract boolean inviteFriend(IInvitation invitation) throws RemoteException;
    public abstract boolean writeContact(String id) throws RemoteException;
    /**
     * Seven parameters, two of them flags; their order here is the order of the fields on the
     * wire.
     */
    public abstract boolean sendMessage(String id, String text, String extRef, boolean prio, String extra, String data, boolean bSaveToConv) throws RemoteException;
    public abstract void doPayment(IMoneyAmount money, String extId) throws RemoteException;
    public abstract boolean updateUserProfile(IProfile profile) throws RemoteException;
    public abstract String deleteCallForward() throws RemoteException;
    public abstract String saveCallForward(String forward) throws RemoteException;
    public abstract int registerNewUser(IRegistrationData data) throws RemoteException;
    public abstract boolean sendPushMessage(int type, String destination, String text) throws RemoteException;
    public abstract void retrieveProfile() throws RemoteException;
    public abstract boolean reconnect(boolean force) throws RemoteException;
    public abstract boolean isReconnecting() throws RemoteException;
    public abstract boolean sendDTMF(int digit) throws RemoteException;
    public abstract boolean register(int existingUserflag, boolean forceReload) throws RemoteException;
    /**
     * The list is sent element by element, so a null list and an empty list stay distinct on the
     * service side.
     */
    public abstract boolean removeCallHistory(List<String> list) throws RemoteException;
    public abstract boolean removeMessageHistory(List<String> list) throws RemoteException;
    public abstract boolean removeChatHistory(String friendId) throws RemoteException;
    public abstract int fbLogin(String fbAccessToken, boolean autoLogin) throws RemoteException;
    public abstract void stopRunningThreads() throws RemoteException;
    public abstract boolean setCallmeLinkActive(boolean active) throws RemoteException;
    /**
     * Returns an interface object, not data; across processes it is backed by a binder to the
     * service-side link.
     */
    public abstract CallMeLink getCallmeLink() throws RemoteException;
    public abstract boolean commitAddresses(String addresses) throws RemoteException;
    public abstract String getSessionId() throws RemoteException;
    public abstract boolean isInitializationFinished() throws RemoteException;
    public abstract boolean updateRelationEvents(String fid) throws RemoteException;
    public abstract boolean redeemVoucher(String voucher) throws RemoteException;
    public abstract String getSessionCookie() throws RemoteException;
    public abstract boolean renewSession() throws RemoteException;
    public abstract boolean registerAps(int msgTime, int soundTime, String c2dmToken) throws RemoteException;
    public abstract boolean unregisterAps(String c2dmToken) throws RemoteException;
    public abstract boolean sendReadReport(String from, String messageId) throws RemoteException;
    public abstract String createGroup(String name) throws RemoteException;
    public abstract boolean updateGroup(String data) throws RemoteException;
    public abstract boolean deleteGroup(String id) throws RemoteException;
    public abstract String getGroup(String id) throws RemoteException;
    public abstract String getC2dmId() throws RemoteException;
    public abstract String getRichMessageUrl(String richMessage) throws RemoteException;
    public abstract String createNewCallid() throws RemoteException;
    /**
     * The only method returning long; its value crosses as 64 bits.
     */
    public abstract long getServerTime() throws RemoteException;
    public abstract String sendOfferWall(String userId, boolean force) throws RemoteException;
    public abstract void initInstantPresenceSubsribeThread() throws RemoteException;
    public abstract void stopInstantPresenceSubscribeThread() throws RemoteException;
    public abstract String getAffiliateInfo() throws RemoteException;
    public abstract boolean addCredit(int paymentType, String sSKU, String sCurrencyCode, String sAmount, String sSignedData) throws RemoteException;
    public abstract boolean sendSCEvent(String to, String event, String payload) throws RemoteException;
    public abstract boolean checkExistingUser(String email) throws RemoteException;
    public abstract int numberVerify(String nativeNumber, String countryCode, boolean voice) throws RemoteException;
    public abstract String createGroupLink(String groupId) throws RemoteException;
    public abstract String getUserInfo(String type, String identifier) throws RemoteException;
    /**
     * The longest parameter list, eight values, all but the first of them strings; the order must
     * stay in step with both the Stub and the Proxy.
     */
    public abstract boolean addCreditGooglePlay(int paymentType, String sCurrencyCode, String sAmount, String sOrderId, String sPackageName, String sProductId, String sPurchaseTime, String sPurchaseState) throws RemoteException;
    public abstract String getBrainTreeToken() throws RemoteException;
    public abstract boolean addBrainTreeCredit(int paymentType, String sCurrencyCode, String sAmount, String sPaymentMethodNonce) throws RemoteException;
}
