/*
 * Plain holder whose fields are set and read through accessors, with no logic of its own besides
 * toString.
 */
package com.brinelio.hotelmobile.downloadtools;

/**
 * 下载信息: one row of the system DownloadManager, as DownloadManagerHelp reads it.
 */
public class DownloadInfo {
    private long id;
    private String title;
    private String desc;
    /**
     * Held as an int, so a size above 2147483647 bytes (about 2 GB) does not fit.
     */
    private int fileSize;
    private String downloadUrl;
    /**
     * DownloadManager.STATUS_* value
     */
    private int status;
    /**
     * Text kept apart from the numeric status; nothing in this class keeps the two in step.
     */
    private String statusMsg;
    /**
     * Local path of the downloaded file
     */
    private String filePath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        // Shows only id, title, status and filePath, so desc, size, url and statusMsg do not
        // appear in log output.
        return "DownloadInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", status=" + status +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
