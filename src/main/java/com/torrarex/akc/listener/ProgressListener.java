package com.torrarex.akc.listener;

public interface ProgressListener {
    /**
     * Receives a percentage; completion is signalled separately through onFinished().
     */
    public void onProgress(int progressPercent);
    public void onFinished();
}
