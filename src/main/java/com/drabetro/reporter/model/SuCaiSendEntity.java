/*
 * Upload progress event: a percent value, a tag naming the file, end and fail flags, and an upload
 * state, all set by whoever posts it.
 */
package com.drabetro.reporter.model;

public class SuCaiSendEntity {

    private boolean isProgress;
    private int progress;
    private String tag;
    private boolean end;
    private boolean fail;
    private int uploadState;

    /**
     * Overloads differ by argument type: setProgress(true) sets the flag, while setProgress(80)
     * sets the percent.
     */
    public void setProgress(boolean isProgress) {
        this.isProgress = isProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The upload tests expect the file's path here.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
}
