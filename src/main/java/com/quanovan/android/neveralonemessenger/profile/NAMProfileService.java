/*
 * Checks a profile code by sending a GET through a Volley queue created for each service instance,
 * and reports the raw response string or an error to the listener.
 */
package com.quanovan.android.neveralonemessenger.profile;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class NAMProfileService {

	Context m_Context = null;
	private RequestQueue m_Queue;
	
	public NAMProfileService(Context i_Context) {
        m_Context = i_Context;
        m_Queue = Volley.newRequestQueue(m_Context);      
     }
	
	public void verifyProfileCode(String i_sCode, final NAMIProfileResult i_Listener){
		
		String URL = "http://profile-api.example/api";
		
		try {
			// The code is appended as given, with no encoding.
			URL+= "?action=checkCode&code=" + i_sCode;
	    	doPost(URL, i_Listener);
	    }catch(Exception e){
	    	i_Listener.onResultError();
	    }
		
	}

	
	private void doPost(String i_sURL, final NAMIProfileResult i_Listener){
		
		// Sent as GET despite the method name, with the whole query in the URL.
		StringRequest req = new StringRequest(Request.Method.GET, i_sURL, 
					new Response.Listener<String>() {
				        @Override
				        public void onResponse(String data) {
				        	
				        	// Exceptions thrown by the listener's onResult are caught and ignored,
				        	// so they never trigger onResultError.
				        	try {
				        		i_Listener.onResult(data);		
					        }catch(Exception e){
					        	
					        }
				        	
				        }
				    }, 
				    new Response.ErrorListener() {
				        @Override
				        public void onErrorResponse(VolleyError error) {
				        	// Network and HTTP errors arrive here on the main thread, where Volley
				        	// delivers callbacks.
				        	i_Listener.onResultError();
				        }
				    }
				); 
		m_Queue.add(req);

	}

}
