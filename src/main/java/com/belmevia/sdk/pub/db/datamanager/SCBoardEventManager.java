package com.belmevia.sdk.pub.db.datamanager;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.lib.mediainfo.IntegerMap;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCNewMessageCache;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCBoardEventExtraData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.BoardListItemType;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

/**
 *
 * Helper class for managing board events.
 * 
 */
public class SCBoardEventManager {
    
    /**
     * Status codes for an event; getStatus can override the stored one with an in-memory value.
     */
    public static final int STATUS_ERROR           = 3;
    public static final int STATUS_OK              = 2;
    public static final int STATUS_PENDING         = -1;
    public static final int STATUS_NONE            = 0;
    public static final int STATUS_READ            = 4;
    public static final int STATUS_PAYMENT_REQUIRED = 5;
    
    /**
     * The wrapped record; every instance method reads it, and the store methods write it together
     * with its friend, extra and media objects.
     */
    private final SCBoardEventData _data;
    /**
     * Filled by the first getRichMediaKey call that sees a non-null description and never cleared,
     * so later description changes do not change the returned key.
     */
    private String _richMediaKey = null;
    
    public SCBoardEventManager(SCBoardEventData data) {
        this._data = data;
    }

    /**
     * Writes the event row, then the media row, then the event row again, with no
     * new-message-cache update. Only the event DAO's notifications follow the flag. They are
     * switched back on only when no exception is thrown, because there is no finally block here.
     */
    public  synchronized boolean storeMedia(boolean enableNotification) {
        Ln.d("fc_tmp", "boardEventManager.storeMedia(%b) - id: %s, media: %s", enableNotification, _data.getId(), _data.getMediaData());
        try {
            // make sure the friend object carries the user id
            if(!StringUtils.isEmpty(_data.getUserid())){
                if(_data.getFriend() == null)
                    _data.setFriend(new SCFriendData());
                _data.getFriend().setId(_data.getUserid());
            }
            ObservableDao<SCBoardEventData, String> dao = SCBoardEventData.dao();
            ObservableDao<SCMediaData, String> daoMedia = SCMediaData.dao();

            dao.enableNotification(enableNotification);
            dao.createOrUpdate(_data);
            daoMedia.createOrUpdate(_data.getMediaData());
            dao.createOrUpdate(_data);
            dao.enableNotification(true);
            
            // The media row is looked up with the event id because media ids equal event ids (see
            // getMediaId). The result only feeds the debug log below.
            SCMediaData tmp = SCMediaData.dao().queryForId(_data.getId());
            
            Ln.d("fc_tmp", "boardEventManager.storeMedia() - test: %s", tmp);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Updates the new-message cache, then writes the extra row before the event row. As in
     * storeMedia, notifications are switched back on only on the success path.
     */
    public synchronized boolean storeExtra(boolean enableNotification) {
        Ln.d("fc_tmp", "boardEventManager.storeExtra(%b)", enableNotification);
        try {
            updateNewMessageCache();

            // make sure the friend object carries the user id
            if(!StringUtils.isEmpty(_data.getUserid())){
                if(_data.getFriend() == null)
                    _data.setFriend(new SCFriendData());
                _data.getFriend().setId(_data.getUserid());
            }
            DatabaseHelper helper = DatabaseHelper.instance(C2CallSdk.instance().getContext());

            ObservableDao<SCBoardEventData, String> dao = helper.getObservableDao(SCBoardEventData.class);
            ObservableDao<SCBoardEventExtraData, Long> daoExtra= helper.getObservableDao(SCBoardEventExtraData.class);

            dao.enableNotification(enableNotification);
            daoExtra.createOrUpdate(_data.getExtra());
            dao.createOrUpdate(_data);

            Ln.d("fc_tmp", "boardEventManager.storeExtra() - id: %s, userid: %s, content: %s", _data.getId(), _data.getUserid(), _data.getDescription());
            dao.enableNotification(true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Writes only the event row. The finally block switches notifications back on even after a
     * failure; dao stays null if the DAO lookup itself threw.
     */
    public synchronized boolean storeSelf(boolean enableNotification) {
        ObservableDao<SCBoardEventData, String> dao = null;
        try {
            updateNewMessageCache();
            // make sure the friend object carries the user id
            if(!StringUtils.isEmpty(_data.getUserid())){
                if(_data.getFriend() == null)
                    _data.setFriend(new SCFriendData());
                _data.getFriend().setId(_data.getUserid());
            }
            dao = DatabaseHelper
                    .instance(C2CallSdk.instance().getContext())
                    .getObservableDao(SCBoardEventData.class);
                    
            dao.enableNotification(enableNotification);
            dao.createOrUpdate(_data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(dao != null)
                dao.enableNotification(true);
        }
        return false;
    }
    
    /**
     * Writes friend, extra, media and then the event row. Event and friend DAOs take the flag,
     * while extra and media DAOs keep their own setting. The finally block restores both toggled
     * DAOs.
     */
    public synchronized boolean storeAll(boolean enableNotification) {
        ObservableDao<SCBoardEventData, String> dao = null;
        ObservableDao<SCFriendData, String> daoFriend = null;
        try {
            updateNewMessageCache();

            // make sure the friend object carries the user id
            if(!StringUtils.isEmpty(_data.getUserid())){
                if(_data.getFriend() == null)
                    _data.setFriend(new SCFriendData());
                _data.getFriend().setId(_data.getUserid());
            }
            DatabaseHelper helper = DatabaseHelper.instance(C2CallSdk.instance().getContext());

            dao = helper.getObservableDao(SCBoardEventData.class);
            daoFriend = helper.getObservableDao(SCFriendData.class);
            ObservableDao<SCBoardEventExtraData, Long> daoExtra= helper.getObservableDao(SCBoardEventExtraData.class);
            ObservableDao<SCMediaData, String> daoMedia = helper.getObservableDao(SCMediaData.class);

            dao.enableNotification(enableNotification);
            daoFriend.enableNotification(enableNotification);
            daoFriend.createOrUpdate(_data.getFriend());
            daoExtra.createOrUpdate(_data.getExtra());
            daoMedia.createOrUpdate(_data.getMediaData());
            dao.createOrUpdate(_data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(dao != null)
                dao.enableNotification(true);
            if(daoFriend != null)
                daoFriend.enableNotification(true);
        }
        return false;
    }
    
    /**
     * Same writes as storeAll except the friend row, and without updating the new-message cache.
     */
    public synchronized boolean storeAllButFriend(boolean enableNotification) {
        ObservableDao<SCBoardEventData, String> dao = null;
        try {
            // make sure the friend object carries the user id
            if(!StringUtils.isEmpty(_data.getUserid())){
                if(_data.getFriend() == null)
                    _data.setFriend(new SCFriendData());
                _data.getFriend().setId(_data.getUserid());
            }
            DatabaseHelper helper = DatabaseHelper.instance(C2CallSdk.instance().getContext());

            dao = helper.getObservableDao(SCBoardEventData.class);
            ObservableDao<SCBoardEventExtraData, Long> daoExtra= helper.getObservableDao(SCBoardEventExtraData.class);
            ObservableDao<SCMediaData, String> daoMedia = helper.getObservableDao(SCMediaData.class);

            dao.enableNotification(enableNotification);
            // The media id is logged before any write; an event without media logs null.
            Ln.d("fc_tmp", "BoardEventManager.storeAllButFriend() - media: %s", _data.getMediaData() != null ? _data.getMediaData().getId() : null);
            daoExtra.createOrUpdate(_data.getExtra());
            daoMedia.createOrUpdate(_data.getMediaData());
            dao.createOrUpdate(_data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(dao != null)
                dao.enableNotification(true);
        }
        return false;
    }
    
    /**
     * Only incoming event types reach the cache. A type code that SCBoardEventType.create does not
     * map gives null and is skipped.
     */
    private synchronized void updateNewMessageCache() {
        SCBoardEventType type = getEventType();
        if(type != null && type.isIncoming()) {
            SCNewMessageCache cache = SCNewMessageCache.instance();
            cache.handleMessage(_data.getUserid(), _data.getId(), _data.getStatus());
        }
    }

    /**
     * Create a SCBoardEventData object from a push message.
     */
    public static SCBoardEventData fromPushMessage(SCPushMessage pushMessage) {
        // The push message id becomes the event id, and the timestamp is the local receive time,
        // not a value from the push.
        SCBoardEventData data = new SCBoardEventData(pushMessage.getMid());
        data.setUserid(pushMessage.getUid());
        data.getManager().setActionType(pushMessage.getActionType());
        data.setTimestamp(System.currentTimeMillis());
        data.setDescription(pushMessage.getMessage());
        // Every event built from a push is typed as an incoming message.
        data.setType(SCBoardEventType.MessageIn.value());
        return data;
    }
    
    /**
     * Return id of the friend of this event, or the event's user id if no friend is set.
     */
    public String getFriendId() {
        SCFriendData friend = _data.getFriend();
        return friend != null ? friend.getId() : _data.getUserid();
        
    }
    
    /**
     * For incoming events, returns the stored original sender, else the friend id, else the user
     * id. For outgoing or unmapped types it returns the local profile's user id.
     */
    public String getOriginalSender(){
        if(getEventType() != null && getEventType().isIncoming()){
            if(!StringUtils.isEmpty(_data.getOriginalSender()))
            {
                return _data.getOriginalSender();
            }
            // fall back
            return getFriendId();
        }
        return SCProfileHandler.instance().getProfileUserId();
    }
    
    public SCMediaData getMediaData() {
        return getMediaData(false);
    }
    
    
    /**
     * A value in the shared IntegerMap for this event id wins over the stored status. For example,
     * a mapped 4 (STATUS_READ) is returned even if the row still holds 2 (STATUS_OK).
     */
    public int getStatus() {
        
        Integer status = IntegerMap.getInstance().getValue(_data.getId());
        return status != null ? status : _data.getStatus();
        
    }
    /**
     * Null when there is no record or no media object. With refresh, the media is reloaded from
     * the database, and a failed reload also gives null.
     */
    public SCMediaData getMediaData(boolean refresh) {
        return _data != null && _data.getMediaData() != null ?
                refresh ? refreshMedia() : _data.getMediaData()
                : null;         
    }
    
    /**
     * Refreshes the existing media object in place and returns that same object. Any database
     * error is printed and gives null.
     */
    private SCMediaData refreshMedia() {
        SCMediaData media = _data.getMediaData();
        if(media != null) {
            Context context = C2CallSdk.instance().getContext();
            try {
                final ObservableDao<SCMediaData, String> dao = DatabaseHelper.getObservableDao(context, SCMediaData.class);
                dao.refresh(media);
                return media;
            } catch (Exception e) {
                e.printStackTrace();
                
            }
            
        }
        return null;    
    }

    public SCBoardEventExtraData getExtra() {
        return getExtra(false);
    }
    
    /**
     * Mirrors getMediaData(refresh): without refresh the in-memory extra is returned; with refresh
     * it is reloaded in place, and a failure gives null.
     */
    public SCBoardEventExtraData getExtra(boolean refresh) {
        if(_data != null && _data.getExtra() != null) {
            if(!refresh)
                return _data.getExtra();

            Context context = C2CallSdk.instance().getContext();
            try {
                final ObservableDao<SCBoardEventExtraData, Long> dao = DatabaseHelper.getObservableDao(context, SCBoardEventExtraData.class);
                dao.refresh(_data.getExtra());
                return _data.getExtra();
            } catch (Exception e) {
                e.printStackTrace();
                
            }
            
        }
        return null;    
    }
    
    public SCRichMessageType getRichMessageType() {
        String message = _data.getDescription();
        if (message == null)
            return null;
        if(message.contains(SCRichMessageType.VCard.getPrefix()))
            return SCRichMessageType.VCard;

        StringPair parts = getMediaTypeAndKey();
        if(parts.first() != null) {
            return SCRichMessageType.create(parts.first() + "://");
        }
        return null;
    }

    /**
     * Events without an extra object report ActionType.None.
     */
    public ActionType getActionType() {
        return _data.getExtra() == null ?
                ActionType.None
                : ActionType.fromCode(_data.getExtra()
                        .getActionType());
    }

    /**
     * Creates the extra object on demand. The type argument must not be null because its code is
     * read.
     */
    public void setActionType(ActionType type) {
        if (_data.getExtra() == null) {
            _data.setExtra(new SCBoardEventExtraData());
        }
        _data.getExtra().setActionType(type.getCode());    
    }    
    
    /**
     * Return the id of the media object which belongs to this event;
     * it is the same as the event's id.
     */
    public String getMediaId() {
        return _data.getId();
    }

    /**
     * Parses the description text of a BoardEvent object and tries to retrieve the 
     * corresponding rich media type and key.
     * @return <type,key>
     */
    public StringPair getMediaTypeAndKey() {
        // Splits at the first "://" only, so the key keeps any later "://". Without that separator
        // both parts are null.
        String message = _data.getDescription();
        if(message == null)
            return new StringPair(null, null);

        String[] p = message.split("://", 2);
        if (p.length != 2) {
            return new StringPair(null, null);
        }

        // search for $$type://$$key
        final int index0 = p[0].lastIndexOf(":");
        if(index0 >= 0 && index0 < p[0].length() - 2) {
            p[0] = p[0].substring(index0 + 1).trim();
        }

        return new StringPair(p[0], p[1]);
    }

    /**
     * Returns everything after the first ":\r\n" (three characters), or the whole description if
     * there is none. For example, "Bob:\r\nhi" gives "hi".
     */
    public String getMessageText() {
        String message = _data.getDescription();
        if (message == null) {
            return null;
        }

        int index = message.indexOf(":\r\n");
        if (index < 0) {
            return message;
        }

        message = message.substring(index + 3);
        return message;
    }

    /**
     * Returns the text before the first ":\r\n", which is "" for a description starting with it.
     * Without a prefix, or with an empty description, it falls back to the friend's display name,
     * or null without a friend.
     */
    public String getMessageAuthor() {
        String message = _data.getDescription();
        if(!StringUtils.isEmpty(message)) {
            int index = message.indexOf(":\r\n");

            if(index < 0) {
                return _data.getFriend() != null ?
                        _data.getFriend().getManager().getDisplayName()
                        : null;
            } else {
                return message.substring(0, index);                 
            }
        } else {
            return _data.getFriend() != null ?
                    _data.getFriend().getManager().getDisplayName()
                    : null;
        }
    }
    
    public String getRichMediaKey() {
        if(_richMediaKey != null)
            return _richMediaKey;
        
        String message = _data.getDescription();
        if (message == null)
            return null;

        int index = message.indexOf(":\r\n");
        if (index < 0) {
            _richMediaKey = message;
            return _richMediaKey;
        }
        
        _richMediaKey = message.substring(index + 3);
        return _richMediaKey;
    }

    public SCBoardEventType getEventType() {
        return SCBoardEventType.create(_data.getType());
    }

    public boolean isRichMediaMessage() {
        return getRichMessageType() != null;
    }

    /**
     * Null or unlisted event types fall back to Text. Messages become Rich when a rich type is
     * detected, and calls become Call.
     */
    public BoardListItemType getBoardListItemType() {
        if (getEventType() == null)
            return BoardListItemType.Text;
        switch (getEventType()) {
        case MessageIn:
        case MessageOut:
            if (isRichMediaMessage())
                return BoardListItemType.Rich;
            else
                return BoardListItemType.Text;

        case CallIn:
        case CallOut:
            return BoardListItemType.Call;
        }
        return BoardListItemType.Text;
    }

    /**
     * getMediaTypeAndKey returns a pair in every case, so create receives the type part, which is
     * null when the description has no "://".
     */
    public AwsBucket getAwsBucket() {
        
        StringPair pair = getMediaTypeAndKey();
        return pair != null ? AwsBucket.create(pair.first()) : null;
        
    }
    
    
    /**
     * Only ids with exactly one '#' yield a master. For example, "m1#2" gives id "m1", while
     * "a#b#c" or an id without '#' returns null. The copy is one millisecond later than the
     * original, takes the new text as its description, and gets no friend or media.
     */
    public static SCBoardEventData createMasterMessage(SCBoardEventData orig, String newMessage) {
        if(orig != null){
            String id = orig.getId();
            final String[] parts = id.split("#");
            if (parts.length == 2) {
                final SCBoardEventData data = new SCBoardEventData();
                data.setId(parts [0]);
                data.setType(orig.getType());
                data.setUserid(orig.getUserid());
                data.setExtra(orig.getExtra());
                data.setTimestamp(orig.getTimestamp() + 1);
                data.setDescription(newMessage);
                return data; 
            }
        }
        return null;
    }
    
    public String getMasterId() {
        return _data == null ? null : getMasterId(_data.getId());
    }
    
    /**
     * Returns the text before the first '#'. A null, empty or '#'-free id is returned unchanged,
     * so "a#b#c" gives "a".
     */
    public static String getMasterId(String id) {
        if(!StringUtils.isEmpty(id)){
            int index = id.indexOf('#');
            if(index >= 0) {
                return id.substring(0, index);
            }
        }
        return id;
    }
    
    public SCMediaData createOrGetMediaData() {
        return createOrGetMediaData(false);
    }
    
    /**
     * Returns null for non-rich descriptions. As a side effect it sets the event's media type. A
     * missing media object is created with the event id and attached, but not stored, when a
     * rich-media key exists. Refresh applies only to an existing object, and a failed refresh
     * gives null.
     */
    public SCMediaData createOrGetMediaData(boolean refresh) {
        SCRichMessageType type = getRichMessageType();
        if(type == null)
            return null;
        _data.setMediaType(type.intValue());
        
        SCMediaData mediaData = _data.getMediaData();
        if(mediaData == null) {
            if(getRichMediaKey() == null)
                return null;            
            mediaData = new SCMediaData(_data.getId());
            _data.setMediaData(mediaData);
        } else if(refresh) {
            mediaData = refreshMedia();
        }
        return mediaData;
    }

    /**
     * Checks only the fixed "c2sec:" prefix of the description; a null description counts as not
     * encrypted.
     */
    public boolean isEncrypted() {
        return _data.getDescription() != null && _data.getDescription().startsWith("c2sec:");
    }

    /**
     * This and the two getters below return null when the event has no media object.
     */
    public String getMediaUri() {
        return _data.getMediaData()!=null ? _data.getMediaData().getLocation() : null;
    }

    public String getMediaThumbUri() {
        return _data.getMediaData()!=null ? _data.getMediaData().getThumbLocation() : null;
    }

    public String getMediaText() {
        return _data.getMediaData()!=null ? _data.getMediaData().getMediaText() : null;
    }
}
