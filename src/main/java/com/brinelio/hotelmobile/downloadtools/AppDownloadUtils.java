/*
 * Runs an in-app update flow. It compares version strings, shows either a plain alert or a
 * CommonUpdateDialog, and on confirm either queues the APK with the system DownloadManager or
 * installs a finished copy. Both dialogs create the DownloadManager and its helper only when the
 * user confirms, and downloadApkFile and refreshDownloadProgress read those fields, so they work
 * only after a confirm. In forced mode the dialog stays open, and a Handler re-polls the download
 * every 700 ms to update the dialog's progress text. Cancelling either dialog stores today's date
 * under a shared-preferences key.
 */
package com.brinelio.hotelmobile.downloadtools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.Toast;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.DateUtil;
import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.triproaming.updatedownload.CommonUpdateDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AppDownloadUtils {
    /**
     * Public Downloads directory name, used both to create the folder and as the request
     * destination, so getFilePath and the DownloadManager point at the same place.
     */
    private final String DIR_PATH = Environment.DIRECTORY_DOWNLOADS;
    private Activity mContext;
    private DownloadManager downloadManager;
    private DownloadManagerHelp downloadManagerHelp;
    private Handler handler;
    private CommonUpdateDialog dialog;
    /**
     * Message code the handler reacts to; any other what value is ignored.
     */
    private static final int DOWNLOAD_PROGRESS = 66;
    /**
     * Delay in milliseconds between progress polls.
     */
    private static final int REFRESH_PROGRESS_TIME = 700;

    public AppDownloadUtils(Activity mContext) {
        this.mContext = mContext;
        // Created without a Looper argument, so it binds to the constructing thread's Looper; the
        // constructor must run on a thread with a Looper, and the delayed polls touch the dialog
        // on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DOWNLOAD_PROGRESS) {
                    // message.obj carries the boxed download id posted by refreshDownloadProgress,
                    // which this call polls again.
                    refreshDownloadProgress((long) message.obj);
                }
            }
        };
    }

    /**
     * 检测是否需要更新
     */
    public static boolean checkNeedUpdate(String localVersion, String serverVersion) {
        boolean hasNewVersion = false;
        try {
            // Removes the dots, pads with two zeros and keeps the first three digits, so only
            // three digits count. Example: server "2.3.1" gives "23100" then 231, and local "2.3"
            // gives "2300" then 230; 231 > 230 means an update is due. Any exception, including
            // one from a null or non-numeric version, yields false.
            Integer server = Integer.valueOf(new String(serverVersion.replace(".", "") + "00").substring(0, 3));
            Integer local = Integer.valueOf(new String(localVersion.replace(".", "") + "00").substring(0, 3));
            hasNewVersion = server > local;
        } catch (Exception exception) {
            exception.printStackTrace();
            hasNewVersion = false;
        }
        return hasNewVersion;
    }

    /**
     * Shows the update dialog when the server version is higher; otherwise it shows only a toast
     * saying the app is current.
     */
    public void checkUpdate(String localVersion, String serverVersion, String downloadUrl, String force) {
        if (checkNeedUpdate(localVersion, serverVersion)) {
            showUpdateDialog(downloadUrl, force);
        } else {
            Toast.makeText(mContext.getApplicationContext(), R.string.str_lastest_version, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示更新简要对话框
     */
    public void showDownLoadDialog(String title, String message, String downloadUrl) {
        // Uses the AlertDialogCustom theme through a wrapper. Confirm runs the same lookup as
        // showUpdateDialog but never polls progress.
        new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom)).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.str_bt_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The manager and helper go into fields because downloadApkFile reads
                        // them.
                        downloadManager = (DownloadManager) mContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                        downloadManagerHelp = new DownloadManagerHelp(downloadManager);
                        // If a matching finished file exists, it is installed directly. A matching
                        // running download returns non-null info that takes neither branch, so
                        // nothing new is queued. With no match, a fresh download starts.
                        DownloadInfo downInfo = checkHasDownLoad(downloadManagerHelp, downloadUrl);
                        if (downInfo == null) {
                            downloadApkFile(downloadUrl);
                        } else if (downInfo.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                            installApkFile(downInfo);
                        }
                    }
                }).setNegativeButton(R.string.str_bt_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击取消时，保存对话框记录的当前时间
                String date = DateUtil.getDate("yyyy-MM-dd");
                // Records the day the user declined; showUpdateDialog's cancel writes the same
                // key.
                SharedPreferencesUtils.saveString(mContext, "sp_key_update_dialog", date);
            }
        }).create().show();
    }

    public void showUpdateDialog(String downloadUrl, String force) {
        // Kept in a field so refreshDownloadProgress can update its progress bar and button.
        dialog = new CommonUpdateDialog(mContext).builder();
        // Only a force value of exactly "1" makes the dialog mandatory.
        if (!StringUtil.isEmpty(force) && "1".equals(force)) {
            dialog.setMandatoryDialog();
        } else {
            dialog.setNormalDialog();
        }
        dialog.setOnUpdateClickListener(new CommonUpdateDialog.OnUpdateClickListener() {
            @Override
            public void onConfirmClick() {
                downloadManager = (DownloadManager) mContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManagerHelp = new DownloadManagerHelp(downloadManager);
                DownloadInfo downInfo = checkHasDownLoad(downloadManagerHelp, downloadUrl);
                if (downInfo == null) {
                    long downloadId = downloadApkFile(downloadUrl);
                    // Only the forced flow polls, because only that dialog stays open to show
                    // progress. A -1 id from a failed enqueue is ignored by
                    // refreshDownloadProgress.
                    if (!TextUtils.isEmpty(force) && "1".equals(force)) {
                        refreshDownloadProgress(downloadId);
                    }
                } else if (downInfo.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                    installApkFile(downInfo);
                }

                // The non-forced dialog closes after confirm; the forced one stays open so its
                // button can show progress and then the install text.
                if (StringUtil.isEmpty(force) || !"1".equals(force)) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick() {
                //点击非强制更新的取消时,保存对话框记录的当前时间
                String date = DateUtil.getDate("yyyy-MM-dd");
                SharedPreferencesUtils.saveString(mContext, "sp_key_update_dialog", date);
            }
        });
        dialog.show();
    }

    /**
     * 刷新下载进度
     */
    private void refreshDownloadProgress(long downloadId) {
        // Does nothing when no helper exists yet or the id is negative, which covers the -1 that
        // downloadApkFile returns when it cannot queue.
        if (downloadManagerHelp != null && downloadId >= 0) {
            int[] bytesAndStatus = downloadManagerHelp.getBytesAndStatus(downloadId);
            int currentSize = bytesAndStatus[0];
            double totalSize = bytesAndStatus[1];
            int status = bytesAndStatus[2];
            // totalSize is a double, so this is floating-point division. Example: 350 of 1000
            // bytes gives 0.35, which scales to progress 35.
            int progress = (int) ((currentSize / totalSize) * 100);

            // While the download is pending or running, the method re-posts itself through the
            // handler every 700 ms. Any other status ends polling with 100 and the install label,
            // including the 0 that is left when no row is found.
            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                // Reaching the total while still running shows completion and schedules no further
                // poll.
                if (totalSize >= 0 && currentSize >= totalSize) {
                    dialog.setProgress(100);
                    dialog.setPositiveButtonText(mContext.getString(R.string.str_imm_install));
                } else {
                    dialog.setProgress(progress);
                    dialog.setPositiveButtonText(mContext.getString(R.string.str_updating) + "（" + progress + "%）");
                    Message message = handler.obtainMessage();
                    message.what = DOWNLOAD_PROGRESS;
                    message.obj = downloadId;
                    handler.sendMessageDelayed(message, REFRESH_PROGRESS_TIME);
                }
            } else {
                dialog.setProgress(100);
                dialog.setPositiveButtonText(mContext.getString(R.string.str_imm_install));
            }
        }
    }

    /**
     * 检查是否下载过
     */
    private DownloadInfo checkHasDownLoad(DownloadManagerHelp downloadManagerHelp, String downloadUrl) {
        // Only downloads whose title equals the app name, ignoring case, are considered. A null
        // list means the query returned no cursor.
        ArrayList<DownloadInfo> downloadInfoList = downloadManagerHelp.getAllDownloadInfo(mContext.getString(R.string.app_name));
        if (downloadInfoList == null) {
            return null;
        }

        for (DownloadInfo downloadInfo : downloadInfoList) {
            // Stored URIs are the encoded form given to the request, so the raw URL must be
            // encoded the same way before comparing.
            boolean hasInfo = downloadInfo.getDownloadUrl().equals(encodeGB(downloadUrl));
            File file = null;
            String filePath = downloadInfo.getFilePath();
            // Entries without a local path are skipped.
            if (com.brinelio.hotelmobile._utils.StringUtil.isBlank(filePath)) {
                continue;
            } else {
                file = new File(filePath);
            }
            boolean hasFile = file.exists();
            boolean hasFinished = downloadInfo.getStatus() == DownloadManager.STATUS_SUCCESSFUL;
            boolean isRunning = downloadInfo.getStatus() == DownloadManager.STATUS_RUNNING;
            // The first entry with the same URL, an existing file and a successful or running
            // status is returned; failed, paused and pending entries are passed over.
            if (hasInfo && hasFile && (hasFinished || isRunning)) {
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * 获取保存文件的路径
     */
    private String getFilePath(String apkFileName) {
        // Example: "app.apk" resolves to "app.apk" inside the public Downloads directory, the same
        // place the request targets.
        return Environment.getExternalStoragePublicDirectory(DIR_PATH).getAbsolutePath() + "/" + apkFileName;
    }

    /**
     * 下载apk文件
     */
    private long downloadApkFile(String downUrl) {
        //创建保存路径文件夹
        File folderFile = Environment.getExternalStoragePublicDirectory(DIR_PATH);
        //检查文件夹是否存在
        if (!folderFile.exists() || !folderFile.isDirectory()) {
            // Makes sure the public Downloads folder exists before a destination inside it is set.
            folderFile.mkdirs();
        }

        if (com.brinelio.hotelmobile._utils.StringUtil.isBlank(downUrl)) {
            // A blank URL shows a toast and falls through to return -1.
            Toast.makeText(mContext, R.string.str_no_download_url, Toast.LENGTH_SHORT).show();
        } else {
            //解析文件名称
            String apkFileName = getApkFileName(downUrl);
            //检查文件是否存在
            File file = new File(getFilePath(apkFileName));
            // Deletes an earlier file with the same name so that the destination path is free for
            // the new download.
            if (file.exists()) {
                file.delete();
            }

            // Without external-storage write permission, no request is queued and -1 is returned.
            // Any earlier file has already been deleted by this point.
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, "没有文件写入权限", Toast.LENGTH_SHORT).show();
                return -1;
            }

            // The request uses the GB2312-encoded URL, while the file name comes from the last
            // segment of the raw URL.
            Uri uri = Uri.parse(encodeGB(downUrl));
            DownloadManager.Request request = new DownloadManager.Request(uri);
            //指定下载路径和下载文件名
            request.setDestinationInExternalPublicDir(DIR_PATH, apkFileName);
            request.setTitle(mContext.getString(R.string.app_name));
            request.setDescription(mContext.getString(R.string.str_downloading));
            // Keeps the system notification visible while the download runs and after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //加入下载队列
            long enqueueId = downloadManager.enqueue(request);
            // This enqueue id is what refreshDownloadProgress polls.
            return enqueueId;
        }

        return -1;
    }

    /**
     * 将url路径各段按GB2312编码
     */
    public String encodeGB(String url) {
        String[] split = url.split("/");
        for (int i = 1; i < split.length; i++) {
            try {
                split[i] = URLEncoder.encode(split[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset leaves the segment unencoded, and it is still appended.
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        split[0] = split[0].replaceAll("\\+", "%20");//处理空格
        return split[0];
    }


    /**
     * 获取apk文件名
     */
    private String getApkFileName(String url) {
        int index = url.lastIndexOf("/");
        if (index >= 0) {
            return url.substring(index + 1);
        }
        return url;
    }

    /**
     * Launches the system package installer for the file of a finished download.
     */
    private void installApkFile(DownloadInfo storedInfo) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File downloadFile = new File(storedInfo.getFilePath());
        Uri data;
        // From Android N the file must be shared as a FileProvider content URI with a read grant,
        // and the authority "<package>.fileprovider" must match the provider declared for the app.
        // Older versions take a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(mContext.getApplicationContext(),
                    mContext.getPackageName() + ".fileprovider",
                    downloadFile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(downloadFile);
        }
        install.setDataAndType(data, "application/vnd.android.package-archive");
        mContext.startActivity(install);
    }

    /**
     * Builds a plain AlertDialog whose positive action comes from the caller, with a dismiss-only
     * negative button added only when negativeTxt is non-null. Touching outside never closes it,
     * and the back key closes it only when isForce is true.
     */
    private void showDialog(String title, String message, String positiveTxt, String negativeTxt,
                            boolean isForce, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveTxt, onClickListener);

        if (negativeTxt != null) {
            builder.setNegativeButton(negativeTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(isForce);
        alertDialog.show();
    }
}
