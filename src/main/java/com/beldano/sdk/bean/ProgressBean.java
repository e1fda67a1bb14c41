/*
 * Holds the state of one download as a mutable bean: its url, file name and save path, the bytes
 * done and the total size, the finished and running flags, and a type code. The private fields are
 * written through setters, and isFirstLocal is a public field that is set directly.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 下载进度，与 download_info 表的一行对应。progress and size are in bytes; finished and isRunning
 * are 0 or 1. isFirstLocal marks a progress read back from the table rather than downloaded now.
 */
public class ProgressBean implements Serializable {

    private String url;
    private String fileName;
    private String path;
    private long finished;
    /**
     * Stored as a long, like size, so byte counts past the int limit of about 2 GiB still fit.
     */
    private long progress;
    private long isRunning;
    private long size;
    private int type;

    public boolean isFirstLocal;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getIsRunning() {
        return isRunning;
    }

    public void setIsRunning(long isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * Writes the same field as setIsRunning, so the two calls have the same effect.
     */
    public void setRunning(long isRunning) {
        this.isRunning = isRunning;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }
}
