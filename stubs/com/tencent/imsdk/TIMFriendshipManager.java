// Stand-in for Tencent IM SDK (imsdk): user profiles held in memory; the logged-in user sets custom fields
// (Tag_Profile_Custom_*) of the own profile, and anyone's profile can be read.
package com.tencent.imsdk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {

    private static final String CUSTOM = "Tag_Profile_Custom_";
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void modifySelfProfile(HashMap<String, Object> profileMap, TIMCallBack callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            TIMManager.fail(callBack, TIMManager.ERR_SDK_NOT_LOGGED_IN);
            return;
        }
        for (String key : profileMap.keySet()) {
            // Unlike the SDK, which also sets standard fields such as the nickname, this stub
            // accepts only custom fields.
            if (!key.startsWith(CUSTOM)) {
                TIMManager.fail(callBack, TIMManager.ERR_PROFILE_FIELD);
                return;
            }
        }
        TIMUserProfile profile = profile(self);
        for (Map.Entry<String, Object> e : profileMap.entrySet()) {
            profile.customInfo.put(e.getKey(), String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8));
        }
        TIMManager.post(callBack::onSuccess);
    }

    /**
     * forceUpdate is ignored, and profiles come from memory here, not from Tencent's servers.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : identifiers) list.add(profile(id));
        TIMManager.post(() -> callBack.onSuccess(list));
    }

    private TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) profiles.put(identifier, profile = new TIMUserProfile(identifier));
        return profile;
    }
}
