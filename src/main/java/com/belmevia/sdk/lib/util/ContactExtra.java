/*
 * Resolves contact display data: picture URLs, display names, friend records and group objects. A
 * picture URL comes either from the friend's own image via its manager or from a Facebook Graph
 * URL built from the friend's "fb" open id. Friend records are read from the ORMLite database by
 * id, except that phone-number ids get a new in-memory SCFriendData. A group is built from XML
 * fetched through C2CallServiceMediator and gets the large image of the friend record that shares
 * its id. Failures are printed and turn into null.
 */
package com.belmevia.sdk.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailFactory;
import com.j256.ormlite.dao.Dao;

/**
 * Collection of contact related methods that would not fit elsewhere
 */
public final class ContactExtra {

	public static String getContactImageUrl(SCFriendData friend, boolean large) {
		String result = null; 
		if(friend != null){
			// A non-empty large image means the friend has its own picture, which the manager
			// returns in the requested size. Otherwise the Facebook id, when present, supplies a
			// Graph URL.
			if(!StringUtils.isEmpty(friend.getImageLarge())){
				result = friend.getManager().getImage(large);
			}
			else{
				
				String fbId = friend.getManager().getOpenId("fb");
				if(!StringUtils.isEmpty(null)){
					result = buildPictureUrl(null, false, large);
				}
				else if(!StringUtils.isEmpty(fbId)){
					result = buildPictureUrl(fbId, true, large);
				}
			}
		}
		return result;
	}
	
	public static String getFacebookPictureUrl(String cid, boolean large) {
		if(!StringUtils.isEmpty(cid) && !StringUtils.isEmpty(cid)){
			// The large flag is ignored here, whereas buildPictureUrl appends ?type=large.
			return "http://graph.facebook.com/" + cid + "/picture";
		}
		else{
			return null;
		}
	}
	
	public static String buildPictureUrl(String id, boolean facebook, boolean large) {
		String result = null;
		if(facebook){
			result = "http://graph.facebook.com/" + id + "/picture";
			if(large){
				
				result += "?type=large";
			}
		}
		else if(!StringUtils.isEmpty(id)){
			String postfix = "thumb-";
			if(large){
				postfix = "";
			}
			// Id "abc" gives the UserImage prefix plus "thumb-abc.jpg" when small and plus
			// "abc.jpg" when large; an empty non-Facebook id gives null.
			result = SCRichMessageType.UserImage.getPrefix() + postfix + id + ".jpg";
		}
		
		return result;
	}
	

	/**
	 * Creates string containing the display name. Do not allowing results
	 * comprising of whitespace only.
	 * 
	 * @param firstName
	 * @param lastName
	 * @param phone
	 *            returned if the name is empty.
	 */
	public static String getDisplayName(String firstName, String lastName,
			String phone) {
		String result = StringUtils.nullToEmpty(firstName) + " "
				+ StringUtils.nullToEmpty(lastName);
		// Trimming removes the joining space, so a null first name and "Smith" give "Smith". When
		// both parts are empty, "" is left and the phone is returned.
		result = result.trim();
		return result.length() > 0 ? result : phone;
	}
	
	public static SCFriendData createFriendData(String phone) {
		return new SCFriendData(phone);
	}
	
	public static SCFriendData createContact(Context context, String friendId, int userType) {
		final String TAG = "fc_tmp";
		Ln.d(TAG, "ContactExtra.createContact() - friendId: %s,  userType: %d", friendId, 0);
		SCFriendData result = null;
		// A phone-number id becomes a new SCFriendData built from the number alone, without a
		// database lookup. Other ids give null when no record exists or the lookup fails.
		if(StringUtils.isPhoneNumber(friendId)){
			result = createFriendData(friendId);
		}
		else{
			try {
				result = loadFriendDataFromDao(friendId);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	public static void showContactPopup(Activity activity, int popupAnimStyle, SCFriendData friendData, View anchor) {
		SCContactDetailFactory factory = new SCContactDetailFactory(friendData);
		// The popup has a fixed width of 400 and a content-wrapping height.
		factory.createPopup(activity, popupAnimStyle, anchor, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static SCFriendGroup createFriendCallerGroup(String groupID) {
		final String TAG = "fc_tmp";
		SCFriendGroup result = null;
		try{
			String groupXml = C2CallServiceMediator.getInstance().getGroup(groupID);
			Ln.d(TAG, "ContactExtra.createFriendCallerGroup() - groupxml: %s", groupXml);
			SCFriendData friend = queryFriendData(groupID);
			String image = null;
			if(friend != null){
				// The record is refreshed before its large image is read, so the group gets the
				// current picture; without a record the group image stays null.
				friend.getManager().refresh();
				image = friend != null ? friend.getImageLarge() : null;
			}
			result = createGroupFromXml(groupXml, image);
			// A missing or unparsable group leaves result null, so this call throws and the catch
			// returns null.
			Ln.d(TAG, "ContactExtra.createFriendCallerGroup() - group: %s", result.toXml());
		}
		catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private static SCFriendData queryFriendData(String groupID) {
		SCFriendData result = null;
		try{
			// Uses SCFriendData.dao(), whereas loadFriendDataFromDao goes through DatabaseHelper's
			// observable DAO.
			result = (SCFriendData) SCFriendData.dao().queryForId(groupID);			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	private static SCFriendGroup createGroupFromXml(String xml, String imageLarge) {
		final String TAG = "fc_tmp";
		SCFriendGroup result = null;
		try{
			Ln.d(TAG, "ContextExtra.createGroupFromXml() - %s / %s", imageLarge, xml);
			if(xml == null){
				return result;				
			}
			result = SCFriendGroup.fromXml(xml);
			Ln.d(TAG, "ContextExtra.createGroupFromXml() - SCFriendGroup :%s", result);
			if(result == null){
				return result;
			}
			
			
			// A logged -1 marks a group whose member list is null, as distinct from an empty list.
			int size = result.getMemberIds() != null ? result.getMemberIds().size() : -1;
			Ln.d(TAG, "ContextExtra.createGroupFromXml() - SCFriendGroup - id: %s, owner: %s, members: %d", 
					result.getId(), result.getOwner(), size);
			result.setImage(imageLarge);
		}
		catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	private static SCFriendData loadFriendDataFromDao(String friendId) {
		SCFriendData result = null;
		try{
			Context context = C2CallSdk.instance().getContext();
			Dao dao = DatabaseHelper.getObservableDao(context, SCFriendData.class);
			
			// When no DAO exists for the class, the result is null rather than an exception.
			result = dao == null ? null : (SCFriendData)dao.queryForId(friendId);
		}
		catch(Exception e){
			e.printStackTrace();			
		}
		return result;
	}
	
}
