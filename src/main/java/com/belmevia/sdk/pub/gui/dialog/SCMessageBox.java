/*
 * Offers static helpers that build an AlertDialog with a title, a message and an optional positive
 * button. All overloads end in the six-argument String show. The resource-id overloads resolve
 * their strings through the context first. With a handler, the dialog is shown from a posted
 * Runnable; without one, it is shown at once on the calling thread.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class SCMessageBox {

	public static void show(Context context, String title, String message) {
		// "Ok" becomes the button text, but this path passes a null listener, so no button is
		// added.
		show(context, title, message, "Ok");
	}
	
    public static void show(Context context, String title, String message, String buttonText) {
    	show(context, null, title, message, buttonText, null);
    }

    public static void show(Context context, Handler handler, int title, String message, int buttonText, DialogInterface.OnClickListener onClick) {
    	show(context, handler, context.getString(title), message, context.getString(buttonText),
    			onClick);
    }
    
    public static void show(Context context, Handler handler, int title, int message, int buttonText, DialogInterface.OnClickListener onClick) {
    	show(context, handler, context.getString(title), context.getString(message), context.getString(buttonText),
    			onClick);
    }
	
    public static void show(Context context, Handler handler, String title, String message, String buttonText, DialogInterface.OnClickListener onClick) {
        
    	final AlertDialog.Builder dialog = 
    		new AlertDialog
    			.Builder(context)
    			.setTitle(title)
    			.setMessage(message);
        
    	// A button is added only when a listener is given, so overloads that pass null show no
    	// button and ignore buttonText.
    	if(onClick != null) {
    		dialog.setPositiveButton(buttonText, onClick);
    		
    	}

    	// A null handler shows the dialog directly. Otherwise the show call runs when the handler
    	// processes the posted Runnable.
    	if(handler == null)
    		dialog.show();
    	else
    		handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.show();
				}
			});
        
    }
    
    public static void showInfo(Context context, String message) {
    	show(context, "Info", message);
    }

    public static void showError(Context context, String message) {
    	show(context, "Error", message);
    }
    
    public static void showImplementMeMessage(Context context, String what) {
    	show(context, "Alert", "Not implemented yet: " + what);
    }
    
	public static void showImplementMeMessage(Context context) {
		show(context, "Alert", "Implement me!", "Ok");
	}
}
