package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.storage.Cache;
import com.belmevia.sdk.thirdparty.contacts.ContactLookup;
import com.belmevia.sdk.thirdparty.contacts.model.Contact;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class SCPhoneNumberCache implements IPhoneNumberCache {
	
	private final Map<String, Contact> _useridCache = Collections.synchronizedMap(new Cache<String, Contact>(2048));
	private final Map<String, String> _numberCache = Collections.synchronizedMap(new Cache<String, String>(2048));
	private final Map<String, SCPhoneNumberType> _numberTypeCache =  Collections.synchronizedMap(new Cache<String, SCPhoneNumberType>(2048));
	private final Map<String, Long> _personIdCache = Collections.synchronizedMap(new Cache<String, Long>(2048));
	
	@Override
	public Contact lookupPerson(IBaseFriendData friend) {
		Contact contact = null;
		
		if(friend == null) {
			return null;
		}
		
		contact = _useridCache.get(friend.getId());
		if(contact != null) {
			return contact;
		} else if(_useridCache.containsKey(friend.getId())) {
			return null;
		}
		
		if(friend instanceof SCFriendData) {
			SCFriendData friendData = (SCFriendData) friend;
			String ownNumber = friendData.getOwnNumber();
			
			if(!StringUtils.isEmpty(ownNumber)) {
				contact = this.lookupPerson(ownNumber);
				if(contact != null) {
					_useridCache.put(friend.getId(), contact);
					return contact;
				}
			}
		}
		
		
		Collection<SCPhoneData> numbers = friend.getPhoneNumbers();
		if(numbers != null) {
			for(SCPhoneData item: numbers) {
				contact = lookupPerson(item.getNumber());
				if(contact != null) {
					_useridCache.put(friend.getId(), contact);
					return contact;
				}
			}

			_useridCache.put(friend.getId(), null);
		}
				
		return null;
	}

	
	@Override
	public Contact lookupPerson(String number){
		
		Contact contact = null;
		
		Iterator<Contact> contacts = new ContactLookup(C2CallSdk.context()).lookup(number);
        if(!contacts.hasNext()){
        	return null;
        }

        contact = contacts.next();
        _numberCache.put(number, contact.getDisplayName());
        _personIdCache.put(number, contact.id);
        SCPhoneNumberType type = SCPhoneNumberType.fromContactsContract(contact.getType());
        _numberTypeCache.put(number, type);

        return contact;
	}
	
	@Override
	public String lookupName(String number) {
		String name = _numberCache.get(number.trim());
		if(name == null) {
			Contact contact = lookupPerson(number);
			if(contact != null) {
				name = contact.getDisplayName();
				return name;
			} else {
				return number;
			}
		} else {
			return name;
		}
	}
	
	@Override
	public Long lookupId(String number) {
		Long id = _personIdCache.get(number.trim());
		if(id == null) {
			Contact contact = lookupPerson(number);
			if(contact != null) {
				id = contact.id;
			} else {
				id = null;
			}	
		} 
		
		return id;
	}
	
	@Override
	public SCPhoneNumberType lookupNumberType(String number) {
		SCPhoneNumberType type  = _numberTypeCache.get(number.trim());
		if(type == null) {
			Contact contact= this.lookupPerson(number);
			if(contact != null) {
				type = SCPhoneNumberType.create(contact.getType());
			} else {
				type = null;
			}
		} 
		
		return type;
	}
	
	@Override
	public void clear() {
		_numberCache.clear();
		_personIdCache.clear();
		_useridCache.clear();
		_numberTypeCache.clear();
	}

	

}
