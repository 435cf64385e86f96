/*
 * Shows the privacy policy text, read from a raw resource, in a TextView. Any exception while
 * reading is logged under the tag "policy" and leaves the text view unset.
 */
package com.quanovan.android.neveralonemessenger;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;

public class NAMPrivacy extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_privacy);
		
		try {
			InputStream is = getResources().openRawResource(R.raw.ppolicy);
			// The buffer is sized from available(), the byte count the stream reports as readable
			// without blocking.
			byte[] buffer = new byte[is.available()];
			while (is.read(buffer) != -1);
			// The bytes are decoded with the platform default charset.
			String text = new String(buffer);
			TextView tv = (TextView)findViewById(R.id.privacy_tv);
			tv.setText(text);
		}
		catch(Exception e){
			Log.e("policy",""+e.toString());
		}
		
		
	}

}
