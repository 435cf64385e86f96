/*
 * Shows and edits the user's profile. onCreateView inflates the layout, reads the "nampref"
 * preferences and wires the buttons; the framework's controller hooks build a profile controller
 * that binds only the picture and first-name views. Clicks go to onClick, which passes NAM
 * linking, Facebook login and privacy to the NAMMain activity. The save menu item asks for
 * confirmation before the controller saves. updateFromFB runs on a worker thread: it fetches the
 * Facebook picture, writes it to two JPEG files, pushes the combined name and the image through
 * the facade, and posts any failure as a toast on the UI thread.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileController;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileControllerFactory;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileViewHolder;
import com.quanovan.android.neveralonemessenger.NAMMain;
import com.quanovan.android.neveralonemessenger.NAMPreferences;
import com.quanovan.android.neveralonemessenger.R;
import com.facebook.Profile;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

public class NAMProfileFrag extends SCBaseFragment implements View.OnClickListener{
	
	SCProfile m_Profile = null;
	/**
	 * Built in onCreateController. onClick, the save dialog and updateUIFromFB all call into it,
	 * so they depend on that hook having run first.
	 */
	SCProfileController m_ProfileController = null;
	SCViewDescription vd = null;	
	View m_rootView;
	EditText m_Name = null;
	TextView m_NAMConnect = null;
	/**
	 * Created and read in onCreateView and read again by refreshPrefs. An empty VCode means NAM is
	 * not linked yet.
	 */
	NAMPreferences m_Preferences = null;
	/**
	 * Shown by updateFromFB and dismissed by that method's worker thread.
	 */
	ProgressDialog prog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View rootView = inflater.inflate(
				R.layout.frag_profile2, container, false);
		NAMMain activity = (NAMMain)getActivity();
		m_Profile = NAMMain.__facade.getProfile();
		m_Preferences = new NAMPreferences();
		SharedPreferences prefs_data = getActivity().getSharedPreferences(
				"nampref", 0);
		// This has to run before the VCode check at the end of this method, which reads these
		// settings.
		m_Preferences.readSettings(prefs_data);		
		
		m_Name = (EditText)rootView.findViewById(R.id.sc_profile_edit_firstname);
		Dao<SCFriendData, String> dao = DatabaseHelper.getDefaultDao(SCFriendData.class);
		List<SCFriendData> FData = null;
		try {
			// A failed query leaves FData null, and the loop below is then skipped.
			FData = dao.queryForAll();
		} catch (SQLException e) {			
			e.printStackTrace();
		}

		
		for ( int ii=0; FData != null && ii<FData.size(); ii++ ) {
			SCFriendData tmp = (SCFriendData) FData.get(ii);
            tmp.getId();
		}	
		
		// All three listeners point at this fragment, and onClick tells them apart by view id.
		rootView.findViewById(R.id.profclicknam).setOnClickListener(this);	
		rootView.findViewById(R.id.profclickfb).setOnClickListener(this);	
		rootView.findViewById(R.id.test_logout_button).setOnClickListener(this);
		// INVISIBLE keeps the field's space in the layout, unlike GONE. The full name goes into
		// the first-name field instead.
		rootView.findViewById(R.id.sc_profile_edit_lastname).setVisibility(View.INVISIBLE);;
		m_NAMConnect = (TextView)rootView.findViewById(R.id.profnamtxt);
		setHasOptionsMenu(true);	
		m_rootView = rootView;		
		// A stored code counts as an existing NAM link, so the label switches to the connected
		// text.
		if ( !m_Preferences.getVCode().isEmpty() ) {
			hideVCode();
		}
		return rootView;
	}
	
	@Override
	protected IController onCreateController(View view, SCViewDescription description) {
		SCProfileControllerFactory fact = new SCProfileControllerFactory(null);
		m_ProfileController = (SCProfileController)fact.onCreateController(view, description);
		// The picture button is wired here, next to the controller whose picture handler it calls.
		view.findViewById(R.id.profile_set_image).setOnClickListener(this);
		return m_ProfileController;
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		// Each entry ties a profile view-holder slot to a layout id. Only the picture and first
		// name are bound, so the hidden last-name field stays outside the controller.
		vd = new SCViewDescription();
		vd.add(
			new int[] {SCProfileViewHolder.VD_PICTURE, 0, R.id.sc_profile_picture}
		);
		vd.add(
				new int[] {SCProfileViewHolder.VD_EDIT_FIRST_NAME, 0, R.id.sc_profile_edit_firstname}
			);
		return vd;
	}
	
	public void onClick(View view) {
		 // The checks are separate ifs, not else-ifs. A view has a single id, so at most one
		 // branch runs per click.
		 if ( view.getId() == (R.id.profile_set_image) ) {
			 m_ProfileController.onPictureViewClick(m_rootView.findViewById(R.id.sc_profile_picture));
		 }
		 
		 if ( view.getId() == (R.id.profclicknam) ) {
			 Log.e("NAM","Clicked");
			 // Once a code is stored, further taps only log.
			 if (m_Preferences.getVCode().isEmpty()) {
				 ((NAMMain)getActivity()).startNamProfileCode();				 
			 }
		 }
		 
		 if ( view.getId() == (R.id.profclickfb) ) {
			 Log.e("FB","Clicked");
			 ((NAMMain)getActivity()).startFBLogin();			 
		 }
		 
		 if ( view.getId() == (R.id.test_logout_button) ) {
			 ((NAMMain)getActivity()).startPrivacy();
		 }
			 
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean ret = false;
		// The save item is reported as handled even when the name is empty. In that case no dialog
		// opens and the item never reaches the superclass.
		if ( item.getItemId() == R.id.menu_save) {		
			if ( !m_Name.getText().toString().isEmpty() ) {
				doUpdateDialog();				
			}
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		// Clearing first drops items that the activity or other fragments added, so only the
		// profile menu is shown.
		menu.clear();
		inflater.inflate(R.menu.sc_menu_profile, menu);
	}	
	
	public void hideVCode() {
		m_NAMConnect.setText("Connected to NAM");
	}
	
	/**
	 * Reads "nampref" again so a code saved after onCreateView is seen by the next NAM click. It
	 * does nothing before onCreateView has created the preferences, and it does not update the
	 * label.
	 */
	public void refreshPrefs () {
		if ( m_Preferences != null ) {			
			SharedPreferences prefs_data = getActivity().getSharedPreferences(
					"nampref", 0);
			m_Preferences.readSettings(prefs_data);
		}
	}
	
	protected void doUpdateDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setCancelable(true)
				.setMessage("Do you want to update your profile?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// The profile is saved only on Yes. No and a tap outside the dialog both
						// just close it.
						m_ProfileController.onButtonSaveClick(null);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {					
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {					
					}
				});
		
		AlertDialog alertDialog = alertDialogBuilder.create();			
		alertDialog.show();
	}
		

	/**
	 * Builds a Graph picture URL from the id and decodes the response. This blocks the calling
	 * thread, and any failure returns null.
	 */
	public static Bitmap getFacebookProfilePicture(String userID){
	    Bitmap bitmap = null;
	    try {
	        URL imageURL = new URL("https://graph.facebook.com/" + userID + "/picture?type=large");
	        bitmap = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return bitmap;
	}
	
	/**
	 * Same as the method above, but it takes a complete picture URI.
	 */
	public static Bitmap getFacebookProfilePictureFromURI(Uri userImg){
	    Bitmap bitmap = null;
	    try {
	        URL imageURL = new URL(userImg.toString() );
	        bitmap = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return bitmap;
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 85 and returns what compress reports. It returns
	 * false if the file can't be opened, for example when the parent folder is missing. The stream
	 * is closed in finally on every path.
	 */
	private boolean saveProfilePic (Bitmap bmp, String filename) {
		FileOutputStream out = null;
		boolean bRes = false;		
		try {
			out = new FileOutputStream(filename);
			bRes = bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
		           if (out != null) {
		               out.close();
		           }
		       } catch (Exception e) {
		           e.printStackTrace();
		       }
		}
		return bRes;
	}

	public void updateFromFB() {		
		prog = new ProgressDialog(getActivity());
		prog.setTitle("Please wait");
		prog.setMessage("Updating profile...");
		prog.setCancelable(false);
		prog.setIndeterminate(true);
		prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the spinner stays until the worker thread dismisses it.
		prog.show();					
		new Thread(new Runnable() {			 
			@Override
			public void run () {
				Bitmap bmp;
				boolean bResult = false;
				// Without a current Facebook profile or a decoded picture, bResult stays false and
				// the error toast follows.
				Profile profile = Profile.getCurrentProfile();
				if ( profile != null ) {
					Uri xxx = profile.getProfilePictureUri(150, 150);
			 		bmp = getFacebookProfilePictureFromURI(xxx);
			 		if ( bmp != null ) {
			 			Log.e("OKPIC","WOW");
			 			int time = (int) System.currentTimeMillis();
			 			String timestamp = Integer.toString(time);
			 			File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
		    					+ "/data/com.quanovan.android.neveralonemessenger/Never Alone Messenger/fb.jpg");					
		    			// Old copies are deleted before the new bitmap is saved to the same paths.
		    			if ( myFile.exists() ) {
		    				myFile.delete();
		    			}
		    			// The key names both the folder and the file. For example, key 42 gives
		    			// ".../profile42/42.jpg".
		    			String key = NAMMain.__facade.getProfile().getId();
		    			myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
		    					+ "/data/com.quanovan.android.neveralonemessenger/Never Alone Messenger/profile" + key + "/"+ key + ".jpg");					
		    			if ( myFile.exists() ) {
		    				myFile.delete();
		    			}
			 			saveProfilePic(bmp, Environment.getExternalStorageDirectory().getAbsolutePath() 
			    					+ "/data/com.quanovan.android.neveralonemessenger/Never Alone Messenger/fb.jpg"); 			
			 			saveProfilePic(bmp, Environment.getExternalStorageDirectory().getAbsolutePath() 
			    					+ "/data/com.quanovan.android.neveralonemessenger/Never Alone Messenger/profile" + key + "/"+ key + ".jpg"); 			
			 			// Starts the UI refresh asynchronously, and that refresh also saves
			 			// through the controller. Meanwhile the facade update below continues on
			 			// this thread.
			 			updateUIFromFB();
			 			try {
			 				SCProfile profile2 = NAMMain.__facade.getProfile();
			 				// First and last name are joined into the first name, because only the
			 				// first-name field is bound.
			 				profile2.setFirstName(profile.getFirstName() + " " + profile.getLastName());
			 				bResult = NAMMain.__facade.updateProfile(profile2);
			 				if ( bResult ) {									
			 					// The upload runs only if the profile update succeeded, and it
			 					// sends the fb.jpg copy.
			 					bResult = NAMMain.__facade.uploadUserImage(Environment.getExternalStorageDirectory().getAbsolutePath() 
			 							+ "/data/com.quanovan.android.neveralonemessenger/Never Alone Messenger/fb.jpg");
			 				}
			 			} catch (Exception e) {
			 				bResult = false;
			 			}
			 		}
				} 
				// Dismissed on every path before any error is reported.
				prog.dismiss();
				if ( bResult == false ) {
					signalError();			 				
				}								
			}
		}).start();					
	}
	
	/**
	 * Posts a short toast through the activity's UI thread. Exceptions are swallowed, for example
	 * when getActivity returns null because the fragment is detached.
	 */
	private void signalError() {
		(new Thread() {
            public void run() {
                try {
                	getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                   		 	Toast.makeText(getActivity().getApplicationContext(), "Error, please retry!", Toast.LENGTH_SHORT).show();
                        }
                    }); 
                } catch (Exception e) {
                }              
            }
        }).start();		
	}
		
	/**
	 * On the UI thread, reads the Facebook profile again, fills the name field, clears its focus
	 * and saves through the controller. A missing profile shows the error toast instead. If
	 * posting the refresh fails, the exception is printed and signalError is called.
	 */
	private void updateUIFromFB() {
		(new Thread() {
            public void run() {
                try {
                	getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                        	Profile profile = Profile.getCurrentProfile(); 
			 				if ( profile != null ) {
			 					m_Name.setText(profile.getFirstName() + " " + profile.getLastName());
			 					m_Name.clearFocus();			 									 					
			 					m_ProfileController.onButtonSaveClick(null);
			 				} else {
			 					Toast.makeText(getActivity().getApplicationContext(), "Error, please retry!", Toast.LENGTH_SHORT).show();
			 				}                        	
                        }
                    }); 
                } catch (Exception e) {
                	e.printStackTrace();
                	signalError();
                }               
            }
        }).start();		
	}
	
    
}
