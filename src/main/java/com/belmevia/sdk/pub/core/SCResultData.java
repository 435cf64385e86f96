package com.belmevia.sdk.pub.core;

/**
 * Contains Keys which are used with the different 'forResult' Intents in order
 * to share data between the app and the library.
 */
public class SCResultData {
	/**
	 *	<p>
	 *		Keys which are used with the Select Contacts View.
	 */
	public static class SelectContacts {
		
		/**
       	* Key that delivers the selected contact from the SelectContacts View.
       	*/
		public static final String RESULT_SELECTION = "fc_result_selection";
	}
}
