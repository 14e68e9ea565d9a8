// Stand-in for the process-list library's AndroidAppProcess: one running app process, by name.
package com.android.jaredrummler.models;

public class AndroidAppProcess {

    private final String name;

    /**
     * Takes the process name directly, where the library's constructor takes a pid and reads the
     * process from /proc.
     */
    public AndroidAppProcess(String name) {
        this.name = name;
    }

    /** The package the process belongs to: its name without a ":suffix". */
    public String getPackageName() {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(0, colon);
    }
}
