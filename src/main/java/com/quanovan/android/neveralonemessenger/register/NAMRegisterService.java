/*
 * Registers and verifies a user by sending JSON bodies as PUT requests through a Volley queue
 * owned by each service instance, and reports the parsed JSON reply or an error to the listener.
 * registerUser and verifyUser build the body from the NAMUser fields and the given code, while the
 * test variants send fixed values; registerTest keeps only the user's number. All four share
 * doPost. An exception while building the body, such as from a null user, is reported through
 * onResultError and nothing is sent.
 */
package com.quanovan.android.neveralonemessenger.register;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanovan.android.neveralonemessenger.user.NAMUser;

import org.json.JSONObject;

public class NAMRegisterService {

	Context m_Context = null;
	private RequestQueue m_Queue;
	
	public NAMRegisterService(Context i_Context) {
        m_Context = i_Context;
        m_Queue = Volley.newRequestQueue(m_Context);      
     }
	
	public void registerUser(NAMUser i_User, final NAMIRegisterResult i_Listener){
    	
		String URL = "http://messenger.example/process.php/register";
		JSONObject obj = new JSONObject();
	    try {
	    	
		    obj.put("msisdn", i_User.m_sNumber);
		    obj.put("brand", i_User.m_sBrand);
		    obj.put("model", i_User.m_sModel);
		    obj.put("os", i_User.m_sOS);
		    obj.put("uid", i_User.m_sUID);
	    	
	    	doPost(URL, obj, i_Listener);
	    }catch(Exception e){
	    	i_Listener.onResultError();
	    }
	}
	
	public void registerTest(NAMUser i_User, final NAMIRegisterResult i_Listener){
    	
		String URL = "http://messenger.example/process.php/register";
		JSONObject obj = new JSONObject();
	    try {
	    	
		    obj.put("uid", "1234567");
		    obj.put("os", "android 1.0");
		    obj.put("model", "i-9999");
		    obj.put("brand", "sam");
		    obj.put("msisdn", i_User.m_sNumber);
		    
	    	
	    	doPost(URL, obj, i_Listener);
	    }catch(Exception e){
	    	i_Listener.onResultError();
	    }
	}
	
	public void verifyUser(NAMUser i_User, String i_sCode, final NAMIRegisterResult i_Listener){
    	
		String URL = "http://messenger.example/process.php/verifyUser";
		
		try {
			JSONObject obj = new JSONObject();
			obj.put("msisdn", i_User.m_sNumber);
			// The verification code goes under the key "number", beside the phone number in
			// "msisdn".
			obj.put("number", i_sCode);
			
	    	doPost(URL, obj, i_Listener);
	    }catch(Exception e){
	    	i_Listener.onResultError();
	    }
	}
	
	public void verifyTest(NAMUser i_User, String i_sCode, final NAMIRegisterResult i_Listener){
    	
		String URL = "http://messenger.example/process.php/verifyUser";
		
		try {
			JSONObject obj = new JSONObject();
			// Both values are fixed, so the user and code arguments are ignored.
			obj.put("msisdn", "+39-1234567890");
			obj.put("number", "1234");
			
	    	doPost(URL, obj, i_Listener);
	    }catch(Exception e){
	    	i_Listener.onResultError();
	    }
	}
	
	private void doPost(String i_sURL, JSONObject i_obj, final NAMIRegisterResult i_Listener){
		
		// Sent as PUT despite the method name, with the JSON object as the request body.
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.PUT, i_sURL, i_obj, 
					new Response.Listener<JSONObject>() {
				        @Override
				        public void onResponse(JSONObject data) {
				        	
				        	// Listener exceptions are swallowed here, so a failing onResult does
				        	// not lead to onResultError.
				        	try {
				        		i_Listener.onResult(data);
				        	}catch(Exception e){
					        	
					        }
				        	
				        }
				    }, 
				    new Response.ErrorListener() {
				        @Override
				        public void onErrorResponse(VolleyError error) {
				        	i_Listener.onResultError();
				        }
				    }
				) {
		            // Replaces JsonRequest's default type, which carries a charset suffix, with
		            // bare application/json.
		            @Override
		            public String getBodyContentType() {
		                return "application/json";
		            }
		        }; 
		m_Queue.add(req);
	}

}
