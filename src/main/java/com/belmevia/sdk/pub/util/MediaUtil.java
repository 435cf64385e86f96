/*
 * Builds storage paths for downloaded and profile media, registers image and video files with
 * Android's MediaStore, resolves content URIs to local file paths, and makes preview bitmaps for
 * rich-message content. Paths come from StorageDirectories' download directory plus either a
 * per-type sub-folder from getSubFolder or a per-profile folder. Folders whose content should stay
 * out of the gallery get a .nomedia marker. The MediaStore methods are static synchronized, so the
 * duplicate check in isFileStored and the insert that follows run under one class-wide lock. Many
 * methods catch exceptions, print them and return null or false instead of throwing.
 */
package com.belmevia.sdk.pub.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.reflect.media.ThumbnailReflect;
import com.belmevia.sdk.lib.download.DownloadManager;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.util.BitmapExtra;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.lib.util.StorageDirectories;
import com.belmevia.sdk.lib.util.StreamUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class MediaUtil {
    /**
     * These are fixed temp file names placed under the Image media path (see
     * deleteTemporaryFiles). The leading dot makes them hidden files on Unix-style file systems.
     */
    public static final String TMP_IMAGE = ".c2call_tmp_picture.png";
    public static final String TMP_IMAGE_CROP = ".c2call_tmp_picture_crop.png";
    public static final String TMP_USER_IMAGE_CROP = ".c2call_tmp_user_picture_crop.png";

    /**
     * Maps a download type to its sub-folder under the download directory, each ending in a slash.
     * Any other type yields an empty string, so such files land directly in the download
     * directory.
     */
    public static String getSubFolder(SCDownloadType type) {
        String subFolder;
        switch (type) {
            case Thumb:
                subFolder = "thumbs/";
                break;
            case File:
                subFolder = "richmedia_files/";
                break;
            case UserImage:
                subFolder = "usr_images/";
                break;
            default:
                subFolder = "";
                break;
        }

        return subFolder;
    }

    /**
     * The per-profile folder is the literal prefix "profile" joined to the id, e.g. id "42" gives
     * <download dir>/profile42. This passes true to getDownloadDirectory, while getMediaPath
     * passes false.
     */
    private static String getProfileMediaFolder(String profileId){
        String folder = StorageDirectories.getDownloadDirectory(true) + "/" + "profile" + profileId;
        return folder;
    }

    /**
     * Creates the profile folder and an empty .nomedia file in it so Android's media scanner skips
     * the folder. An empty id does nothing, and failures are only printed.
     */
    private static void initProfileMediaFolder(String profileId){
        if(StringUtils.isEmpty(profileId)) {
            return;
        }
        try{
            String folder = getProfileMediaFolder(profileId);
            File dir = new File(folder);
            if(dir.exists() == false) {
                dir.mkdirs();
            }

            File f = new File(folder + "/.nomedia");
            if(f.exists() == false) {
                f.createNewFile();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same steps as initProfileMediaFolder, on the same profile folder.
     */
    private static void initUserImagesMediaFolder(String profileId){
        if(StringUtils.isEmpty(profileId)) {
            return;
        }
        try{
            String folder = getProfileMediaFolder(profileId);
            File dir = new File(folder);
            if(dir.exists() == false) {
                dir.mkdirs();
            }

            File f = new File(folder + "/.nomedia");
            if(f.exists() == false) {
                f.createNewFile();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns a File for filename inside the profile folder without creating the file itself.
     * Parent directories are made so a later write or rename can succeed. An empty id skips the
     * .nomedia setup but still yields a path under <download dir>/profile. Any exception gives
     * null.
     */
    public static File getProfileMediaFile(String profileId, String filename){
        File file = null;
        try {
            initProfileMediaFolder(profileId);
            String path = getProfileMediaFolder(profileId) + "/" + filename;
            file = new File(path);
            file.getParentFile().mkdirs();
        }catch(Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;

    }

    /**
     * Defaults intern to true, so the target directory and, where needed, its .nomedia marker are
     * created.
     */
    public static String getMediaPath(SCDownloadType type, String filename) {
        return getMediaPath(type, filename, true);
    }

    /**
     * Builds <download dir>/<sub-folder><filename>, e.g. Thumb with "a.png" gives <download
     * dir>/thumbs/a.png. With intern false only the string is built and nothing on disk is
     * touched. A null filename yields the directory path itself.
     */
    public static String getMediaPath(SCDownloadType type, String filename, boolean intern) {
        String path = StorageDirectories.getDownloadDirectory(false) + "/" + getSubFolder(type);

        if (intern) {
            StorageDirectories.ensureDirectory(path);
            // Types that do not create a media link get a .nomedia marker so the media scanner
            // leaves their files out. A marker failure is printed and path building continues.
            if (type.doCreateMediaLink() == false) {
                try {
                    File f = new File(path + "/" + ".nomedia");
                    if (f.exists() == false) {
                        f.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Guarantees the path ends with a separator before the file name is appended.
        if (path.endsWith(File.separator) == false) {
            path += File.separator;
        }

        return path + StringUtils.nullToEmpty(filename);
    }


    /**
     * Reports whether the external image table already has a row whose DATA column equals path
     * exactly. Any failure, including a null context or a null cursor reaching the log call, is
     * logged and treated as not stored.
     */
    public static synchronized boolean isFileStored(Context context, String path) {
        boolean res = false;
        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[]
                    {
                            MediaStore.Images.ImageColumns._ID,
                            MediaStore.Images.ImageColumns.DATA,
                    };

            Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path}, null);
            res = c != null && c.getCount() > 0;
            Ln.d("fc_tmp", "MediaExtra.isFileStored() - %s / %d -> %b", path, c.getCount(), res);

        } catch (Exception e) {
            e.printStackTrace();
            Ln.d("fc_tmp", "* * * Warning: MediaExtra.isFileStored() - Exception -> false");
            res = false;
        }

        return res;
    }


    /**
     * Inserts filePath into the external image table unless isFileStored already finds it, in
     * which case null is returned. mimeType is only the subtype, e.g. "png" becomes "image/png",
     * and tsm is written to the added, taken and modified dates alike. Returns the URI from
     * ContentResolver.insert.
     */
    public static synchronized Uri saveImageToMediaStore(Context context, String filePath,
            String mimeType, String title, String description, long tsm, int rotation, Location loc) {

        Uri uri = null;

        if (isFileStored(context, filePath)) {
            return uri;
        }

        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.ImageColumns.TITLE, title);
        cv.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
        cv.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        cv.put(MediaStore.Images.ImageColumns.DATE_ADDED, tsm);
        cv.put(MediaStore.Images.ImageColumns.DATE_TAKEN, tsm);
        cv.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, tsm);
        cv.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + mimeType);
        cv.put(MediaStore.Images.ImageColumns.ORIENTATION, rotation);
        // File.length gives 0 when the file does not exist, so a missing file is still inserted
        // with size 0.
        cv.put(MediaStore.Images.ImageColumns.SIZE, new File ( filePath ).length ());

        // Latitude and longitude are written only when a location is given; otherwise those
        // columns are left unset.
        if (loc != null) {
            cv.put(MediaStore.Images.ImageColumns.LATITUDE, loc.getLatitude());
            cv.put(MediaStore.Images.ImageColumns.LONGITUDE, loc.getLongitude());
        }
        cv.put(MediaStore.Images.ImageColumns.DATA, filePath);
        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        return uri;
    }

    /**
     * Video counterpart of saveImageToMediaStore, with the same duplicate check, null result and
     * date handling. For example, "mp4" becomes "video/mp4", and the rotation argument is not
     * written.
     */
    public static synchronized Uri saveVideoToMediaStore(Context context, String filePath,
            String mimeType, String title, String description, long tsm, int rotation, Location loc) {

        Uri uri = null;

        if (isFileStored(context, filePath)) {
            return uri;
        }

        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Video.VideoColumns.TITLE, title);
        cv.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, title);
        cv.put(MediaStore.Video.VideoColumns.DESCRIPTION, description);

        cv.put(MediaStore.Video.VideoColumns.DATE_ADDED, tsm);
        cv.put(MediaStore.Video.VideoColumns.DATE_TAKEN, tsm);
        cv.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, tsm);

        cv.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/" + mimeType);
        cv.put(MediaStore.Video.VideoColumns.SIZE, new File ( filePath ).length ());

        if (loc != null) {
            cv.put(MediaStore.Images.ImageColumns.LATITUDE, loc.getLatitude());
            cv.put(MediaStore.Images.ImageColumns.LONGITUDE, loc.getLongitude());
        }
        cv.put(MediaStore.Images.ImageColumns.DATA, filePath);
        uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        return uri;
    }


    /**
     * Deletes the temporary image and crop files from the Image media path if they exist as
     * regular files. getMediaPath's default intern mode may create that directory and its marker
     * first.
     */
    public static void deleteTemporaryFiles() {
        try {
            String tmpImg = getMediaPath(SCDownloadType.Image, MediaUtil.TMP_IMAGE);
            String tmpImgCrop = getMediaPath(SCDownloadType.Image, MediaUtil.TMP_IMAGE_CROP);

            File f1 = new File(tmpImg);
            if (f1.exists() && f1.isFile()) f1.delete();

            File f2 = new File(tmpImgCrop);
            if (f2.exists() && f2.isFile()) f2.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the picture at srcPath into the current profile's folder as <profile id>.png and
     * returns its absolute path, e.g. id "42" gives <download dir>/profile42/42.png. Returns null
     * for an empty or non-file source, a missing profile or id, a failed rename, or any exception.
     */
    public static String movePictureToProfileFolder(String srcPath) {
        String res = null;

        if(StringUtils.isEmpty(srcPath)) {
            return res;
        }
        try{
            File src = new File(srcPath);
            if(src.exists() == false || src.isFile() == false) {
                return res;
            }

            SCProfile profile = ServiceAccessor.getDataHolder().getData();

            if(profile == null || StringUtils.isEmpty(profile.getId())) {
                return res;
            }

            String fileName = profile.getId() + ".png";

            File dest = getProfileMediaFile(profile.getId(), fileName);
            // An older picture is removed first so the rename does not meet an existing target;
            // per the File.renameTo contract, moving onto an existing destination is platform
            // dependent.
            if(dest.exists()) {
                dest.delete();
            }

            // renameTo reports failure by returning false rather than throwing, e.g. when moving
            // across file systems, and the result then stays null.
            boolean ok = src.renameTo(dest);
            if(ok) {
                res = dest.getAbsolutePath();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Resolves a video URI to a file path. A null URI gives null, and a URI whose path names an
     * existing file returns that path directly. Otherwise the DATA column of the first query row
     * is returned. A null cursor or an empty result raises inside the try and leaves the result
     * null.
     */
    public static String getLocalVideoPath(Context ctx, Uri uri)  {
        String res = null;
        if(uri == null){
            return res;
        }else if(isLocalFile(uri)){
            return uri.getPath();
        }
        try{
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            Cursor cursor = ctx.getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

            res = cursor.getString(columnIndex);
            cursor.close();
        }catch(Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Treats the URI's path as a file system path and returns true if anything, file or directory,
     * exists there. uri itself must not be null because its path is logged before the try. A null
     * path makes new File throw, which is caught and gives false.
     */
    public static boolean isLocalFile(Uri uri) {
        boolean res  = false;
        Ln.d("fc_tmp", "MediaExtra.isLocalFile() - %s", uri.getPath());
        try{
            File f = new File(uri.getPath());
            res = f.exists();
            Ln.d("fc_tmp", "MediaExtra.isLocalFile() - %b", res);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Resolves an image URI to a local path, using the same null and local-file shortcuts as
     * getLocalVideoPath. It then queries DATA and DISPLAY_NAME: ordinary providers give the DATA
     * path, while URIs containing .provider/picasa/ are copied into a new file. Exceptions yield
     * null, and the finally block closes any open cursor on every path, including the early
     * returns.
     */
    public static String getLocalImagePath(final Context ctx, final Uri uri) throws FileNotFoundException {
        String picturePath = null;
        Cursor cursor = null;
        try {
            if(uri == null) {
                return picturePath;
            }else if(isLocalFile(uri)) {
                return uri.getPath();
            }


            String[] filePathColumn = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME
            };

            cursor = ctx.getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();

                    if(uri.toString().contains(".provider/picasa/") == false) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } else {
                        Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - This seems to be a picasa image!" );

                            // picasa images are not local files, so they are copied into the media folder
                            int columnIndex = cursor.getColumnIndex(filePathColumn[1]);

                            // The stream is copied only when the provider reports a DISPLAY_NAME
                            // column, into a new random-UUID .jpg under the Image media path;
                            // without that column the result stays null. If saving throws, the
                            // catch resets the path to null.
                            if(columnIndex != -1) {
                                InputStream is = ctx.getContentResolver().openInputStream(uri);
                                picturePath = getMediaPath(SCDownloadType.Image, StringUtils.randomUuid() + ".jpg");

                                Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - Streaming image to file: %s", picturePath);
                                StreamUtils.saveToFile(is, picturePath);
                                Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - Streaming image... - done.");
                            }
                        }
        } catch (Exception e) {
            e.printStackTrace();
            picturePath = null;
        } finally {
            try {
                if(cursor != null && cursor.isClosed() == false) {
                    cursor.close();
                }
            }catch(Exception e) {
                e.printStackTrace();
            }

        }
        return picturePath;
    }

    /**
     * Turns a location and address into a location string and renders it through
     * createLocationThumb.
     */
    public static Bitmap createThumb(Location location, Address address, int width, int height) {
        String txt = DownloadManager.buildLocationString(location, address);
        return createLocationThumb(txt, width, height);
    }

    /**
     * Same as the location overload, but the string is built from a place.
     */
    public static Bitmap createThumb(SimplePlace place, int width, int height) {
        String txt = DownloadManager.buildPlaceString(place);
        return createLocationThumb(txt, width, height);
    }

    /**
     * Parses locString into a location, and unparseable input returns null before GooglePlaces is
     * called. Otherwise the bitmap comes from GooglePlaces.getLocationBitmap, and the err holder
     * it may fill is not read here.
     */
    public static Bitmap createLocationThumb(String locString, int width, int height) {
        Bitmap bitmap = null;

        SCStringLocation loc = RichMessageParser.parseLocation(
                locString);
        if (loc == null) {
            return null;
        }

        Out<String> err = new Out<String>();
        bitmap = GooglePlaces.getLocationBitmap(loc, width, height, err);
        return bitmap;
    }

    /**
     * Chooses a preview by message type. Images are scaled from the file at url to width by
     * height, and videos get a MINI_KIND thumbnail whose size ignores width and height. Audio and
     * vCard get fixed icons from resources, and any other type or any exception gives null.
     */
    public static Bitmap createThumb(Context ctx, String url, SCRichMessageType type, int width, int height) {
        Bitmap bitmap = null;
        try {
            switch (type) {
                case Image:
                case UserImage:
                    bitmap = BitmapExtra.createScaledBitmapFromFile(url, width, height);
                    break;
                case Video:
                    bitmap = ThumbnailReflect.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
                    break;
                case Audio:
                    bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.sc_newmessage_icon_voicemail);
                    break;
                case VCard:
                    bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.sc_newmessage_icon_contact);
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
