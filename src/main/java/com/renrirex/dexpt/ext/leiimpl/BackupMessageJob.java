/*
 * Quartz job, run through Spring's QuartzJobBean, that asks the backup store to back up received
 * and then sent messages, passing safeDays to both calls. It logs both counts along with start and
 * end timestamps. Any Throwable is logged and not rethrown, so no failure reaches the scheduler as
 * a JobExecutionException.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ext.api.data.BackupDao;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * 备份mq冗余数据 
 *
 */
public class BackupMessageJob extends QuartzJobBean
{

    private static Logger logger = Logger.getLogger(BackupMessageJob.class);
    
    /**
     * Must be set before the job runs; if it is null, the resulting NullPointerException is only
     * logged.
     */
    private BackupDao backupDao = null;
    
    /**
     * Passed unchanged to both backup calls; it stays 0 if never set.
     */
    private int safeDays = 0;
    
    /**
     * Shared by all instances; prints year-month-day hours:minutes:seconds followed by
     * milliseconds.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    @Override
    protected void executeInternal(JobExecutionContext arg0) throws JobExecutionException
    {
        Date before = null;
        Date after = null;
        try
        {
            before = new Date();
            if (logger.isInfoEnabled()) logger.info("[executeInternal][backuping message is begun...timestamp(before):" + dateFormat.format(before)+"]");
            
            // Received messages go first; if that call throws, the send backup is skipped for this
            // run.
            int sizeReceive = backupDao.backupReceiveMessage(safeDays);
            int sizeSend = backupDao.backupSendMessage(safeDays);

            if (logger.isInfoEnabled()) logger.info("[executeInternal][backup message size]receive:" + sizeReceive +", send:"+sizeSend);
                        
            after = new Date();
            if (logger.isInfoEnabled()) logger.info("[executeInternal][backuping message is end...timestamp(after):" + dateFormat.format(after) + "]");
            
        }
        catch (Throwable th)
        {
            logger.error("backup message error", th);
        }
    }

    public BackupDao getBackupDao()
    {
        return backupDao;
    }

    
    public void setBackupDao(final BackupDao backupDao)
    {
        this.backupDao = backupDao;
    }

    
    public int getSafeDays()
    {
        return safeDays;
    }

    
    public void setSafeDays(final int safeDays)
    {
        this.safeDays = safeDays;
    }

    
    
}
