// Stand-in for Tencent IM SDK (imsdk): a group notice (a member joined or left, the group changed).
// The IM service of this stand-in sends none.
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {

    private String groupId = "";
    private String groupName = "";
    private long memberNum;
    private String opUser = "";

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public String getOpUser() {
        return opUser;
    }
}
