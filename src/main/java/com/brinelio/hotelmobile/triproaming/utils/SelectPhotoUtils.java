/*
 * Lets an Activity get an image file from the gallery or the camera, with an optional square crop.
 * The select and take methods launch another app with a request code; the Activity passes each
 * onActivityResult to handleActivityResult, which maps that code back to a File. For crop requests
 * the first result launches the cropper and returns null, and the cropped file arrives with the
 * following result. The camera and crop output locations are kept in fields between launch and
 * result, so the same instance must handle the result its own launch produced.
 */
package com.brinelio.hotelmobile.triproaming.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 拍照上传图片
 */
public class SelectPhotoUtils {
    private final String IMAGE_FOLDER = "img";// 文件夹名称
    private Activity mActivity;
    private String mImgPath;

    /**
     * handleActivityResult switches on these codes, so they must not collide with other request
     * codes used by the host Activity.
     */
    private static final int REQUESTCODE_ALBUM = 6;
    private static final int REQUESTCODE_CAMERA = 7;
    private static final int REQUESTCODE_ALBUM_CROP = 8;
    private static final int REQUESTCODE_CAMERA_CROP = 9;
    private static final int REQUESTCODE_CROP_IMAGE = 10;//裁剪后
    /**
     * Width and height in pixels asked of the cropper.
     */
    private static final int CROP_SIZE = 600;//裁剪大小,正方形

    private Uri mCameraOutputUri;//相机拍摄后文件
    private Uri mCropOutputUri;//裁剪保存后文件
    private File mCameraOutputFile;//相机拍摄后文件


