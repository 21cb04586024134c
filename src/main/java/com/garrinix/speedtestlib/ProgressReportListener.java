/*
 * Receives download and upload progress percentages and current speeds, each reported as a long
 * value.
 */
package com.garrinix.speedtestlib;

public interface ProgressReportListener {
    void reportCurrentDownloadProgress(long percentage);

    void reportCurrentUploadPercentage(long percentage);

    void reportCurrentDownloadSpeed(long speed);

    void reportCurrentUploadSpeed(long speed);
}
