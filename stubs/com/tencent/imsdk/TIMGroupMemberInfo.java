// Stand-in for Tencent IM SDK (imsdk): one member of a group.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {

    private final String user;

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}
