/*
 * Logs a user in through LoginService, either blocking or on a background task, after dropping the
 * current session. On success it can move a chosen picture into the profile folder and hand it to
 * DownloadManager for the user-image bucket. It also stores the email, password and remember flag
 * in GlobalPrefs. Results are integer codes: 0 means success, -2 means no active network, and the
 * others come from LoginService.
 */
package com.belmevia.sdk.lib.login;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.lifecycle.LoginService;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.download.DownloadManager;
import com.belmevia.sdk.lib.util.NetworkUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.gui.login.controller.UploadUserPictureListener;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

import java.io.File;

public final class LoginManager2 {
	
	public interface ResultListener {
		public void onResult(int result);
	}

	/**
	 * Created eagerly at class load and shared by every caller.
	 */
	private static LoginManager2 instance = new LoginManager2();

	
	public static LoginManager2 getInstance(){
		return instance;
	}
	
	protected LoginManager2(){
		
	}
	
	public final int login(Context context, String user, String pass, boolean remember, String picturePath){
		if(context == null)
			throw new IllegalArgumentException();
		
		int result;
		
		// The session is invalidated even when the network is missing and the method returns -2.
		C2CallSessionHandler.instance().invalidateSession();
		
		if(NetworkUtils.getActiveNetwork(context) == null){
			result= -2;
		}
		else {
			Ln.d("fc_tmp", "LoginMangaer.login() - user: %s, pass: %s", user, "***");
			result = LoginService.getInstance().login(context, user, pass);
			Ln.d("fc_tmp", "LoginMangaer.login() - response: %d", result);
			
			boolean success = (result == 0);
			if(success && ! StringUtils.isEmpty(picturePath)){
				uploadPicture(picturePath);
			}
			
			// Runs for every result LoginService returns, not only 0.
			saveLoginPrefs(context, user, pass, remember);
		}
		return result;
	}
	
	public final void loginAsync(final Context context, final String user, 
								 final String pass, final boolean remember, final String picturePath, 
								 final ResultListener listener){
		if(context == null)
			throw new IllegalArgumentException();
		
		C2CallSessionHandler.instance().invalidateSession();
		
		// Without a network only a toast is shown, and the listener is never called in this case.
		if(NetworkUtils.getActiveNetwork(context) == null){
			Toasts.showToast(context, R.string.sc_msg_network_unavailable, Toast.LENGTH_LONG, Gravity.CENTER);
		}
		else {
			new SimpleAsyncTask(context){
				// Carries LoginService's code from the background step to onShowFailure, which
				// needs more than the boolean success.
				private int responseCode;
				
				@Override
				protected Object doInBackground(Object... params) {
					Ln.d("fc_tmp", "LoginMangaer.loginAsyncTask() - user: %s, pass: %s", user, "***");
					responseCode = LoginService.getInstance().login(context, user, pass);
					Ln.d("fc_tmp", "LoginMangaer.loginAsyncTask() - response: %d", responseCode);
					boolean success = (responseCode == 0);	
					if(success && ! StringUtils.isEmpty(picturePath)){
						uploadPicture(picturePath);
					}
					return success;
				}
				
				@Override
				protected void onSuccess(Object result) {
					// Unlike the blocking login, preferences are written only on this success
					// path.
					saveLoginPrefs(context, user, pass, remember);
					
					if(listener != null){
						listener.onResult(0);
					}
				}
				
	
				@Override
				protected void onShowFailure() {
					String msg;

					// 2 selects the invalid-data message; 1 and every other code get the generic
					// failure text.
					switch(responseCode){
					case 2:
						msg = context.getString(R.string.sc_msg_login_invalid_data);
						break;
					case 1:
					default:
						msg = context.getString(R.string.sc_msg_login_failed);
					}
					
					if(listener != null){
						// Called before the toast, with the raw code rather than the message.
						listener.onResult(responseCode);
					}
					
					Toasts.showToast(context, msg, Toast.LENGTH_LONG, Gravity.CENTER);
				}
			}.execute();
		}
	}
	
	/**
	 * Moves the file first, and only the moved copy is handed on, keyed by the current user's id
	 * and the file name. Any exception is printed and dropped.
	 */
	private static void uploadPicture(String path){
		try {
			// Move picture from temporary folder to profil pictures
			String profilePath = MediaUtil.movePictureToProfileFolder(path);

			if(profilePath == null){
				Ln.w("fc_error", "* * * Warning: uploadPictureFromRegistration() - Unable to move temporary picture file to destination. File: %s", path);
			}
			else {
				File file = new File(profilePath);
				String id = ServiceAccessor.getDataHolder().getData().getId();

				Ln.d("fc_tmp", "uploadPictureFromRegistration() - id: %s, path: %s", id, MediaUtil.getProfileMediaFile(id, id + ".png").getAbsolutePath());

				// Passes the user id, file name and absolute path with the user-image bucket;
				// UploadUserPictureListener receives the outcome.
				DownloadManager.getInstance().downloadAsync(id, file.getName(), file.getAbsolutePath(), 
						AwsBucket.UserImage, new UploadUserPictureListener());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Stores the remember flag twice, under its own key and under the resource-named
	 * login-on-start key, so the same value drives both.
	 */
	private static void saveLoginPrefs(Context context, String user, String pass, boolean remember){
		try{
			GlobalPrefs.getInstance().putString2("sc_login_email", user);
			GlobalPrefs.getInstance().putString2("sc_login_password", pass);
			GlobalPrefs.getInstance().putBoolean("sc_login_remember", remember);
			GlobalPrefs.getInstance().putBoolean(context.getString(R.string.PrefLoginOnStartp), remember);
			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
