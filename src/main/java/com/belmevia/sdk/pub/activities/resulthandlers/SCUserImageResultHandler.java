/*
 * Drives the profile-picture flow. A picked or captured photo is resolved to a file path, rotated
 * upright if its orientation calls for it, and sent to the system crop activity under request code
 * 11. When the crop returns, its bitmap is saved as a JPEG in the profile media area and uploaded,
 * with the observer registered under a key built from the id. The calls must come in order:
 * PICK_IMAGE (4) or TAKE_PHOTO (6) first, then CROP_IMAGE (11), all through the same
 * onActivityResult. Crop settings live in fields of the shared singleton and are read each time a
 * crop intent is built.
 */
package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.BitmapExtra;
import com.belmevia.sdk.lib.util.ImageOrientation;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.GlobalDepot;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.IRichMessageUploadObserver;
import com.belmevia.sdk.pub.richmessage.RichMessageManager;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SCUserImageResultHandler extends SCBaseReultHandler {
    private static final int PICK_IMAGE = 4;
    private static final int TAKE_PHOTO = 6;
    private static final int CROP_IMAGE = 11;
    /**
     * Default output is 120 by 120 pixels at a 1:1 aspect. These four values become the outputX,
     * outputY, aspectX and aspectY crop extras.
     */
    private int _cropWidth = 120;
    private int _cropHeight = 120;
    private int _cropAspectX = 1;
    private int _cropAspectY = 1;
    /**
     * Sent as the string "true" or "false" in the "crop" extra, not as a boolean.
     */
    private boolean _doCrop = true;
    /**
     * Created eagerly and shared by all callers, so enableCrop and setCropParams change the
     * settings for every later crop request.
     */
    private static SCUserImageResultHandler sInstance = new SCUserImageResultHandler();
    
    public static SCUserImageResultHandler instance() {
        return sInstance;
    }
    
    /**
     * Results other than RESULT_OK are ignored entirely. The id and observer are used only by the
     * crop step; the pick and capture steps ignore them.
     */
    public synchronized void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data, final String id, final IRichMessageUploadObserver observer) {
        Ln.d("fc_tmp", "UserImageResultHandler.onActivityResult() - %d / %d", requestCode, resultCode);
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                case TAKE_PHOTO:
                    handleTakePhoto(activity, fragment, data);
                    break;
                case PICK_IMAGE:
                    handlePickImage(activity, fragment, data);
                    break;
                case CROP_IMAGE:
                    handleCropPhoto(activity, fragment, data, id, observer);
                    break;                                
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void enableCrop(boolean enable) {
        _doCrop = enable;
    }
    
    public void setCropParams(int width, int height, int aspectX, int aspectY) {
        _cropWidth = width;
        _cropHeight = height;
        _cropAspectX = aspectX;
        _cropAspectY = aspectY;
    }
    
    /**
     * For example, an id of "42" gives the UserImage prefix followed by "42.jpg". The observer is
     * registered under exactly this key.
     */
    private static String createKey(String id) {
        return SCRichMessageType.UserImage.getPrefix() + id + ".jpg";
    }

    
    /**
     * Requires the crop activity to return its bitmap in the "data" extra, which the "return-data"
     * flag requests; if there are no extras, nothing happens. The bitmap is written as a
     * quality-90 JPEG named id.jpg in the profile media file. The observer is added before
     * uploadUserImage is called, so it is already in place when the upload begins.
     */
    protected void handleCropPhoto(Activity activity, Fragment fragment, Intent data, String id, IRichMessageUploadObserver observer){
        try {
            Bundle extras = data.getExtras();
            Ln.d("fc_tmp", "handleCropPhoto()");
            if (extras != null) {
                Bitmap imagen = (Bitmap) extras.getParcelable("data");
                String filename = id + ".jpg";
                File file = MediaUtil.getProfileMediaFile(id, filename);
                BufferedOutputStream bos = new java.io.BufferedOutputStream(new FileOutputStream(file));
                imagen.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.close();
                
                String key = createKey(id);
                Ln.d("fc_tmp", "handleCropPhoto() - key: %s, filename, id: %s, path: %s", key, filename, id, file);
                RichMessageManager.instance().addObserver(key, observer);
                RichMessageManager.instance().uploadUserImage(filename, file.getAbsolutePath(), true, true);                
                Ln.d("fc_tmp", "handleCropPhoto() - done.");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } 

    /**
     * A result with no data URI is ignored. Otherwise the picked image goes through the same
     * rotate-then-crop path as a captured photo.
     */
    private void handlePickImage(Activity activity, Fragment fragment, Intent data) {
        Uri uri = data.getData();
                
        if (uri != null) {            
            try {
                String imagePath = MediaUtil.getLocalImagePath(activity, uri);
                Ln.d("fc_tmp", "SCUserImageResultHandler: Pick_Image: %s", imagePath);                      
                imagePath = rotateImage(activity, fragment, imagePath);                    
                Ln.d("fc_tmp", "SCUserImageResultHandler: Pick_Image (rotated): %s", imagePath);                      
                
                forwardToCrop(activity, fragment, imagePath);                        
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }                
        }
    }

    /**
     * Gets the rotation in degrees from ImageOrientation and returns the path unchanged when it is
     * 0. Otherwise the image is decoded, rotated, and written as a quality-90 JPEG to a fixed
     * temporary file in the user-image media path, and that path is returned instead. Because the
     * name is fixed, each rotation overwrites the previous one. On any exception the original path
     * is returned.
     */
    private String rotateImage(Activity activity, Fragment fragment, String imagePath) {
        //correct orientation if necessary        
        try {
            int rotation = ImageOrientation.getImageRotation(activity, imagePath);
            Ln.d("fc_tmp", "SCUserImageResultHandler.rotateImage() - rotation: %d", rotation);
            if (rotation != 0) {
                Bitmap bitmap = null;
                File imageFile = new File(imagePath);
                // The limit is 1,048,576 bytes. A 2.5 MB photo goes through the scaled loader with
                // 1024 by 1024 bounds, while an 800 KB photo is loaded at full size.
                if (imageFile.length() > 1024 * 1024) { //scale down images larger than 1 MB to prevent memory problems
                    Ln.d("fc_tmp", "SCUserImageResultHandler.rotateImage() - scaling large image...");
                    bitmap = BitmapExtra.createScaledBitmapFromFile(imagePath, 1024, 1024);
                } else {
                    bitmap = BitmapExtra.loadBitmap(imagePath);
                }

                Ln.d("fc_tmp", "SCUserImageResultHandler.rotateImage() -  rotating image...");
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // Filtering is on. A rotation of 90 or 270 swaps the width and height; for
                // example, a 1024 by 768 bitmap becomes 768 by 1024.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The source is recycled as soon as the rotated copy exists, so two full bitmaps
                // are not held while the file is written.
                bitmap.recycle();

                String outputDir = MediaUtil.getMediaPath(SCDownloadType.UserImage, ".c2call_tmp_user_picture_crop.png");
                                        
                Ln.d("fc_tmp", "SCUserImageResultHandler.rotateImage() -  rotating image... path: %s", outputDir);
                File outputFile = new File(outputDir);                    
                BufferedOutputStream bos = new java.io.BufferedOutputStream(new FileOutputStream(outputFile));
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, bos);                                                
                rotated.recycle();
                bos.close();
                
                imagePath = outputDir;
            }                
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return imagePath;
    }
    
    /**
     * Ignores the result Intent. It prefers the path stored under GlobalDepot.KEY_LAST_PHOTO. If
     * that is empty, it queries external MediaStore images sorted by _ID descending and takes the
     * first row, the highest id, as the newest photo.
     */
    private void handleTakePhoto(Activity activity, Fragment fragment, Intent data) {
        String uri = null;
                
        uri = (String) GlobalDepot.get(GlobalDepot.KEY_LAST_PHOTO);            
        if (StringUtils.isEmpty(uri)) {
            String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
            Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
            if (cursor.moveToFirst()) {
                int pictureId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                uri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                Ln.d("fc_tmp", "getLastImageId::id " + pictureId);
                Ln.d("fc_tmp", "getLastImageId::path " + uri);
            } else {
                uri = null;
            }
        }

        Ln.d("fc_tmp", "SCUserImageResultHandler: handleTakePhoto: %s", uri);                      
        uri = rotateImage(activity, fragment, uri);                   
        Ln.d("fc_tmp", "SCUserImageResultHandler: handleTakePhoto (rotated): %s", uri);                      

        forwardToCrop(activity, fragment, uri);
    }
    
    /**
     * Launches the crop with CROP_IMAGE, so its result comes back through onActivityResult to
     * handleCropPhoto.
     */
    private void forwardToCrop(Activity activity, Fragment fragment, String imagePath) {
        File file = new File(imagePath);            
        Intent intent = onGenerateCropIntent(activity, file);
        
        startActivityForResult(activity, fragment, intent, CROP_IMAGE);
    }

    protected Intent onGenerateCropIntent(Context context, File imageFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
        intent.putExtra("crop", Boolean.toString(_doCrop));
        intent.putExtra("outputX", _cropWidth);
        intent.putExtra("outputY", _cropHeight);
        intent.putExtra("aspectX", _cropAspectX);
        intent.putExtra("aspectY", _cropAspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);    
        return intent;
    }
}
