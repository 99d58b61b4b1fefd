/*
 * Reacts to a DownloadManager broadcast that carries a download id. It looks up that download and,
 * if the download succeeded and its file is still on disk, opens it. APK files go to the package
 * installer, and other files go to any app that views their MIME type.
 */
package com.brinelio.hotelmobile.downloadtools;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // A missing id defaults to -1, which is reported as a failed download and ends handling.
        long clickdownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        //下载失败 Toast提示
        if (clickdownloadId < 0) {
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManagerHelp downloadManagerHelp = new DownloadManagerHelp(downloadManager);
        // getDownloadInfoById returns null when the id has no row or the row has no title, and
        // those cases fall through with nothing shown.
        DownloadInfo storedInfo = downloadManagerHelp.getDownloadInfoById(clickdownloadId);
        Log.i("lyr", "download success ----     download id --- " + clickdownloadId);
        //如果下载成功，打开下载的文件
        if (storedInfo != null && storedInfo.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            String filePath = storedInfo.getFilePath();
            File file = new File(filePath);
            //文件存在的话,就打开文件
            if (file.exists()) {
                //apk特殊处理
                if (FileUtil.getFileExtension(filePath).toLowerCase().contains("apk")) {
                    installApk(mContext, file);
                } else {
                    String extension = FileUtil.getFileExtension(storedInfo.getFilePath());
                    // A file whose extension maps to no known MIME type is left unopened.
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (!TextUtils.isEmpty(type)) {
                        Intent openFile = new Intent(Intent.ACTION_VIEW);
                        openFile.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK is needed because a receiver's context is not an activity.
                        openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri fileUri;
                        // From Android N the file is shared as a FileProvider content URI with a
                        // read grant; older versions use a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileUri = FileProvider.getUriForFile(mContext.getApplicationContext(),
                                    mContext.getPackageName() + ".fileprovider",
                                    file);
                            openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            fileUri = Uri.fromFile(file);
                        }
                        openFile.setDataAndType(fileUri, type);
                        mContext.startActivity(openFile);
                    }
                }
            }
        }
    }

    /**
     * 安装apk文件
     *
     * @param context 上下文对象
     * @param file    要安装的文件
     */
    private void installApk(Context context, File file) {
        // Builds the same installer intent as AppDownloadUtils.installApkFile, but from a File
        // rather than from stored download info.
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(context.getApplicationContext(),
                    context.getPackageName() + ".fileprovider",
                    file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        install.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(install);
    }
}
