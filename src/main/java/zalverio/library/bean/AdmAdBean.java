/*
 * Holds four lists of tracking URLs, one per download stage, set once in the constructor and read
 * through getters.
 */
package zalverio.library.bean;

import java.util.List;

/** An ad's tracking URL lists: sent when its APK download starts, ends, installs and opens. */
public class AdmAdBean {

    private List<String> startDownload;
    private List<String> downloaded;
    private List<String> installed;
    private List<String> open;

    public AdmAdBean(List<String> startDownload, List<String> downloaded, List<String> installed, List<String> open) {
        // The lists are kept as given, not copied, so the getters return the caller's own list
        // objects, or null if null was passed.
        this.startDownload = startDownload;
        this.downloaded = downloaded;
        this.installed = installed;
        this.open = open;
    }

    public List<String> getStartDownload() {
        return startDownload;
    }

    public List<String> getDownloaded() {
        return downloaded;
    }

    public List<String> getInstalled() {
        return installed;
    }

    public List<String> getOpen() {
        return open;
    }
}
