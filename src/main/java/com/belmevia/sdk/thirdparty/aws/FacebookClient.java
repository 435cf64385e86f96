/*
 * Wraps a Facebook SDK client and its asynchronous runner so that callers can make blocking calls:
 * fetch and cache the user's profile, post to a feed, or upload a photo. The two blocking calls
 * follow the same pattern. They raise a SimpleLock, start the request with an inner listener, and
 * wait up to 15000 ms for that listener to lower the lock on completion or failure. The listeners
 * write results into the outer meData field or into their own fields, and the waiting method reads
 * those fields after the wait. Photo uploads do not wait; their listener only logs.
 */
package com.belmevia.sdk.thirdparty.aws;

import android.content.Context;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.BitmapExtra;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.thirdparty.facebook.FeedBundleBuilder;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookClient {

    /**
     * Read when each instance's facebook field is initialised, so a later change affects only
     * clients created afterwards.
     */
    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

    /**
     * Cached profile. It is written by MeListener on the runner's callback and stays null until a
     * response parses.
     */
    private JSONObject meData;
    private final Facebook facebook = new Facebook(APP_ID);
    /**
     * There is one lock per request kind, so a finished feed post cannot release a thread waiting
     * on the profile, and the reverse.
     */
    private final SimpleLock profileLock = new SimpleLock(true);
    private final SimpleLock uploadLock = new SimpleLock(true);
    private final SimpleLock feedLock = new SimpleLock(true);

    /**
     * The runner is built on the same Facebook instance, so a token set through getFacebook() is
     * used by every request made here.
     */
    private final AsyncFacebookRunner runner = new AsyncFacebookRunner(facebook);

    public final Facebook getFacebook() {
        return facebook;
    }

    public final String getAccessToken() {
        return facebook.getAccessToken();
    }

    public final boolean isTokenValid() {
        boolean bValid = (facebook.getAccessToken() != null)
                && ((facebook.getAccessExpires() < System.currentTimeMillis()) || facebook
                .getAccessExpires() == 0);
        return bValid;
    }

    /**
     * The profile is fetched once and then cached. After a timeout, a failed request or a parse
     * failure it stays null, and the next call requests it again.
     */
    public final JSONObject getMeData() {
        if (meData == null) {
            // The lock is raised before the request starts. If it were raised afterwards, a fast
            // callback could lower it first, and the wait would then run to its full timeout.
            profileLock.setValue(true);
            runner.request("me", new MeListener());
            // On timeout this returns null. A late response can still fill meData, and a later
            // call then uses it.
            profileLock.waitUntilFalse(15000L);
        }

        return meData;
    }

    /**
     * Posts the bundle to "<path>/feed" and waits up to 15 s. Returns 0 on success or timeout, -2
     * for an empty path, -1 for a failed request or an unparsable response, or the Facebook error
     * code.
     */
    public final int postToFeed(String path,
                                Bundle bundle) {
        int errorCode = 0;
        if (StringUtils.isEmpty(path)) {
            errorCode = -2;
        } else {
            String feedPath = path + "/feed";
            Ln.d("fc_fb", "feedUser() - " + path);

            // Raised before the request for the same reason as in getMeData.
            feedLock.setValue(true);

            // A fresh listener per call makes errorCode start at 0 each time, so a timed-out post
            // reports 0.
            FeedListener listener = new FeedListener();
            runner.request(feedPath, bundle, "POST", listener, null);
            feedLock.waitUntilFalse(15000L);
            errorCode = listener.errorCode;
        }

        return errorCode;
    }

    /**
     * Returns null when no profile could be fetched or the field is absent, because getString
     * throws for a missing key and that is caught. Each call goes through getMeData, so while the
     * profile stays null every call may block for up to 15 s.
     */
    public final String getProfileField(String field) {
        String val = null;
        JSONObject me = getMeData();
        try {
            if (me != null)
                val = me.getString(field);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return val;
    }

    public final boolean uploadRichMessage(Context context, String message,
                                           SCBaseRichMessageSendObject data) {
        // True means the message was handled and the request started. It does not mean Facebook
        // accepted it.
        boolean bPosted = false;

        Ln.d("fc_fb", "Facebookmanager.uploadRichMessage() - %s / %s",
                message, data);

        if (!facebook.isSessionValid()) {
            Ln.d("fc_fb",
                    "* * * Warning: Facebookmanager.postOnFriendsWall() - Session is not valid!");
        } else if (StringUtils.isEmpty(message) && (data == null)) {
            Ln.d("fc_fb",
                    "* * * Warning: Facebookmanager.postOnFriendsWall() - nothing to send!");
        }
        // post text?
        else if (data == null) {
            Ln.d("fc_fb", "Facebookmanager.postMessage()");
            if (!StringUtils.isEmpty(message)) {
                Bundle bundle = FeedBundleBuilder.buildFeedBundle(null,
                        null, message, null, null, null);
                // the feed result does not change the return value
                postToFeed("me", bundle);
            }
            // By this point the guard above has ensured that message is non-empty. The feed result
            // is ignored.
            bPosted = true;
        }
        // post something else
        else {
            try {
                switch (data.type) {
                    case 3:
                        // post image
                        SCMediaSendObject media = (SCMediaSendObject) data;
                        // Decodes the file at media.path sampled against 640x480 and encodes it as
                        // JPEG. If the bytes are null, nothing is sent, but the method still
                        // returns true.
                        byte[] jpegBytes = BitmapExtra.toJpegBytes(BitmapExtra.decodeSampled(media.path, 640, 480));
                        Ln.d("fc_fb", "Facebookmanager.postPhoto()");
                        Ln.d("fc_fb",
                                "Facebookmanager.postMedia() - %s / %s / %d",
                                "photos", message, jpegBytes != null ? jpegBytes.length
                                        : 0);
                        if (jpegBytes != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("access_token", facebook.getAccessToken());
                            bundle.putString("message", message);
                            bundle.putByteArray("source", jpegBytes);
                            String apiCall = new StringBuilder("me/").append("photos").toString();
                            // Not waited on. The outcome only reaches UploadListener's log lines.
                            runner.request(apiCall, bundle, "POST",
                                    new UploadListener(), null);
                        }
                        break;
                    // Other message types send nothing and still return true.
                    default:
                        break;
                }
                bPosted = true;

            } catch (Exception ex) {
                ex.printStackTrace();
                bPosted = false;
            }
        }

        return bPosted;
    }

    public final class MeListener extends BaseRequestListener {

        @Override
        public final void onComplete(String response, Object state) {
            try {
                // Cleared first, so a parse failure leaves null rather than an older profile.
                meData = null;

                Ln.d("fc_fb", "Response: %s", response.toString());

                meData = Util.parseJson(response);

            } catch (JSONException e) {
                Ln.w("fc_fb", "JSON Error in response");
            } catch (FacebookError e) {
                Ln.w("fc_fb", "Facebook Error: %s", e.getMessage());
            } finally {
                // Released on every outcome of onComplete, so getMeData never has to wait for the
                // timeout after a reply.
                profileLock.setValue(false);
            }
        }

        @Override
        protected final void onRequestFailed() {
            profileLock.setValue(false);
        }
    }

    public final class FeedListener extends BaseRequestListener {
        public JSONObject response;
        /**
         * Stays 0 when the response parses. Otherwise it holds the Facebook error code or -1.
         */
        public int errorCode = 0;

        @Override
        public final void onComplete(String response, Object state) {
            Ln.d("fc_fb", "Feed user completed - %s", response);
            // The lock is released after parsing, so postToFeed reads the final errorCode.
            try {
                this.response = Util.parseJson(response);
            } catch (FacebookError e) {
                e.printStackTrace();
                // Util.parseJson throws FacebookError when the response body carries an error, and
                // its code is returned by postToFeed.
                errorCode = e.getErrorCode();
            } catch (JSONException e) {
                e.printStackTrace();
                errorCode = -1;
            } finally {
                feedLock.setValue(false);
            }
        }

        @Override
        protected final void onRequestFailed() {
            // Transport failures such as IOException or a bad URL come through here and are
            // reported as -1.
            errorCode = -1;
            feedLock.setValue(false);
        }
    }

    /**
     * Only logs the result. It overrides onFacebookError, so Facebook errors skip the base
     * handler's logging. Other failures go through BaseRequestListener and reach its empty
     * onRequestFailed.
     */
    public final class UploadListener extends BaseRequestListener {
        @Override
        public final void onComplete(String response, Object state) {
            Ln.d("fc_fb", "+ + + UploadRequestListener.onCompleate");
        }

        @Override
        public final void onFacebookError(FacebookError exception, Object state) {
            Ln.e("fc_fb", "* * * Error:  UploadRequestListener.onError() - %s",
                    exception.toString());
        }

    }

}
