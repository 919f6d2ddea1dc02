/*
 * Polls the receive DAO for work that is ready to handle and starts a runner per item on a thread
 * pool. Each call to doHandleMessageTask reads two lists: message codes with no group and group
 * names. Each code gets a SameMessageReceiveHandleRunner and each group a
 * GroupedMessageReceiveHandleRunner, up to a per-kind batch limit. All runners share this job's
 * DAO and dispatcher. init builds the pool before any task call, and release shuts it down.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ext.api.HandlerJob;
import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.manager.AbstractLifecycle;
import com.renrirex.dexpt.ext.utils.NamableThreadFactory;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * 消息处理 
 *
 */
public class HandlerJob5 extends AbstractLifecycle implements HandlerJob
{
    
    private transient Logger logger = Logger.getLogger(getClass());
    
    /**
     * Thread-name argument for the NamableThreadFactory that init passes to the pool.
     */
    public static final String THREAD_POOL_NAME = "iXBusClient_Handler_Job_Thread_Pool";
    
    
    /**
     * Both must be set before doHandleMessageTask, because every runner it starts receives these
     * same instances rather than copies.
     */
    private ReceiveMessageDao messageDao = null;
    private LeiMessageDispatcher  dispatcher = null;

    private ExecutorService executors = null;
    
    /**
     * Default cap of 4 group runners per call, which is smaller than the cap of 6 for ungrouped
     * codes.
     */
    private int groupBatchSize = 4;
    
    private int selfGroupBatchSize = 6;

    /**
     * Each call starts at most selfGroupBatchSize runners for codes without a group and at most
     * groupBatchSize runners for groups. E.g. 10 codes with 6 slots start 6 runners and leave 4
     * for a later call.
     */
    public void doHandleMessageTask()
    {
        try
        {
            // Only codes in the ready-to-handle state with a null group are returned. An
            // SQLException here or in the group query logs an error and ends the call before any
            // runner is started.
            List<String> msgCodeList = messageDao.findAvailedMessageCodesWithNullGroup(ReceiveHandleConstant.STATE_READY_TO_HANDLE);
            // Only logged; the loops below cut the list to the batch size.
            if (msgCodeList.size() >= selfGroupBatchSize)
            {
                logger.info("[doHandleMessageTask][self-group-message size is bigger then setting property:'groupBatchSize'...]");
            }

            List<String> groupNameList = messageDao.findAvailedGroupNames(ReceiveHandleConstant.STATE_READY_TO_HANDLE);
            // The check uses greater-or-equal, so exactly 4 groups logs the warning even though
            // all 4 still get runners.
            if (groupNameList.size() >= groupBatchSize)
            {
                logger.warn("availed-group size is bigger then setting property:'groupBatchSize'...");
            }
            
            {
                Iterator<String> iter = msgCodeList.iterator();
                // Codes are taken in list order until the list ends or the cap is hit. For
                // example, two codes with a cap of 6 start two runners.
                for (int i=0;iter.hasNext() && i < selfGroupBatchSize;i++)
                {
                    String messageCode = iter.next();
                    SameMessageReceiveHandleRunner runner = new SameMessageReceiveHandleRunner();
                    runner.setDispatcher(dispatcher);
                    runner.setMessageDao(messageDao);
                    runner.setMessageCode(messageCode);
                    
                    // The cached pool creates threads on demand, so the batch sizes bound how many
                    // runners one call adds.
                    executors.execute(runner);
                }
            }
            
            {
                Iterator<String> iter = groupNameList.iterator();
                // Group runners are queued only after every code runner for this call has been
                // handed to the pool.
                for (int j=0;iter.hasNext() && j < groupBatchSize;j++)
                {
                    String groupName = iter.next();
                    GroupedMessageReceiveHandleRunner runner = new GroupedMessageReceiveHandleRunner();
                    runner.setDispatcher(dispatcher);
                    runner.setMessageDao(messageDao);
                    runner.setGroupName(groupName);
                    
                    executors.execute(runner);
                }
            }
            

        }
        catch (SQLException e)
        {
            logger.error("db error", e);
        }
    }

    public LeiMessageDispatcher getDispatcher()
    {
        return dispatcher;
    }

    public void setDispatcher(final LeiMessageDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    
    public int getGroupBatchSize()
    {
        return groupBatchSize;
    }

    
    /**
     * A value of zero or below starts no group runners at all, because the loop condition fails on
     * its first check.
     */
    public void setGroupBatchSize(final int groupBatchSize)
    {
        this.groupBatchSize = groupBatchSize;
    }

    
    public ReceiveMessageDao getMessageDao()
    {
        return messageDao;
    }

    
    public void setMessageDao(final ReceiveMessageDao messageDao)
    {
        this.messageDao = messageDao;
    }

    public int getSelfGroupBatchSize()
    {
        return selfGroupBatchSize;
    }

    public void setSelfGroupBatchSize(final int selfGroupBatchSize)
    {
        this.selfGroupBatchSize = selfGroupBatchSize;
    }

    @Override
    public void init()
    {
        if (logger.isInfoEnabled()) logger.info("[init][init handler thread pool!]");
        // Must run before doHandleMessageTask, since executors stays null until then.
        executors = Executors.newCachedThreadPool(new NamableThreadFactory(THREAD_POOL_NAME));
    }

    @Override
    public void release()
    {
        // Requires an earlier init, since executors is still null before that.
        if (logger.isInfoEnabled()) logger.info("[release][release handler thread pool!]");
        // Interrupts running runners and drops queued ones. The pool cannot be used again without
        // another init.
        executors.shutdownNow();
    }

   

}
