/*
 * Reads the device's Android ID from secure settings when getInfo is called; getAndroidid returns
 * null until then, so callers chain new DeviceInfo(context).getInfo().
 */
package zalverio.library.download;

import android.content.Context;
import android.provider.Settings;

/** The device's identifiers that tracking reports carry. */
public class DeviceInfo {

    private Context context;
    private String androidid;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public DeviceInfo getInfo() {
        androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return this;
    }

    public String getAndroidid() {
        return androidid;
    }
}
