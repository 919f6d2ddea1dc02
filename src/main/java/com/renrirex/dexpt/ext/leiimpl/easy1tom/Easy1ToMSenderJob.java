/*
 * Send task that asks the DAO which groups have pending messages and hands each named group to a
 * GroupSendManager on a cached thread pool. Ungrouped messages are handled according to
 * defaultGrouped. When it is false, up to maxReadSize ungrouped messages are read and put into the
 * asynchronous send queue, with the AsynSendManager observing each one. When it is true, ungrouped
 * messages run as a null group on the pool. init must run before doSendMessageTask because it
 * creates the pool, and release shuts the pool down.
 */
package com.renrirex.dexpt.ext.leiimpl.easy1tom;

import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.SenderJob;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.api.impl.SendMessageQueue;
import com.renrirex.dexpt.ext.data.SendMessagePo;
import com.renrirex.dexpt.ext.impl.AsynSendManager;
import com.renrirex.dexpt.ext.impl.DuplicateSendMessageException;
import com.renrirex.dexpt.ext.impl.GroupSendManager;
import com.renrirex.dexpt.ext.impl.SendMessageQueueFullException;
import com.renrirex.dexpt.ext.manager.AbstractLifecycle;
import com.renrirex.dexpt.ext.utils.NamableThreadFactory;
import com.renrirex.dexpt.ext.utils.StringUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Easy1ToMSenderJob extends AbstractLifecycle implements SenderJob
{
	private static final String THREAD_POOL_NAME = "iXbusClient_Group_Thread_Pool";
	private SendMessageDao messageDao = null;
	/**
	 * Chooses whether ungrouped messages go through a GroupSendManager (true) or the asynchronous
	 * queue (false).
	 */
	private boolean defaultGrouped = false;
	/**
	 * Passed unchanged to every GroupSendManager created by this job.
	 */
	private boolean blocked = false;
	private String messageGroup = null;
	private MessageMappingInfoCache mappingInfoCache = null;
	private ExecutorService executors = null;
	private Easy1ToMDexpt easy1ToMDexpt = null;
	private SendMessageQueue asynSendMessageQeue = null;
	private AsynSendManager asynSendManager;
	/**
	 * Upper bound on ungrouped messages read per run when defaultGrouped is false.
	 */
	private int maxReadSize = 100;

	public void doSendMessageTask()
	{
		try
		{
			List<String> groups = messageDao.getSendGroups();
			// An empty group list ends the run without reading ungrouped messages either.
			if (groups.size() == 0)
				return;
			boolean hasNullGroup = false;
			for (String group: groups)
			{
				// Null or empty names are not dispatched one by one; they only set the flag.
				// Example: with groups ["A", null, "B"] and defaultGrouped true, tasks run for A,
				// for B, then for the null group.
				if (!StringUtils.isEmpty(group))
				{
					processGroup(group);
				} else
				{
					hasNullGroup = true;
				}
			}
			if (!defaultGrouped)
			{
				// Runs on the caller's thread and does not depend on hasNullGroup.
				processNoGroup();
			} else
			{
				if (hasNullGroup)
				{
					processGroup(null);
				}
			}
		} catch (SQLException e)
		{
			logger.error("error query message from send message table", e);
		} catch (IOException e)
		{
			logger.error("error query message from send message table", e);
		}
	}

	private void processNoGroup() throws IOException, SQLException
	{
		List<SendMessagePo> ls = messageDao.readMessagesWithNullGroup(maxReadSize);
		for(SendMessagePo smp : ls)
		{
			try
			{
				// The observer is attached before the message enters the queue, so it is already
				// registered when a consumer can see the message.
				smp.addObserver(asynSendManager);
				asynSendMessageQeue.putMessage(smp);
			} catch (SendMessageQueueFullException e)
			{
				logger.info("SendMessageQueueFull with message:"+smp, e);
			} catch (DuplicateSendMessageException e)
			{
				logger.info("Duplicate Message:"+smp, e);
			}
		}
	}

	private void processGroup(String group)
	{
		// Each call submits a new task, so every run dispatches one task per group.
		executors.execute(new GroupSendManager(group, blocked, messageDao, mappingInfoCache));
	}

	public SendMessageDao getMessageDao()
	{
		return messageDao;
	}

	public void setMessageDao(SendMessageDao messageDao)
	{
		this.messageDao = messageDao;
	}

	public boolean isBlocked()
	{
		return blocked;
	}

	public void setBlocked(boolean blocked)
	{
		this.blocked = blocked;
	}

	public String getMessageGroup()
	{
		return messageGroup;
	}

	public void setMessageGroup(String messageGroup)
	{
		this.messageGroup = messageGroup;
	}

	public Easy1ToMDexpt getEasy1ToMDexpt()
	{
		return easy1ToMDexpt;
	}

	public void setMappingInfoCache(MessageMappingInfoCache mappingInfoCache)
	{
		this.mappingInfoCache = mappingInfoCache;
	}

	public MessageMappingInfoCache getMappingInfoCache()
	{
		return mappingInfoCache;
	}

	public void init()
	{
		if(logger.isInfoEnabled())
		{
			logger.info("[init][init sender thread pool]");
		}
		// Threads get the fixed pool name through NamableThreadFactory.
		executors = Executors.newCachedThreadPool(new NamableThreadFactory(THREAD_POOL_NAME));
	}
	
	public void release()
    {
    	if(logger.isInfoEnabled())
    	{
    		logger.info("[release][release thread pool!]");
    	}
    	// shutdownNow interrupts running group tasks, and because super.release is not called the
    	// base log line is not written.
    	executors.shutdownNow();
    }

	public void setDefaultGrouped(boolean defaultGrouped)
	{
		this.defaultGrouped = defaultGrouped;
	}

	public boolean isDefaultGrouped()
	{
		return defaultGrouped;
	}

	public void setAsynSendMessageQeue(SendMessageQueue asynSendMessageQeue)
	{
		this.asynSendMessageQeue = asynSendMessageQeue;
	}

	public SendMessageQueue getAsynSendMessageQeue()
	{
		return asynSendMessageQeue;
	}

	public AsynSendManager getAsynSendManager()
    {
        return asynSendManager;
    }

	/**
	  * 设置 asynSendManager 的值
	  *
	  * @param asynSendManager asynSendManager
	  */
	public void setAsynSendManager(AsynSendManager asynSendManager)
	{
        this.asynSendManager = asynSendManager;
    }
	
}