    public SelectPhotoUtils(Activity ac) {
        mActivity = ac;
        // Captured and cropped images go under the app's private files directory, in an img
        // subfolder created here if missing.
        mImgPath = mActivity.getFilesDir().getAbsolutePath() + File.separator + IMAGE_FOLDER;
        File folder = new File(mImgPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * 选择图片-从相册获取(根据是否裁剪选择请求码)
     *
     * @param crop true：进行裁剪
     */
    public void selectPhotoFromAlbum(boolean crop) {
        // Without the permission nothing launches; the call must be repeated once the user grants
        // it, since this class does not handle the permission result.
        if (hasAlbumPermission()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, crop ? REQUESTCODE_ALBUM_CROP : REQUESTCODE_ALBUM);
        }
    }

    /**
     * 选择图片-相机
     *
     * @param crop true：进行裁剪
     */
    public void takePhotoFromCamera(boolean crop) {
        if (hasCameraPermission()) {
            // The timestamp name gives each capture its own file, and the field keeps it for the
            // camera result, which carries no data.
            mCameraOutputFile = new File(String.valueOf(mImgPath), System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // This authority must match the FileProvider declared for the app; it is the same
                // string getFileProviderName returns.
                mCameraOutputUri = FileProvider.getUriForFile(mActivity.getApplicationContext(), mActivity.getPackageName() + ".fileprovider", mCameraOutputFile);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                mCameraOutputUri = Uri.fromFile(mCameraOutputFile);
            }
            //  拍照后保存照片的Uri路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraOutputUri);
            mActivity.startActivityForResult(intent, crop ? REQUESTCODE_CAMERA_CROP : REQUESTCODE_CAMERA);
        }
    }


    /**
     * activity的 onActivityResult 中调用此方法
     */
    public File handleActivityResult(int requestCode, int resultCode, Intent data) {
        //  只处理返回码为OK的结果
        if (resultCode == Activity.RESULT_OK) {
            // A null return means cancelled, missing data, or that a crop was just launched and
            // the file will come with REQUESTCODE_CROP_IMAGE.
            switch (requestCode) {
                case REQUESTCODE_ALBUM:
                    if (data != null && data.getData() != null) {
                        return getFileWithUri(data.getData(), mActivity);
                    }
                    break;
                case REQUESTCODE_CAMERA:
                    // The camera writes to the Uri given at launch, so the file existing is the
                    // success check.
                    if (mCameraOutputFile != null && mCameraOutputFile.exists()) {
                        return mCameraOutputFile;
                    }
                    break;
                case REQUESTCODE_CAMERA_CROP:
                    if (mCameraOutputUri != null) {
                        // Crop steps return null here; the file comes back with the crop result.
                        imageCrop(mCameraOutputUri);
                    }
                    break;
                case REQUESTCODE_ALBUM_CROP:
                    if (data != null && data.getData() != null) {
                        imageCrop(data.getData());
                    }
                    break;
                case REQUESTCODE_CROP_IMAGE:
                    if (mCropOutputUri != null) {
                        return getFileWithUri(mCropOutputUri, mActivity);
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * 图片裁剪
     */
    private void imageCrop(Uri uri) {
        // Timestamped so a new crop does not overwrite an earlier one in the same folder.
        String cachePath = mImgPath + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(cachePath);
        // Recreated here in case the folder was removed after the constructor ran.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The cropper, another app, can't write to a file address in this app's private folder: it
        // writes through this app's FileProvider, granted below.
        mCropOutputUri = FileProvider.getUriForFile(mActivity.getApplicationContext(), getFileProviderName(mActivity), file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Lets the cropper read the source image, which may be a gallery content Uri or this app's
        // camera Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with CROP_SIZE output gives a 600 by 600 square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropOutputUri);
        // With return-data false the result is written to EXTRA_OUTPUT rather than returned as a
        // bitmap in the Intent, which is why handleActivityResult reads mCropOutputUri.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("noFaceDetection", true); // no face detection
        // The user may pick any cropper that resolves, so every matching package is granted write
        // access to the output Uri.
        for (ResolveInfo cropper : mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            mActivity.grantUriPermission(cropper.activityInfo.packageName, mCropOutputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        mActivity.startActivityForResult(intent, REQUESTCODE_CROP_IMAGE);
    }

    /**
     * 从相册选取：检查读取存储权限
     */
    private boolean hasAlbumPermission() {
        int result = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Toasts when the system says a rationale should be shown, otherwise asks for the
        // permission; both paths return false.
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(mActivity, "您已禁止读取手机存储权限，请到手机设置中开启权限", Toast.LENGTH_LONG).show();
                return false;
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 66);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 手机相机：检查相机与写入存储权限
     */
    private boolean hasCameraPermission() {
        int result = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        int result1 = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both camera and write-storage must be granted; if either is missing, the same
        // toast-or-request choice as the album check applies to both together.
        if (result != PackageManager.PERMISSION_GRANTED || result1 != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(mActivity, "您已禁止手机相机权限 或 数据写入存储权限，请到手机设置中开启权限", Toast.LENGTH_LONG).show();
                return false;
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 77);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 从uri获取files
     */
    public static File getFileWithUri(Uri uri, Activity a) {
        String realPath = null;
        String scheme = uri.getScheme();
        // Content Uris are resolved through the media DATA column; file Uris already hold the
        // path; other schemes give null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = {MediaStore.Images.Media.DATA};
            ContentResolver resolver = a.getContentResolver();
            Cursor cursor = resolver.query(uri, proj, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(proj[0]);
                    // If the provider has the DATA column, the first row's value is used; if not,
                    // a Uri from this app's own FileProvider is turned into a path by parseOwnUri.
                    if (columnIndex >= 0) {
                        if (cursor.moveToFirst()) {
                            realPath = cursor.getString(columnIndex);
                        }
                    } else if (TextUtils.equals(uri.getAuthority(), getFileProviderName(a))) {
                        realPath = parseOwnUri(a, uri);
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            realPath = uri.getPath();
        }
        // A null or empty path gives null rather than a File.
        return TextUtils.isEmpty(realPath) ? null : new File(realPath);
    }

    //FileProvider的Uri转本地Path
    public static String parseOwnUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String realPath;
        String uriAuthority = uri.getAuthority();
        String pathAuthority = getFileProviderName(context);
        if (TextUtils.equals(uriAuthority, pathAuthority)) {
            String path = uri.getPath();
            // Every "camera_photos/" in the Uri path is removed, so "/camera_photos/a.jpg" becomes
            // "/a.jpg". Uris from other authorities return their raw path.
            File oldFile = new File(path.replace("camera_photos/", ""));
            realPath = oldFile.getAbsolutePath();
        } else {
            realPath = uri.getPath();
        }
        return realPath;
    }

    /**
     * 获取 FileProvider 的名称字符串
     *
     * @return String 包名 + ".fileprovider"
     */
    public static final String getFileProviderName(Context context) {
        // Same authority string that takePhotoFromCamera builds inline.
        return context.getPackageName() + ".fileprovider";
    }

    private String decodeUrl(String urlPath) {// url解码
        // The first piece is kept as is and each later one is URL-decoded and appended after a
        // slash: "/a%20b/c" splits to "", "a%20b", "c" and returns "/a b/c". A piece that fails to
        // decode is appended unchanged.
        String[] urlParts = urlPath.split("/");
        for (int i = 1; i < urlParts.length; i++) {
            try {
                urlParts[i] = URLDecoder.decode(urlParts[i], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            urlParts[0] += "/" + urlParts[i];
        }
        return urlParts[0];
    }
}
