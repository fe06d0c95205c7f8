/*
 * Activity that returns a 256x256 square PNG, taken either with the camera or from the gallery, to
 * GameJNILib.OnTakePhotoFinish. Which path onCreate takes depends on the static selectFunc, which
 * setSelectProperty sets before the activity starts. The camera path captures into a timestamped
 * file under the public Pictures/MyCameraApp folder and then crops it (clipPhoto). The gallery
 * path turns the chosen item into a file Uri and crops that (clipNewPhoto). Both crops write a new
 * file whose Uri is kept in the static fileUri; onActivityResult moves each step on by request
 * code, and a cancel closes the activity without calling back.
 */
package com.melmemex.icefire;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CameraActivity extends Activity
{

    // Activity request codes
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    /**
     * The three request codes (100, 200, 300) tell onActivityResult whether a result came from the
     * camera, the gallery pick or the crop.
     */
    private static final int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 200;

    private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 300;

    /**
     * Passed to getOutputMediaFile to choose the IMG_/.png or VID_/.mp4 name. Any other value
     * makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * 拍摄照片
     */
    public static final int TAKEPICTURE = 1;

    /**
     * 相册选取照片
     */
    public static final int TAKEPHOTO = 2;

    // directory name to store captured images and videos
    private static final String IMAGE_DIRECTORY_NAME = "MyCameraApp";

     /**
      * Static so that the same value is seen across the capture, crop and finish steps. It holds
      * the capture target first, and then the crop output that onClipPhotoFinished reports.
      */
     private static  Uri fileUri; // file url to store image/video

    /**
     * Read once in onCreate. A value other than TAKEPICTURE or TAKEPHOTO starts nothing.
     */
    private static int selectFunc = TAKEPICTURE; //1:take picture; 2:select photo from gallery

    private static final String LOG_TAG = "bxzw_Camera";
    /**
     * 裁剪从相册选取的照片
     */
    @SuppressLint("SimpleDateFormat")
    private void clipNewPhoto(Uri imageUri) {
        // The crop asks for a 1:1 frame scaled to 256x256 PNG. Because return-data is false, the
        // result is written to EXTRA_OUTPUT instead of coming back in the Intent.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(imageUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1); // 裁剪框比例
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 256); // 输出图片大小
        cropIntent.putExtra("outputY", 256);
        cropIntent.putExtra("outputFormat", "PNG");
        cropIntent.putExtra("noFaceDetection", true); // 关闭人脸识别
        cropIntent.putExtra("return-data", false);
        // A fresh timestamped file becomes the crop output. Since the name has one-second
        // resolution, two calls in the same second get the same name.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cropIntent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        // Closes any activity still running for the gallery request before the crop result comes
        // back.
        finishActivity(CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
    }
    /**
     * 裁剪拍摄的照片
     */
    private void clipPhoto(Uri imageUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // The source is fileUri, the file the camera wrote, not imageUri. This must be read before
        // the next reassignment replaces fileUri with the crop output.
        cropIntent.setDataAndType(fileUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1); // 裁剪框比例
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 256); // 输出图片大小
        cropIntent.putExtra("outputY", 256);
        cropIntent.putExtra("outputFormat", "PNG");
        cropIntent.putExtra("noFaceDetection", true); // 关闭人脸识别
        cropIntent.putExtra("return-data", false);

        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(cropIntent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        // Closes any activity still running for the camera request.
        finishActivity(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Returning image / video
     */
    private static File getOutputMediaFile(int type)
    {
        File mediaStorageDir = null;
        try
        {
            // Builds the MyCameraApp folder under the public Pictures folder. It is created with
            // mkdirs if missing, and if that fails the method returns null.
            mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                    IMAGE_DIRECTORY_NAME);
            Log.d(LOG_TAG, "Successfully created mediaStorageDir: " + mediaStorageDir);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error in Creating mediaStorageDir: " + mediaStorageDir);
        }

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists())
        {
            if (!mediaStorageDir.mkdirs())
            {
                Log.d(LOG_TAG, "failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");
                return null;
            }
        }


        // The pattern gives eight date digits, an underscore and six time digits, so a name looks
        // like IMG_<8 digits>_<6 digits>.png.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE)
        {

            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".png");
        }
        else if (type == MEDIA_TYPE_VIDEO)
        {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        }
        else
        {
            return null;
        }

        return mediaFile;
    }

    /**
     * Creating file uri to store image/video
     */
     private static Uri getOutputMediaFileUri(int type)
     {
         return Uri.fromFile(getOutputMediaFile(type));
     }
    /**
     * 在裁剪结束的地方执行回调函数
     */
    private void onClipPhotoFinished(int requestCode, Intent data){
        // Runs on GameApp.mView's queue. fileUri is read when the runnable runs, which gives the
        // crop output path set just before the crop started.
        GameApp.mView.queueEvent(new Runnable(){
            public void run() {
                GameJNILib.OnTakePhotoFinish(fileUri.getPath());
            }
        });
        this.finish();
    }
    
    /**
     * Must be called before the activity is started, because onCreate reads the value only once.
     */
    public static void setSelectProperty(int select)
    {
    	selectFunc = select;
    }

    /**
     * Receiving activity result method will be called after closing the camera
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);


        // Each request code is checked in its own if, and at most one matches.
        Log.d(LOG_TAG, "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + imageReturnedIntent);

        // capture picture
        if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode)
        {
            Log.d(LOG_TAG, "CAPTURE_IMAGE");
            if (Activity.RESULT_OK == resultCode)
            {
                Log.d(LOG_TAG, "RESULT_OK");
                // Both branches crop the same file, because clipPhoto reads the capture target
                // from fileUri whether or not the camera returned data.
                if (null != imageReturnedIntent) {
                    Log.d(LOG_TAG, "data is NOT null, file on default position.");
                    clipPhoto(fileUri);
                }
                else
                {
                    Log.d(LOG_TAG, "data IS null, file saved on target position.");
                    clipPhoto(fileUri);
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                // user cancelled Image capture
                this.finish();
            }
            else
            {
                // failed to capture image
                Toast.makeText(CameraActivity.this, "Image capture failed!", Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
        if(CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode)
        {
            // Any crop result other than RESULT_OK closes the activity without calling
            // OnTakePhotoFinish.
            if(resultCode == Activity.RESULT_OK)
            {
                onClipPhotoFinished(CROP_IMAGE_ACTIVITY_REQUEST_CODE, imageReturnedIntent);
            }
            else{
                this.finish();
            }

        }

        if(CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE == requestCode)
        {
            //....选择照片以后的处理
            Log.d(LOG_TAG, "CAPTURE_VIDEO");
            if (resultCode == Activity.RESULT_OK) {
                try
                {
                    // The gallery item comes from the Intent's data, or else from the "src_uri"
                    // extra string.
                    Uri originalUri = imageReturnedIntent.getData();
                    if (null == originalUri) {
                        Bundle bundle = imageReturnedIntent.getExtras();
                        String uri = bundle.getString("src_uri");
                        if (null == uri) {
                            Toast.makeText(CameraActivity.this, "Image capture failed!", Toast.LENGTH_LONG).show();
                            this.finish();
                        } else {
                            originalUri = Uri.parse(uri);
                        }
                    }

                    // A file Uri is cropped as it is. Other Uris are resolved to a file path
                    // through the MediaStore DATA column of the first row.
                    if(originalUri.getScheme().equals("file"))
                    {
                        clipNewPhoto(originalUri);
                    }
                    else
                    {
                        String[] projection = { MediaStore.Images.Media.DATA };
                        Cursor cursor = this.getContentResolver().query(originalUri, projection, null, null, null);
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String picPath = cursor.getString(columnIndex);
                        cursor.close();

                        clipNewPhoto(Uri.fromFile(new File(picPath)));
                    }
                }
                catch (Exception ex)
                {
                    // Any exception in this step, such as a null Intent, a missing column or an
                    // empty cursor, is logged and closes the activity.
                    Log.e(LOG_TAG, ex.toString());
                    this.finish();
                }
            }
            else
            {
                // Only RESULT_CANCELED closes the activity here. Other non-OK codes do nothing.
                if (resultCode == RESULT_CANCELED)
                {
                    this.finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Open camera, take photo, return photo uri
        if(selectFunc == TAKEPICTURE){
            takePicture();
        } else if(selectFunc == TAKEPHOTO){
            takePhoto();
        }
    }
    
    public void saveBitmapToLocality(){
        new File("/sdcard/aaaaaa/", "asdf");
    }

    /**
     * Take photo method
     */
    public void takePhoto()
    {
        // Get Selected Picture from Gallery
        Log.d(LOG_TAG, "Take Photo Button Click");
        // Opens the gallery picker for images. The crop step later sets its own 1:1, 256x256
        // extras.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setType("image/*");
        
        pickIntent.putExtra("aspectX", 5);          
        pickIntent.putExtra("aspectY", 4);          
        pickIntent.putExtra("outputX", 256);          
        pickIntent.putExtra("outputY", 256);          
        pickIntent.putExtra("return-data", false);
         
        startActivityForResult(pickIntent, CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Take picture method
     */
    public void takePicture()
    {
        Log.d(LOG_TAG, "Take Picture Button Click");
        // capture picture
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // start the image capture Intent; with no picture folder to capture into, as on a cancel
        File mediaFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (mediaFile == null) {
            this.finish();
            return;
        }
         // Stored before launch so that the CAPTURE_IMAGE result can crop this file through
         // clipPhoto.
         fileUri = Uri.fromFile(mediaFile);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(captureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }
}
