/*
 * Gson model of update settings: an enable flag read from update_enable, plus a URL and a package
 * name, all read-only through getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
    @SerializedName("update_enable")
    private boolean enabled;
    @SerializedName("update_url")
    private String url;
    @SerializedName("update_package_name")
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
