/*
 * Puts name, display-name and phone-number logic on top of any IBaseFriendData. The manager owns
 * no data of its own; it reads and edits the wrapped object's phone collection in place. A display
 * name comes from the SDK's contact resolver when one is available. Otherwise it falls back from
 * first and last name to email, then to a phone-number-like id, and finally to a localized unknown
 * label.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.SortOrder;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IContactResolver;
import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class BaseFriendManager<T extends IBaseFriendData & Serializable> implements Serializable {
    private final T _data;

    public BaseFriendManager(T data) {
        super();
        _data = data;
    }

    public T getData() {
        return _data;
    }

    /**
     * Returns false both when the collection is null and when it is empty.
     */
    public boolean hasPhoneNumbers() {
        return getData().getPhoneNumbers() != null && !getData().getPhoneNumbers().isEmpty();
    }

    public String getDisplayName() {
        return getDisplayName(C2CallSdk.contactResolver());
    }

    /**
     * When a resolver is present it always decides the name, and sort order plays no part. Only a
     * null resolver leads on to the name-based fallback.
     */
    public String getDisplayName(IContactResolver contactResolver) {
        if (contactResolver != null)
            return contactResolver.getDisplayNameByFriend(getData());
        else
            return getDisplayName(SortOrder.FirstSecond);
    }

    /**
     * Keeps at most one number per type: an existing entry of the same type is taken out before
     * the new one is added. If type is null, or the collection is null, nothing changes. Nothing
     * is written to the database here.
     */
    public void setPhoneNumber(SCPhoneNumberType type, String phoneNumber) {
        Ln.d("fc_tmp", "BaseFriendManager.setPhoneNumber() - type: %s, number: %s", type, phoneNumber);
        if (type != null && _data.getPhoneNumbers() != null) {
            SCPhoneData oldNumber = removeNumber(type);
            Ln.d("fc_tmp", "BaseFriendManager.setPhoneNumber() - remove old number: %s", oldNumber);
            if (oldNumber != null) {
                _data.getPhoneNumbers().remove(oldNumber);
            }
            _data.getPhoneNumbers().add(new SCPhoneData(phoneNumber,
                    type.toString(),
                    _data));
            Ln.d("fc_tmp", "BaseFriendManager.setPhoneNumber() - number count: %s", _data.getPhoneNumbers().size());
        }
    }

    public void removeEmptyNumbers() {
        // Matches are gathered first and removed afterwards, because removing from the collection
        // while the for-each loop runs over it would break the iteration.
        List<SCPhoneData> toDelete = new ArrayList<SCPhoneData>();

        for (SCPhoneData pd : _data.getPhoneNumbers()) {
            if (StringUtils.isEmpty(pd.getNumber()))
                toDelete.add(pd);
        }

        _data.getPhoneNumbers().removeAll(toDelete);
    }

    /**
     * Finds the number of the given type; it is not removed from the collection here.
     */
    public SCPhoneData removeNumber(SCPhoneNumberType type) {
        if (type != null) {
            for (SCPhoneData number : _data.getPhoneNumbers()) {
                // The stored type text is parsed back into the enum on each check, and only the
                // first entry with a matching type is returned.
                if (SCPhoneNumberType.create(number.getNumberType()) == type)
                    return number;
            }
        }

        return null;
    }

    public EnumSet<SCPhoneNumberType> getPhoneNumberMask() {
        return getPhoneNumberMask(true);
    }

    public EnumSet<SCPhoneNumberType> getPhoneNumberMask(boolean filterManaged) {
        Ln.d("fc_tmp", "BaseFriendManager.getPhoneNumberMask() - %s", this);
        if (_data.getPhoneNumbers() != null) {
            // Because this is an EnumSet, two numbers of the same type count once. Entries whose
            // text parses to None leave no bit set, so a friend with only unparseable types gets
            // an empty mask.
            EnumSet<SCPhoneNumberType> mask = EnumSet.noneOf(SCPhoneNumberType.class);

            for (SCPhoneData number : _data.getPhoneNumbers()) {
                SCPhoneNumberType type = SCPhoneNumberType.create(number.getNumberType());
                if (type != SCPhoneNumberType.None)
                    mask.add(type);
            }

            return mask;
        } else {
            Ln.d("fc_tmp", "BaseFriendManager.getPhoneNumberMask() - number collection is null");
            return EnumSet.noneOf(SCPhoneNumberType.class);
        }
    }

    public String getDisplayName(SortOrder order) {
        return getDisplayName(order, C2CallSdk.contactResolver());
    }

    public String getDisplayName(SortOrder order, IContactResolver contactResolver) {
        if (contactResolver != null) {
            return contactResolver.getDisplayNameByFriend(getData());
        } else {
            String name = getDisplayNameByNamesOnly(order);
            String mail = getData().getEmail();
            String uid = getData().getId();
            // The names win when they are not empty, otherwise the email is used. The id is used
            // only if both are empty and StringUtils judges the id to be a phone number.
            String result = !StringUtils.isEmpty(name) ? name : mail;

            if (StringUtils.isEmpty(result)) {
                if (StringUtils.isPhoneNumber(uid))
                    result = uid;
                else
                    result = C2CallSdk.instance().getContext().getString(R.string.sc_std_label_unknown);
            }

            return result;
        }
    }

    protected String getDisplayNameByNamesOnly(SortOrder order) {
        String firstname = getData().getFirstname();
        String lastname = getData().getLastname();

        String result = null;
        // None falls through to FirstSecond. For first name Jane and last name Doe, FirstSecond
        // gives "Jane Doe", SecondCommaFirst gives "Doe, Jane" and SecondFirst gives "Doe Jane".
        switch (order) {
            case None:
            case FirstSecond:
                result = StringUtils.nullToEmpty(firstname).trim();
                if (!StringUtils.isEmpty(lastname))
                    result += " " + StringUtils.nullToEmpty(lastname).trim();
                break;
            case SecondCommaFirst:
                result = StringUtils.nullToEmpty(lastname).trim();
                if (!StringUtils.isEmpty(firstname)) {
                    // The comma is appended only when a last name is already there, so a first
                    // name of Jane with no last name gives "Jane" and not ", Jane".
                    result = (StringUtils.isEmpty(result) ? result : result + ", ");
                    result += StringUtils.nullToEmpty(firstname).trim();
                }
                break;
            case SecondFirst:
                result = StringUtils.nullToEmpty(lastname).trim();
                if (!StringUtils.isEmpty(firstname))
                    result += " " + StringUtils.nullToEmpty(firstname).trim();

                break;
        }

        return result;
    }

}
