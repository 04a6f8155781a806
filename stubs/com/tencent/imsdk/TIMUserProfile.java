// Stand-in for Tencent IM SDK (imsdk): a user's profile with its custom fields (Tag_Profile_Custom_*).
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {

    private final String identifier;
    final Map<String, byte[]> customInfo = new HashMap<>();

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
