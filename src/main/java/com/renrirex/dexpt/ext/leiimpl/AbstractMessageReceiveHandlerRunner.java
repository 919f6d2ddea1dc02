/*
 * Base for loops that pull received messages from a store and hand them to a dispatcher.
 * Subclasses supply readNextMessage and a description. doRun reads a message, checks that it is
 * ready, builds a ReceiveMessage from its code and body, dispatches it and writes back a complete
 * or failed state with the result text. The store and the dispatcher must both be set before doRun
 * runs.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;
import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.data.ReceiveMessagePo;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public abstract class AbstractMessageReceiveHandlerRunner
{
    /**
     * Created per instance from getClass, so log lines carry the concrete subclass name.
     */
    protected Logger logger = Logger.getLogger( getClass() );

    private ReceiveMessageDao messageDao = null;
    private LeiMessageDispatcher   dispatcher = null;

    public void setMessageDao(final ReceiveMessageDao messageDao)
    {
        this.messageDao = messageDao;
    }

    public ReceiveMessageDao getMessageDao()
    {
        return messageDao;
    }

    

    public void setDispatcher(final LeiMessageDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    public LeiMessageDispatcher getDispatcher()
    {
        return dispatcher;
    }

    /**
     * Any non-negative code counts as success, so 0 passes and -1 fails. A null result throws
     * NullPointerException, which doRun catches and records as a failed message.
     */
    public static boolean isReceiveHandlerSuccess(final ReceiveResult re)
    {
        if (re.getResultCode() >= 0)
        {
            return true;
        }
        return false;
    }

    protected int getMessageState(final ReceiveResult re)
    {
        int state = ReceiveHandleConstant.STATE_HANDLE_FAILED;
        if (isReceiveHandlerSuccess(re))
        {
            state = ReceiveHandleConstant.STATE_HANDLE_COMPLETE;
        }
        return state;
    }

    /**
     * For example, code 2 with message "ok" gives "ResultCode:2 ok"; a null message leaves
     * "ResultCode:2 " with its trailing space.
     */
    protected String createLogMessage(final ReceiveResult receiveResult)
    {
        String stateInfo = "ResultCode:"+receiveResult.getResultCode() + " ";
        if (receiveResult.getResultMessage() != null)
        {
            stateInfo += receiveResult.getResultMessage();
        }
        return stateInfo;
    }

    /**
     * The state is written only after dispatch returns, so if the dispatcher throws, nothing is
     * written here and doRun records the failure instead.
     */
    protected void handleMessage(final ReceiveMessagePo mp) throws SQLException
    {
        if (logger.isInfoEnabled())
        {
            logger.info("[handleMessage][begin handle message]" + mp);
        }
        ReceiveMessage message = new ReceiveMessage();
        message.setCode(mp.getMsgCode());
        message.setBody(mp.getMsgBody());
        ReceiveResult re = getDispatcher().handle(message);
        int state = getMessageState(re);

        getMessageDao().changeState(mp.getMsgId(), state, createLogMessage(re));
        if (logger.isInfoEnabled())
        {
            logger.info("[handleMessage][end handle message]" + mp);
        }
    }

    /**
     * Handles messages until none is left or one is not ready. A runtime error while handling marks
     * that message failed and the loop goes on; one while reading, or an SQLException, ends the
     * whole loop.
     */
    protected void doRun()
    {
        ReceiveMessagePo mp = null;
        try
        {
            for (;;)
            {
                // Cleared on each pass, so that an error in readNextMessage leaves it null and the
                // catch stops the loop rather than marking the previous message failed.
                mp = null;
                try
                {
                    mp = readNextMessage();
                    if (mp == null)
                    {
                        logger.debug("have no message need to handler...stop loop");
                        break;
                    }
                    // A message in any other state stops the loop and is left unchanged in the
                    // store.
                    if (mp.getMsgState() != ReceiveHandleConstant.STATE_READY_TO_HANDLE)
                    {
                        logger.info("bad state ... stop loop & ignore message:" + mp);
                        break;
                    }
                    handleMessage(mp);

                }
                catch (RuntimeException re)
                {
                    logger.error("could not process message with " + getDesc(), re);
                    if (mp == null)
                    {
                        break;
                    }
                    
                    //避免下回重复处理相同的消息
                    getMessageDao().changeState(mp.getMsgId(), ReceiveHandleConstant.STATE_HANDLE_FAILED,
                            "base-ware RTException:" + re.getMessage());
                }
            }
        }
        catch (SQLException e)
        {
            // Also reached when marking a message failed inside the catch throws, which ends the
            // loop too.
            logger.error("could not process message with " + getDesc() + " because of:" + e.getMessage(), e);
        }

    }


    protected abstract String getDesc();

    /**
     * Should return null when nothing is left; any message returned goes through the ready-state
     * check before handling.
     */
    protected abstract ReceiveMessagePo readNextMessage() throws SQLException;

    
}
