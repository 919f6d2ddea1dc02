/*
 * Names a message group and marks it blocked or not; both are write-only here and default to null
 * and false.
 */
package com.renrirex.dexpt.ext;

/**
 * 消息组：组名和是否阻塞
 */
public class MessageGroup {

    private String groupName = null;

    private boolean blocked = false;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
