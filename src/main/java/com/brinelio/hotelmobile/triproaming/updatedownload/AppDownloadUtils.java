/*
 * Checks a remote version against the installed one and, when it is newer, runs the update flow:
 * an update dialog, a DownloadManager download of the APK into the public Downloads folder, a
 * progress loop and the install step. Before enqueueing, checkHasDownLoad looks for an earlier
 * matching download so a finished file is installed instead of fetched again. Progress is polled
 * every REFRESH_PROGRESS_TIME ms through the handler, which re-posts until the download leaves the
 * pending or running state, and each value goes to the update dialog and the optional progress
 * listener. Installing goes through checkIsAndroidO, which on API 26 and up may hand the file path
 * to an EventBus subscriber instead.
 */
package com.brinelio.hotelmobile.triproaming.updatedownload;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.downloadtools.DownloadInfo;
import com.brinelio.hotelmobile.downloadtools.DownloadManagerHelp;
import com.brinelio.hotelmobile.triproaming.event.CommonEvent;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AppDownloadUtils {

    /**
     * Must be an Activity because downloadApkFile uses it to request a runtime permission.
     */
    private Activity mContext;
    /**
     * Set by showUpdateDialog and updated by refreshDownloadProgress; stays null when only
     * showDownLoadDialog is used, so no progress is drawn then.
     */
    private CommonUpdateDialog dialog;
    private DownloadManager downloadManager;
    /**
     * Both are rebuilt on each download attempt; refreshDownloadProgress returns early while the
     * helper is still null.
     */
    private DownloadManagerHelp downloadManagerHelp;
    private static final int REFRESH_PROGRESS_TIME = 700;
    /**
     * What code of the self-posted progress message; its obj carries the download id.
     */
    private static final int DOWNLOAD_PROGRESS = 66;

    public AppDownloadUtils(Activity context) {
        mContext = context;
    }


    /**
     * 检测是否更新
     * 检测规则是：远程版本号 >本地版本号 ，则更新
     */
    public static boolean checkNeedUpdate(Context context, String remoteVersion) {
        // Versions are compared as three-digit numbers: dots removed, two zeros appended, first
        // three digits kept. For example local 1.2 becomes 12, then 1200, then 120; remote 1.3.1
        // becomes 131, then 13100, then 131; and 120 < 131 means an update is needed.
        String localVersion = AppUtils.getVerName(context);
        try {
            localVersion = new String(localVersion.replace(".", "") + "00");
            localVersion = localVersion.substring(0, 3);
            int localVersionInt = Integer.valueOf(localVersion);
            remoteVersion = new String(remoteVersion.replace(".",
                    "") + "00");
            remoteVersion = remoteVersion.substring(0, 3);
            int remoteVersionInt = Integer.valueOf(remoteVersion);
            return localVersionInt < remoteVersionInt;

        } catch (Exception e) {
            // A null, empty or non-numeric version throws inside the try and ends here, so the
            // result is false.
            e.printStackTrace();
        }
        return false;
    }


    /**
     * isForce uses the string "1" for a mandatory update; isNeedShowIfLatest asks for a toast when
     * no update is found.
     */
    public void checkUpdate(String version, String downloadURL,
                            String isForce, boolean isNeedShowIfLatest) {
        if (checkNeedUpdate(mContext, version)) {
            // 开始更新版本
            showUpdateDialog(downloadURL, isForce);
        } else if (isNeedShowIfLatest) {
            Toast.makeText(mContext.getApplicationContext(),
                    mContext.getString(R.string.str_version_is_latest),
                    Toast.LENGTH_SHORT).show();
        }
    }


    // 确认才下载的框
    public void showDownLoadDialog(String title, String message, final String downloadUrl) {
        // Confirming looks up an earlier download of this URL: none starts a new one, a successful
        // one goes to install, and a running one is left alone; no progress polling is started on
        // this path.
        new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom)).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.str_bt_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadManager = (DownloadManager) mContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                        downloadManagerHelp = new DownloadManagerHelp(downloadManager);
                        DownloadInfo info = checkHasDownLoad(downloadManagerHelp, downloadUrl);
                        if (info == null) {
                            downloadApkFile(downloadUrl);
                        } else {
                            if (info.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                                checkIsAndroidO(info);
                            }
                        }

                    }
                }).setNegativeButton(R.string.str_bt_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    public void showUpdateDialog(final String downloadUrl, final String isForce) {
        // Kept in the field so refreshDownloadProgress can write progress and button text into it.
        dialog = new CommonUpdateDialog(mContext).builder();
        if ("1".equals(isForce)) {
            dialog.setMandatoryDialog();
        } else {
            dialog.setNormalDialog();
        }
        dialog.setOnUpdateClickListener(new CommonUpdateDialog.OnUpdateClickListener() {
            @Override
            public void onConfirmClick() {
                if (isGooglePlay()) {
                    return;
                }
                // 点击更新后马上下载文件
                downloadApk(downloadUrl, isForce);
                // A mandatory dialog stays open so it can show progress and the install text; a
                // normal one is closed once the download has been started.
                if ("1".equals(isForce)) {
                    // 强制更新
                } else {
                    // 普通更新
                    dialog.dismiss();

                }

            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    /**
     * 下载更新（普通和强制更新的时候使用）
     */
    public void downloadApk(final String downloadUrl, String isForce) {
        // Same lookup as the confirm dialog, but a new download here also starts progress polling;
        // downloadApkFile returns -1 when nothing was enqueued, which refreshDownloadProgress
        // ignores.
        downloadManager = (DownloadManager) mContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerHelp = new DownloadManagerHelp(downloadManager);
        DownloadInfo info = checkHasDownLoad(downloadManagerHelp, downloadUrl);
        if (info == null) {
            long downloadId = downloadApkFile(downloadUrl);
            if ("1".equals(isForce)) {
                refreshDownloadProgress(downloadId);
            } else {
                Toast.makeText(mContext, "正在下载中", Toast.LENGTH_SHORT).show();
                refreshDownloadProgress(downloadId);
            }
        } else {
            if (info.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                checkIsAndroidO(info);
            }
        }
    }

    /**
     * 通知跟新 进度条
     *
     * @param id
     */
    private void refreshDownloadProgress(long id) {
        // This also keeps the loop from starting when no download was enqueued and the id is -1.
        if (downloadManagerHelp == null || id < 0) return;
        // Index 0 is read as the bytes so far, 1 as the total bytes and 2 as the DownloadManager
        // status.
        int[] bytesAndStatus = downloadManagerHelp.getBytesAndStatus(id);
        int downloadedBytes, currentProgress, status;
        double total;
        downloadedBytes = bytesAndStatus[0];
        // total is a double so the division below keeps its fraction: 350 of 1000 bytes gives
        // 0.35, times 100, cast to 35.
        total = bytesAndStatus[1];
        status = bytesAndStatus[2];
        // 计算下载进度
        currentProgress = (int) ((downloadedBytes / total) * 100);
        boolean isRunning = false;
        if ((status == DownloadManager.STATUS_PENDING) || (status == DownloadManager.STATUS_RUNNING)) {
            // 下载中
            isRunning = true;
            // The byte count can reach the total before the status changes; that case is shown as
            // finished at 100 and stops polling.
            if (total >= 0 && downloadedBytes >= total) {
                // 下载完成
                isRunning = false;
                currentProgress = 100;
                if (dialog != null) {
                    dialog.setProgress(currentProgress);
                    dialog.setPositiveButtonText(mContext.getString(R.string.str_install_imm));
                }

            } else {
                if (dialog != null) {
                    dialog.setProgress(currentProgress);
                    dialog.setPositiveButtonText(mContext.getString(R.string.str_updating_progress, currentProgress));
                }
            }

        } else {
            // Any status other than pending or running is shown as complete with the install text
            // and ends the polling.
            isRunning = false;
            currentProgress = 100;
            if (dialog != null) {
                dialog.setProgress(currentProgress);
                dialog.setPositiveButtonText(mContext.getString(R.string.str_install_imm));
            }
        }

        // The listener gets the same value as the dialog on every poll, including the final 100.
        if (onDownloadProgressListener != null) {
            onDownloadProgressListener.onDownloadProgressUpdate(currentProgress);
        }

        // 下载中，定时刷新进度条
        if (isRunning) {
            Message msg = handler.obtainMessage();
            msg.what = DOWNLOAD_PROGRESS;
            msg.obj = id;
            handler.sendMessageDelayed(msg, REFRESH_PROGRESS_TIME);
        }

    }

    /**
     * Uses the looper of the thread that built this object; each DOWNLOAD_PROGRESS message
     * triggers one more poll for the id held in obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_PROGRESS) {
                refreshDownloadProgress((long) msg.obj);
            }
        }
    };

    private DownloadInfo checkHasDownLoad(DownloadManagerHelp downloadManagerHelp, String downloadUrl) {
        // Only downloads listed under the app name are searched, which is the title
        // downloadApkFile gives its requests.
        ArrayList<DownloadInfo> downloadInfos = downloadManagerHelp.getAllDownloadInfo(mContext.getString(R.string.app_name));
        if (downloadInfos == null)
            return null;
        for (DownloadInfo downloadInfo : downloadInfos) {
            // 这次下载的vs已经下载了的任务
            boolean isCompleted = true;
            // The incoming URL is encoded the same way as when it was enqueued, so it can match
            // the stored one.
            isCompleted = downloadInfo.getDownloadUrl().equals(encodeGB(downloadUrl));
            String filePath = downloadInfo.getFilePath();
            boolean isFileExist = true;
            if (TextUtils.isEmpty(filePath)){
                continue;
            }
            File file = new File(filePath);
            isFileExist = file.exists();
            boolean isDownloading = false;
            boolean isDownloadSuccess = false;
            isDownloadSuccess = downloadInfo.getStatus() == DownloadManager.STATUS_SUCCESSFUL;
            isDownloading = downloadInfo.getStatus() == DownloadManager.STATUS_RUNNING;
            // The first entry with a matching URL, an existing file and a successful or running
            // status wins; paused, pending or failed entries never match.
            if (isCompleted && isFileExist && (isDownloadSuccess || isDownloading)) {
                return downloadInfo;
            }
        }

        return null;
    }

    private long downloadApkFile(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            // Without storage permission the request is fired with request code 77 and -1 is
            // returned, so nothing is enqueued.
            int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, R.string.str_write_storage_permission, Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 77);
                return -1;
            }
            // The file name is the last path segment of the raw URL, for example .../app v2.apk
            // gives app v2.apk.
            String installFileName = getApkFileName(downloadUrl);
            try {
                String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                File installFile = new File(downloadPath, installFileName);
                // An old file with that name is removed first so the new download can use the same
                // path; a failure here is logged and ignored.
                if (installFile.exists()) {
                    installFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri uri = Uri.parse(encodeGB(downloadUrl));
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, installFileName);
            // This title is what checkHasDownLoad later filters on.
            request.setTitle(mContext.getString(R.string.app_name));
            request.setDescription("正在下载应用");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long downloadId = downloadManager.enqueue(request);
            return downloadId;
        } else {
            Toast.makeText(mContext, "暂无应用链接下载", Toast.LENGTH_SHORT).show();
        }
        return -1;
    }


    /**
     * 将汉字组成的字符串替换成URLencoder.encode（）
     *
     * @param url 下载链接
     * @return 编码后的链接
     */
    public String encodeGB(String url) {
        // 按 / 拆分为字符串数组
        String[] strArray = url.split("/");
        // 遍历字符串数组
        for (int i = 1; i < strArray.length; i++) {
            try {
                // 转换
                strArray[i] = URLEncoder.encode(strArray[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 拼接。
            strArray[0] = strArray[0] + "/" + strArray[i];
        }
        // URLEncoder writes spaces as +, and they are swapped for %20 here.
        strArray[0] = strArray[0].replaceAll("\\+", "%20");
        return strArray[0];
    }

    private String getApkFileName(String downloadUrl) {
        // 获取当前文件名
        int index = downloadUrl.lastIndexOf("/");
        // A URL without a slash is used whole as the file name.
        if (index >= 0) {
            downloadUrl = downloadUrl.substring(++index);
        }
        return downloadUrl;
    }

    private void checkIsAndroidO(DownloadInfo info) {
        // From API 26, installing needs the app's permission to install unknown apps.
        if (Build.VERSION.SDK_INT >= 26) {
            if (mContext.getPackageManager().canRequestPackageInstalls()) {
                AppUtils.installApk(mContext, new File(info.getFilePath()));
            } else {
                // Without that permission, the update_TAG preference is cleared and the file path
                // is posted in a request_install_app event for a subscriber to handle.
                PreferencesUtils.putString(mContext, "update_TAG", "");
                CommonEvent commonEvent = new CommonEvent("request_install_app");
                commonEvent.setDownloadFilePath(info.getFilePath());
                EventBus.getDefault().post(commonEvent);
            }
        } else {
            AppUtils.installApk(mContext, new File(info.getFilePath()));
        }
    }


    private void showDialog(String title, String msg, String positiveButtonText,
                            String negativeButtonText, boolean cancleable,
                            DialogInterface.OnClickListener positiveClicklistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveButtonText, positiveClicklistener);
        if (negativeButtonText != null) {
            DialogInterface.OnClickListener negativeClicklistener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            builder.setNegativeButton(negativeButtonText, negativeClicklistener);
        }
        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancleable);
        dialog.show();
    }

    public interface OnDownloadProgressListener {
        void onDownloadProgressUpdate(int progress);
    }

    /**
     * Optional; when set, it receives every progress value from refreshDownloadProgress.
     */
    private OnDownloadProgressListener onDownloadProgressListener;

    public OnDownloadProgressListener getOnDownloadProgressListener() {
        return onDownloadProgressListener;
    }

    public void setOnDownloadProgressListener(OnDownloadProgressListener onDownloadProgressListener) {
        this.onDownloadProgressListener = onDownloadProgressListener;
    }


    // google play 包名
    final String PACKAGE_GOOGLEPLAY = "com.android.vending";

    public boolean isGooglePlay() {
        return false;
    }

}
