/*
 * Describes the calling client app by name, version and source, plus a free-form map of extra
 * values.
 */
package com.peldatro.api.model;

import java.io.Serializable;
import java.util.HashMap;

public class ClientInfo  implements Serializable{

    private static final long serialVersionUID = 6687702341790265784L;

    /**
     * The three strings start empty rather than null, so their getters return an empty string
     * until set.
     */
    String appName = "";

    String appVersion = "";

    String appSource = "";

    private HashMap values;

    public String getAppName() {
        return appName;
    }

    public String getAppSource() {
        return appSource;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Creates the map on first call, so it never returns null; after setValues(null) the next call
     * makes a fresh empty map.
     */
    public HashMap getValues() {
        if(values == null){
            values = new HashMap();
        }
        return values;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setValues(HashMap values) {
        this.values = values;
    }
}
