/*
 * Reacts to a DownloadManager completion broadcast by looking up the finished download from the id
 * in the intent. A missing id, a failed status or an empty path produces a short failure toast,
 * and a file no longer on disk is silently ignored. Files whose extension contains "apk" go to the
 * install path. On Android 8.0 and later that path either installs directly or, without permission
 * to request installs, clears a stored preference and posts a request_install_app event on
 * EventBus carrying the file path. Other files are opened in a viewer registered for their MIME
 * type.
 */
package com.brinelio.hotelmobile.triproaming.updatedownload;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.brinelio.hotelmobile.downloadtools.DownloadInfo;
import com.brinelio.hotelmobile.downloadtools.DownloadManagerHelp;
import com.brinelio.hotelmobile.triproaming.event.CommonEvent;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;
import com.brinelio.hotelmobile.triproaming.utils.FileUtil;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class CompleteReceiver extends BroadcastReceiver {
    public CompleteReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the fallback when the extra is absent, so any negative id is treated as a failed
        // download.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
        if(id<0){
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return ;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManagerHelp downloadManagerHelp = new DownloadManagerHelp(downloadManager);

        final DownloadInfo downloadInfo = downloadManagerHelp.getDownloadInfoById(id);
        LogUtils.log("download success ----     download id --- " + id);
        // Only STATUS_SUCCESSFUL with a non-empty local path continues; pending, paused or failed
        // downloads all show the same toast.
        if (downloadInfo == null
                || downloadInfo.getStatus() != DownloadManager.STATUS_SUCCESSFUL
                || TextUtils.isEmpty(downloadInfo.getFilePath())) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }

        String filePath = downloadInfo.getFilePath();
        final File targetFile = new File(filePath);
        // Unlike the checks above, a missing file returns without any toast.
        if (!targetFile.exists()) {
            return;
        }
        String fileExName = FileUtil.getFileExtension(filePath);
        // Lower-casing plus contains() means "APK" matches, and so does any extension that merely
        // includes those letters.
        boolean isApk = fileExName.toLowerCase().contains("apk");

        if (isApk) {
            checkIsAndroidO(context,targetFile);
        } else {
            // Open other downloaded files with a matching viewer
            String extension = FileUtil.getFileExtension(downloadInfo.getFilePath());
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String mimeType = myMime.getMimeTypeFromExtension(extension);
            // When the extension maps to no MIME type, nothing is opened and no message is shown.
            if (!TextUtils.isEmpty(mimeType)){
                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // NEW_TASK is needed because a receiver's context is not an activity, and the read
                // grant lets the viewer open the content URI.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileprovider", targetFile)
                        : Uri.fromFile(targetFile);
                newIntent.setDataAndType(fileUri, mimeType);
                context.startActivity(newIntent);
            }
        }
    }

    private void checkIsAndroidO(Context context,File targetFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the app itself must hold the install-unknown-apps permission before
            // starting an install.
            boolean installAllowed = context.getPackageManager().canRequestPackageInstalls();
            if (installAllowed) {
                AppUtils.installApk(context, targetFile);
            } else {
                // The "update_TAG" preference is reset to an empty string before the event hands
                // the APK path to whichever subscriber handles request_install_app.
                PreferencesUtils.putString(context, "update_TAG", "");
                LogUtils.log(targetFile.getAbsoluteFile() + "  ------------------");
                CommonEvent commonEvent = new CommonEvent("request_install_app");
                commonEvent.setDownloadFilePath(targetFile.getAbsolutePath());
                EventBus.getDefault().post(commonEvent);
            }
        } else {
            // Before Android 8.0 there is no per-app install permission check, so the install
            // starts directly.
            AppUtils.installApk(context, targetFile);
        }
    }
}
