package net.tsz.afinal.bitmap.download;

/**
 * 自定义下载进度
 *
 */
public interface DownloadProgress {

    /**
     * 设置进度
     */
    void publishProgress(int progress);
}
