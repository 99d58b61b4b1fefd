/*
 * Hosts the nearby-dynamic feed fragment and lets the user photograph something to publish. A
 * camera tap on the action bar passes a city check and a login check, then runs the runtime CAMERA
 * permission flow. That flow either launches the system camera or sends the user to the app's
 * settings page. The camera writes to one fixed file; on a successful result that file is
 * compressed on a background thread and the returned path is handed to ShareFriendActivity.
 * cameraPermissionRequested is the only state carried between calls, and it decides whether a
 * denied permission is asked for again or redirected to settings.
 */
package com.brinelio.hotelmobile._activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._fragment.dynamic.NearbyDynamicFragment;
import com.brinelio.hotelmobile._fragment.main.NewHomePageFragment;
import com.brinelio.hotelmobile._utils.LogCat;
import com.brinelio.hotelmobile.bean.ConfigItem;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.utils.IOUtil;
import com.brinelio.hotelmobile.utils.ImagetUtils;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.utils.ToastUtils;

import java.io.File;

public class MomentDynamicActivity extends BaseActionBarActivity{
    /**
     * Links the requestPermissions call in startCamera to the check in onRequestPermissionsResult.
     */
    private final int CAMERA_REQUEST_CODE = 130;
    /**
     * Set just before a permission request; combined with a false rationale it marks a denial the
     * user asked not to be repeated.
     */
    private boolean cameraPermissionRequested;
    private static final int REQUEST_PORTRAIT_CAMERA = 3;
    /**
     * Every capture overwrites this single file, which onPortraitCamera reads back after the
     * camera returns.
     */
    private static final String CAMERA_FILE_PATH = Constants.CAMERA_PATH + "myPhoto.jpg";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle(R.string.str_nearby_dynamic);
        setActionbarRightDrawable(R.drawable.camera, "camera");

        // Adding only when the container is empty avoids stacking a second feed fragment when the
        // activity is recreated with its saved fragments.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            NearbyDynamicFragment nearbyFragment = new NearbyDynamicFragment();
            getSupportFragmentManager().beginTransaction() .add(R.id.fragment_container,
                    nearbyFragment).commitAllowingStateLoss();
        }

    }

    @Override
    protected void onActionbarRightClick(View view) {
        // Only the icon tagged "camera" in initView is handled; other right-side clicks do
        // nothing.
        if ("camera".equals(view.getTag())) {
            ConfigItem theConfigItem = NewHomePageFragment.configItem;
            String city = HotelApplication.getInstance().getCity();
            // Posting is blocked only when both cities are known and the current city does not
            // contain the configured one as a substring, e.g. "Shanghai City" contains "Shanghai"
            // and passes. A null config or any empty city skips the check.
            if (!TextUtils.isEmpty(city) && theConfigItem != null && !TextUtils.isEmpty(theConfigItem.city) &&
                    !city.contains(theConfigItem.city)) {
                SnackbarUtil.show(this, ivActionbarRight, getString(R.string.str_tips_title),
                        String.format(getString(R.string.str_publish_dynamic_tips), theConfigItem.city));
            } else {
                // The camera flow starts only when checkLogin returns true.
                if (HotelApplication.getInstance().checkLogin(this)) {
                    startCamera();
                }

            }

        }
    }

    private void startCamera() {
        //分情况分析Android6.0之后的动态权限处理。
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //self 不具有权限，去申请权限
                // B:已申请过且 shouldShowRequestPermissionRationale() 为 false，即 never ask again（不再询问/提示） 功能被选中
                if (!this.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && cameraPermissionRequested) {
                    showMessageOKCancel(getResources().getString(R.string.str_camera_msg), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogCat.i("MainActivity", "申请CAMERA权限B");
                            Toast.makeText(MomentDynamicActivity.this, R.string.str_camera_can_not_use, Toast.LENGTH_SHORT).show();
                            goAppDetailSettingIntent();
                        }
                    });
                } else {
                    // Reached on the first request or after a denial that still allows asking; the grant
                    // result comes back under CAMERA_REQUEST_CODE.
                    cameraPermissionRequested = true;
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);

                }
            } else {
                // Camera
                photograph();
            }
        } else {
            photograph();
        }
    }

    private void photograph() {
        LogCat.i("MainActivity", "photograph");
        // Both external storage and the camera directory must be available before the camera is
        // launched; otherwise a toast reports the card unusable.
        if (MainActivity.haveSdCard() && IOUtil.createCameraPath()) {
            Uri uri = Uri.fromFile(new File(CAMERA_FILE_PATH));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_PORTRAIT_CAMERA);
        } else {
            showToast(R.string.str_sdcard_can_not_use);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture returns here, so the file at CAMERA_FILE_PATH is not read
        // for that attempt.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PORTRAIT_CAMERA:
                // Camera
                onPortraitCamera();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the single CAMERA permission is requested, so grantResults[0] is its result; an
        // empty array, which an interrupted request yields, is ignored.
        if (requestCode != CAMERA_REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            photograph();
        } else if (Build.VERSION.SDK_INT >= 23 && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            // A denial with the rationale now false means the user chose not to be asked again;
            // because cameraPermissionRequested is already true, startCamera lands in the settings
            // dialog. A denial that can still be asked again does nothing until the next tap.
            startCamera();
        }
    }

    /**
     * 拍照
     */
    private void onPortraitCamera() {
        try {
            File imgFile = new File(CAMERA_FILE_PATH);
            // length() is 0 both for a missing file and for an empty one, so either case means the
            // camera wrote nothing and no compression starts.
            if (imgFile == null || imgFile.length() <= 0) {
                LogCat.i("MainActivity", "file == null");
                return;
            }

            zoomImage(imgFile);// 用于压缩图片
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 压缩图片
     */
    private void zoomImage(File file) {
        // Storage is checked again here because this runs on return from the camera, after the
        // check in photograph.
        if (!MainActivity.haveSdCard()) {
            showToast(R.string.str_sdcard_can_not_use);
            return;
        }

        File cacheDir = new File(Constants.CAMERA_PATH);
        if (cacheDir == null || file == null) {
            return;
        }

        final String cachePath = cacheDir.getAbsolutePath();
        // Compression runs off the main thread; bitmapCompress receives the output directory and
        // the source path, and its return value is treated as the compressed file's path.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                return ImagetUtils.bitmapCompress(cachePath, file.getAbsolutePath());
            }

            @Override
            protected void onPostExecute(Object result) {
                try {
                    // A null result still passes this cast and reaches ShareFriendActivity as a
                    // null "path" extra; a non-String result throws and ends in the error toast.
                    String path = (String) result;
                    Intent intent = new Intent(MomentDynamicActivity.this, ShareFriendActivity.class);
                    intent.putExtra("path", path);
                    startActivity(intent);

                } catch (Exception e) {
                    ToastUtils.showMsg(MomentDynamicActivity.this, "Error:" + e.getMessage());
                    e.printStackTrace();
                }

            }
        }.execute();


    }

    private void goAppDetailSettingIntent() {
        Toast.makeText(this, R.string.str_camera_msg, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above open the standard app-details screen for this package; API 8 and below
        // use the older InstalledAppDetails component with the package name passed as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        // The intent may not resolve to any settings activity, so the failure is caught and
        // reported with a toast.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.str_camera_can_not_go, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The positive button uses the settings label and runs okListener; cancel only dismisses the
     * dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        alertDialogBuilder.setMessage(message).setPositiveButton(R.string.string_bt_setting, okListener)
                .setNegativeButton(R.string.str_bt_cancel, null).create().show();
    }
}
