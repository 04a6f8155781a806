// Stand-in for Tencent IM SDK (imsdk): groups as member lists held in memory; a logged-in user joins one
// by its id while the device is online.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {

    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, Set<String>> members = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        String self = manager.getLoginUser();
        int error = manager.readyError();
        if (error != 0) {
            TIMManager.fail(callBack, error);
        } else {
            Set<String> group = members.get(groupId);
            if (group == null) members.put(groupId, group = new LinkedHashSet<>());
            group.add(self);
            TIMManager.post(callBack::onSuccess);
        }
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            TIMManager.fail(callBack, TIMManager.ERR_SDK_NOT_LOGGED_IN);
        } else if (!isMember(groupId, self)) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_GROUP_MEMBER);
        } else {
            List<TIMGroupMemberInfo> list = new ArrayList<>();
            for (String user : members.get(groupId)) list.add(new TIMGroupMemberInfo(user));
            TIMManager.post(() -> callBack.onSuccess(list));
        }
    }

    boolean isMember(String groupId, String user) {
        Set<String> group = members.get(groupId);
        return group != null && group.contains(user);
    }
}
