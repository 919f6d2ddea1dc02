/*
 * Plain holder for a task name, a synchronous-call flag and a message string.
 */
package com.renrirex.ixbuscore.transport.ftp;

public class FtpStarterMessage {
    /**
     * 任务名称
     */
    private String taskName;

    /**
     * 是否同步调用
     */
    private boolean isSync;

    /**
     * 消息
     */
    private String message;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The message text is left out of the string form, and the local variable shadows the field;
     * task "t1", not synchronous, prints taskName:t1,isSync:false.
     */
    public String toString() {
        String message = "";
        message += "taskName:" + this.taskName + ",";
        message += "isSync:" + this.isSync;
        return message;
    }
}
