package com.belmevia.sdk.pub.common;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.lib.common.BaseNotification;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

/**
 * Notification for c2call events that are received as push messages. This class implements some helper functions which
 * parse the original intent that was received by the Broadcast receiver and set up all required fields of this instance
 * based on the information from the intent.
 */
public class SCPushMessage extends BaseNotification implements Parcelable {

    /** The push type. */
    private int _pushType = -1;

    /** The sound. */
    private String _sound;

    /** The display message. */
    private String _displayMessage;

    /** The user name. */
    private String _userName;

    /**
     * Instantiates a new notification with a given {@link SCEventSource} which indicates from which source
     * this notification reatches us.
     *
     * @param src The event source.
     */
    public SCPushMessage(SCEventSource src) {
        super(src);
    }

    /**
     * Creates the message from the given intent.
     *
     * @param intent the intent
     * @return the generated notification object
     */
    public static SCPushMessage createMessage(Intent intent, SCEventSource src) {
        // The push extras use short keys; any extra that is missing comes back as null.
        final String msg = intent.getStringExtra("msg");
        final String uid = intent.getStringExtra("uid");
        final String mid = intent.getStringExtra("mid");
        final String mt = intent.getStringExtra("mt");
        final String ptype = intent.getStringExtra("pt");
        final String sAction = intent.getStringExtra("ac");

        Ln.d("fc_tmp", "GcmIntentService.generateMessage()\n\tac:%s\n\tpt:%s\n\tmt:%s\n\tmid:%s\n\tuid:%s\n\tmsg:%s", sAction, ptype, mt, mid, uid, msg);

        // Stays -1 when "pt" is absent or not an integer.
        int pushType = -1;
        if(!StringUtils.isEmpty(ptype)) {
            try {
                pushType = Integer.parseInt(ptype);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Ln.d("fc_tmp", "USER_ID: %s", uid);

        // setMessage also splits the sender name off the text, so it must go through the override
        // rather than set the field directly.
        final SCPushMessage message = new SCPushMessage(src);
        message.setMessage(msg);
        message.setUid(uid);
        message.SetMid(mid);
        message.setMessageType(mt);
        message.setPushType(pushType);
        message.setActionType(ActionType.fromWireName(sAction));

        return message;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("PushType: ").append(_pushType)
                .append("; Message: ").append(getMessage())
                .append("; Type: ").append(getMessageType())
                .append("; uid: ").append(getUid())
                .append("; mid: ").append(getMid())
                .append("; source: ").append(getSource())
        ;

        return b.toString();
    }

    public static final Creator CREATOR = new Creator() {
        public SCPushMessage createFromParcel(Parcel in) {
            return new SCPushMessage(in);
        }

        public SCPushMessage[] newArray(int size) {
            return new SCPushMessage[size];
        }
    };

    /**
     * The source starts as UNSPECIFIED before the parcel contents are read.
     */
    public SCPushMessage(Parcel in) {
        super(SCEventSource.UNSPECIFIED);
        readFromParcel(in);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order readFromParcel reads them; both methods must change
        // together.
        super.writeToParcel(dest, flags);
        dest.writeInt(_pushType);
        dest.writeString(_sound);
        dest.writeString(_displayMessage);
        dest.writeString(_userName);

    }

    @Override
    protected void readFromParcel(Parcel src) {
        super.readFromParcel(src);
        _pushType = src.readInt();
        _sound = src.readString();
        _displayMessage = src.readString();
        _userName = src.readString();
    }

    /* (non-Javadoc)
     * @see com.belmevia.sdk.lib.common.BaseNotification#setMessage(java.lang.String)
     */
    @Override
    public void setMessage(String message) {
        // The text is split at the first ": ". For example "Sam: hi: there" gives user name "Sam"
        // and display text "hi: there". Without that separator the whole text is displayed and the
        // user name stays unchanged.
        super.setMessage(message);
        // parse Username and message
        _displayMessage = message;
        if(!StringUtils.isEmpty(message)) {
            String []parts = message.split(": ", 2);
            if(parts.length == 2) {
                _userName = parts[0];
                _displayMessage = parts[1];
            }
        }
    }

    /* (non-Javadoc)
     * @see com.belmevia.sdk.lib.common.BaseNotification#getDisplayMessage()
     */
    @Override
    public String getDisplayMessage() {
        return _displayMessage;
    }

    /**
     * Gets the user name.
     *
     * @return the user name
     */
    public String getUserName() {return _userName;}

    /**
     * @return the pushType
     */
    public int getPushType() {
        return _pushType;
    }

    /**
     * @param pushType the pushType to set
     */
    public void setPushType(int pushType) {
        this._pushType = pushType;
    }

    /**
     * @return the sound
     */
    public String getSound() {
        return _sound;
    }

    /**
     * @param sound the sound to set
     */
    public void setSound(String sound) {
        this._sound = sound;
    }



}
