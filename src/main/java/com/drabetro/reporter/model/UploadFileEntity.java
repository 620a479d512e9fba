/*
 * Per-file upload record: local path, type, name, server id and upload progress counters. The
 * upload tests find its fields by name in JSON saved to preferences.
 */
package com.drabetro.reporter.model;

public class UploadFileEntity {

    private String path;
    private int type;
    private String name;
    /**
     * Server id set after upload; the tests parse it as a long to fetch the stored bytes.
     */
    private String id;
    /**
     * The tests expect -1 here once the file has failed.
     */
    private int uploadState;
    private int videoState;
    private int videoCount;
    /**
     * Bytes already sent; for a 5 MB file the tests read 2097152 after two looper steps. As an int
     * it tops out at 2147483647.
     */
    private int videoUploadingBytes;
    private int progress;
    private String time;

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getVideoUploadingBytes() {
        return videoUploadingBytes;
    }

    public void setVideoUploadingBytes(int videoUploadingBytes) {
        this.videoUploadingBytes = videoUploadingBytes;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
