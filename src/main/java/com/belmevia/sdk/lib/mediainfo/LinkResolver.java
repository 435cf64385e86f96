/*
 * Classifies a message link into an ActionType for a given sender id.
 */
package com.belmevia.sdk.lib.mediainfo;

import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.lib.util.StringUtils;

public final class LinkResolver {
	private static final LinkResolver instance = new LinkResolver();
	
	public static LinkResolver getInstance(){
		return instance;
	}

	public static ActionType resolveLinkType(String sId, String sLink){
		try{
			// Only a link containing the offerwall path, sent from the fixed offerwall sender id,
			// yields LocalOfferwall. Every other input, including null, empty or one that throws,
			// yields None.
			if(StringUtils.isEmpty(sLink) || sId == null)
				return ActionType.None;
			
			if(sLink.contains("://www.portal.example/offerwall") && sId.equals("OFFERWALL_SENDER_ID")){
				return ActionType.LocalOfferwall;
			}
		
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return ActionType.None;
	}	
}
