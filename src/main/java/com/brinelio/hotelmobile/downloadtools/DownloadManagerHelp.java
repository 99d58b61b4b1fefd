/*
 * Wraps a DownloadManager with cursor queries that read one download's columns by id, or turn
 * every download with a given title into DownloadInfo objects, closing each cursor in a finally
 * block. When no row matches, lookups return sentinel values instead of throwing: -1 for single
 * ints and null for strings and info. Pause and resume, and two notification setters on the nested
 * Request subclass, are reached by reflection. Each reflective method is looked up at most once
 * per process and skipped when absent.
 */
package com.brinelio.hotelmobile.downloadtools;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 下载助手类
 */
public class DownloadManagerHelp {
    /**
     * Supplied by the caller; every query in this class goes through it.
     */
    private DownloadManager downloadManager;

    public DownloadManagerHelp(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * 根据下载Id获取下载状态
     */
    public int getStatusById(long downloadId) {
        // Returns -1 when the id has no row.
        return getInt(downloadId, DownloadManager.COLUMN_STATUS);
    }

    /**
     * @param downloadId ID
     * @return item 0 为当前进度，item 1为总进度
     */
    public int[] getDownloadBytes(long downloadId) {
        // Drops the status element from getBytesAndStatus, keeping downloaded and total bytes.
        int[] bytesAndStatus = getBytesAndStatus(downloadId);
        return new int[]{bytesAndStatus[0], bytesAndStatus[1]};
    }

    public int[] getBytesAndStatus(long downloadId) {
        // The defaults of -1 downloaded, -1 total and status 0 remain when the id has no row. No
        // DownloadManager STATUS_ constant is 0, so callers never treat that case as running or
        // pending.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // Byte counts are read as int values.
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * 根据ID查询
     */
    public DownloadInfo getDownloadInfoById(long downloadId) {
        DownloadInfo downloadInfo = null;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            // Only the first row is read, and a row with a null title yields null instead of info.
            if (cursor != null && cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                if (title != null) {
                    downloadInfo = new DownloadInfo();
                    downloadInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
                    downloadInfo.setDesc(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION)));
                    downloadInfo.setTitle(title);
                    downloadInfo.setFileSize(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                    downloadInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    downloadInfo.setStatus(status);
                    downloadInfo.setStatusMsg(getStatusMessage(status));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String localUri = cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_URI));
                        downloadInfo.setFilePath(localUri == null ? null : Uri.parse(localUri).getPath());
                    } else {
                        downloadInfo.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOCAL_FILENAME)));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadInfo;
    }

    /**
     * @param title 要检测的标题
     * @return 返回下载的信息
     */
    public ArrayList<DownloadInfo> getAllDownloadInfo(String title) {
        // Stays null only when the query returns no cursor; otherwise an empty list means no title
        // matched.
        ArrayList<DownloadInfo> downloadInfoList = null;

        // The query has no filter, so every download visible to this manager is scanned.
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null) {
                downloadInfoList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String _title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                    // Matches titles ignoring case. The title argument must be non-null, or
                    // equalsIgnoreCase throws a NullPointerException.
                    if (_title != null && title.equalsIgnoreCase(_title)) {
                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
                        downloadInfo.setDesc(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION)));
                        downloadInfo.setTitle(_title);
                        downloadInfo.setFileSize(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                        downloadInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        downloadInfo.setStatus(status);
                        downloadInfo.setStatusMsg(getStatusMessage(status));
                        // Follows the same path rule as getDownloadInfoById.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String localUri = cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_URI));
                            downloadInfo.setFilePath(localUri == null ? null : Uri.parse(localUri).getPath());
                        } else {
                            downloadInfo.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOCAL_FILENAME)));
                        }
                        downloadInfoList.add(downloadInfo);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadInfoList;
    }

    // ---------pauseDownload start---------

    private static boolean isInitPauseDownload = false;
    /**
     * These flags record that a lookup was tried, so a failed lookup is not retried and its Method
     * stays null.
     */
    private static boolean isInitResumeDownload = false;
    private static Method pauseDownload = null;
    private static Method resumeDownload = null;
    /**
     * Names of DownloadManager methods looked up by reflection, each taking a long[] of ids.
     */
    public static final String METHOD_NAME_PAUSE_DOWNLOAD = "pauseDownload";
    public static final String METHOD_NAME_RESUME_DOWNLOAD = "resumeDownload";

    /**
     * 暂停下载
     *
     * @param ids
     * @return -1 if the method is unavailable or the call fails
     */
    public int pauseDownload(long... ids) {
        // Returns the reflected method's int result, or -1 when the method was not found or the
        // call threw.
        initPauseMethod();
        if (pauseDownload == null) {
            return -1;
        }
        try {
            return (Integer) pauseDownload.invoke(this.downloadManager, ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 重新开始下载
     *
     * @param ids
     * @return -1 if the method is unavailable or the call fails
     */
    public int resumeDownload(long... ids) {
        // Works like pauseDownload, but with the resume method.
        initResumeMethod();
        if (resumeDownload == null) {
            return -1;
        }
        try {
            return (Integer) resumeDownload.invoke(this.downloadManager, ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 是否存在暂停下载、重新开始下载
     */
    public static boolean isExistPauseAndResumeMethod() {
        // Runs both lookups, so calling it also initialises them before pause or resume is used.
        initPauseMethod();
        initResumeMethod();
        return pauseDownload != null && resumeDownload != null;
    }

    private static void initPauseMethod() {
        if (isInitPauseDownload) {
            return;
        }
        // The flag is set before the lookup, so a lookup that throws still counts as done.
        isInitPauseDownload = true;
        try {
            pauseDownload = DownloadManager.class.getMethod(METHOD_NAME_PAUSE_DOWNLOAD, long[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initResumeMethod() {
        if (isInitResumeDownload) {
            return;
        }
        // Set before the lookup for the same reason as in initPauseMethod.
        isInitResumeDownload = true;
        try {
            resumeDownload = DownloadManager.class.getMethod(METHOD_NAME_RESUME_DOWNLOAD, long[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------pauseDownload end---------
    // ---------Request pro start---------
    public static class RequestPro extends DownloadManager.Request {

        /**
         * Built like a DownloadManager.Request from a download URI; the two setters below add
         * notification options by reflection.
         */
        public RequestPro(Uri uri) {
            super(uri);
        }

        private static boolean isInitNotiClass = false;
        private static boolean isInitNotiExtras = false;
        private static Method setNotiClass = null;
        private static Method setNotiExtras = null;
        public static final String METHOD_NAME_SET_NOTI_CLASS = "setNotiClass";
        public static final String METHOD_NAME_SET_NOTI_EXTRAS = "setNotiExtras";

        /**
         * 设置通知栏点击跳转的类名
         *
         * @param className
         */
        public void setNotiClass(String className) {
            // The flag and Method are static, so the lookup is tried once for all instances. If
            // the method is missing, the call does nothing.
            synchronized (this) {
                if (!isInitNotiClass) {
                    isInitNotiClass = true;
                    try {
                        // Looks up a Request method of this name that takes a CharSequence.
                        setNotiClass = DownloadManager.Request.class.getMethod(METHOD_NAME_SET_NOTI_CLASS, CharSequence.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (setNotiClass != null) {
                try {
                    setNotiClass.invoke(this, className);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 传递一个字符串筛选下载
         *
         * @param extras
         */
        public void setNotiExtras(String extras) {
            // Uses the same once-only lookup, and does nothing when the method is absent, as
            // setNotiClass does.
            synchronized (this) {
                if (!isInitNotiExtras) {
                    isInitNotiExtras = true;
                    try {
                        setNotiExtras = DownloadManager.Request.class.getMethod(METHOD_NAME_SET_NOTI_EXTRAS, CharSequence.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (setNotiExtras != null) {
                try {
                    setNotiExtras.invoke(this, extras);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // ---------Request pro end---------

    // ---------other start---------
    public static final String COLUMN_LOCAL_URI = "local_uri";
    /**
     * Raw cursor column names read by getDownloadInfoById and getAllDownloadInfo: local_uri from
     * Android N onward and local_filename before it.
     */
    public static final String COLUMN_LOCAL_FILENAME = "local_filename";
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    public String getUri(long downloadId) {
        // Source URI of the download, or null when the id has no row.
        return getString(downloadId, DownloadManager.COLUMN_URI);
    }

    /**
     * 只针对status为STATUS_PAUSED
     */
    public int getReason(long downloadId) {
        // COLUMN_REASON holds a pause reason for paused downloads and an error code for failed
        // ones, so this getter and the two below read the same value; -1 means no row.
        return getInt(downloadId, DownloadManager.COLUMN_REASON);
    }

    public int getPausedReason(long downloadId) {
        return getInt(downloadId, DownloadManager.COLUMN_REASON);
    }

    public int getErrorCode(long downloadId) {
        return getInt(downloadId, DownloadManager.COLUMN_REASON);
    }

    private String getString(long downloadId, String colName) {
        String result = null;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                result = c.getString(c.getColumnIndex(colName));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    private int getInt(long downloadId, String colName) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            // Returns from inside the try block, and the finally block still closes the cursor.
            if (c != null && c.moveToFirst()) {
                return c.getInt(c.getColumnIndex(colName));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached when the query gives no cursor or no row.
        return -1;
    }

    private String getStatusMessage(int status) {
        // Any status not listed below keeps this text.
        String msg = "Unknown Information";
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed";
                break;
            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused";
                break;
            case DownloadManager.STATUS_PENDING:
                msg = "Download pending";
                break;
            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download finished";
                break;
        }
        return msg;
    }
    // ---------other end---------
}
