/*
 * Carries the home ad's four tracking URL lists and passes them unchanged to the AdmAdBean
 * constructor.
 */
package zalverio.library.bean;

import java.util.List;

/** The home (startup) ad, read from the "data" object of the home ad answer. */
public class GetHomeAd extends AdmAdBean {

    public GetHomeAd(List<String> startDownload, List<String> downloaded, List<String> installed, List<String> open) {
        super(startDownload, downloaded, installed, open);
    }
}
