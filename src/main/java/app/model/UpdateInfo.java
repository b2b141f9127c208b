package app.model;

import c8.b_2;

/**
 * Has only getters; no field is assigned anywhere inside this class.
 */
public class UpdateInfo {
    @b_2("update_enable")
    private boolean enabled;
    @b_2("update_url")
    private String url;
    @b_2("update_package_name")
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
