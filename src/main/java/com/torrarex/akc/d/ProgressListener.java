package com.torrarex.akc.d;

public interface ProgressListener {
    /**
     * Receives a percentage; completion is signalled separately through onFinished().
     */
    public void onProgress(int progressPercent);
    public void onFinished();
}
