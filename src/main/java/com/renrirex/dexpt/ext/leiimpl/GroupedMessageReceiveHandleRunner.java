/*
 * Runs the base handling loop for one group, reading and locking the next received message by
 * group name on each pass.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ext.data.ReceiveMessagePo;

import java.sql.SQLException;

/**
 * 组队列接收消息处理 
 *
 */
public class GroupedMessageReceiveHandleRunner extends AbstractMessageReceiveHandlerRunner implements Runnable
{
    /**
     * Must be set before run, since it selects which messages are read and labels the error logs.
     */
    private String groupName = null;

    public void run()
    {
        if (logger.isInfoEnabled()) logger.info("[run][begin handle message group:" + groupName+"]");
        doRun();
        if (logger.isInfoEnabled()) logger.info("[run][end handle message group:" + groupName+"]");
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(final String groupName)
    {
        this.groupName = groupName;
    }

    

    @Override
    protected ReceiveMessagePo readNextMessage() throws SQLException
    {
        return getMessageDao().readAndLockMessageByGroupName(groupName);
    }

    @Override
    protected String getDesc()
    {
        // For example, group "a" gives " groupName:a ", with spaces on both sides.
        return " groupName:"+groupName+" ";
    }

    
}
