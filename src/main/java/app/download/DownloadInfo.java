package app.download;

/**
 * Where a downloaded file was saved: its folder and its name in it.
 */
public final class DownloadInfo {
    public String folder;
    public String fileName;
}
