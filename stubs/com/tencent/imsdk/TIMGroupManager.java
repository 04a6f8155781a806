// Stand-in for Tencent IM SDK (imsdk): groups as the IM service holds them (TIMManager.request); a logged-in user
// joins one by its id while the device is online, and a member reads its members.
package com.tencent.imsdk;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {

    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMManager.getInstance().request("join", groupId, "", callBack::onError, data -> callBack.onSuccess());
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        TIMManager.getInstance().request("members", groupId, "", callBack::onError, data -> {
            List<TIMGroupMemberInfo> list = new ArrayList<>();
            for (JsonElement user : data.getAsJsonArray("members")) list.add(new TIMGroupMemberInfo(user.getAsString()));
            callBack.onSuccess(list);
        });
    }
}
