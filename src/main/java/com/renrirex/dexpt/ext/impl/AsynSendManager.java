/*
 * Drains a SendMessageQueue on a dedicated polling thread and hands each message to a thread pool
 * as an AsynMessageSender. init builds the pool and then starts the thread. run empties the queue
 * on each pass, pausing sendInterval ms between submissions, then sleeps sleepTime ms. release
 * stops the loop, waits for the thread and shuts the pool down. The queue and the pool settings
 * must be set before init.
 */
package com.renrirex.dexpt.ext.impl;

import com.renrirex.dexpt.ext.api.impl.SendMessagePoObserver;
import com.renrirex.dexpt.ext.api.impl.SendMessageQueue;
import com.renrirex.dexpt.ext.api.lifecycle.Lifecycle;
import com.renrirex.dexpt.ext.data.SendMessagePo;
import com.renrirex.dexpt.ext.utils.NamableThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsynSendManager extends AbstractSendManager implements Runnable,
        Lifecycle, SendMessagePoObserver {

    public static final String THREAD_POOL_NAME = "iXBusClient_Asyn_Thread_Pool";

    private SendMessageQueue queue;
    /**
     * volatile so the polling thread sees the stop request that release makes on another thread.
     */
    private volatile boolean stopThread = false;
    private Thread runningThread;
    private int sleepTime = 1000;
    private int sendInterval = 50;

    private ExecutorService executors;

    /**
     * The pool settings are read only in init when the pool is built, so changing them later does
     * not affect a running pool.
     */
    private int corePoolSize = 4;
    private int maxPoolSize = 12;
    private int keepAliveTime = 60;

    @Override
    public void run() {
        // An interrupt during the sleep is only logged; the loop ends because stopThread is
        // checked at the start of the next pass.
        while (!stopThread) {
            sendMessages();
            try {
                TimeUnit.MILLISECONDS.sleep(sleepTime);
            } catch (InterruptedException e) {
                logger.error("[run][asyn thread interruptted!]", e);
            }
        }
    }

    private void sendMessages() {

        // Loops until the queue returns null, so a steady stream of messages keeps the thread in
        // this method and delays the stop check in run. A RuntimeException from the queue or the
        // pool is logged and the loop moves on to the next message.
        while (true) {
            try {
                SendMessagePo smp = queue.getMessage();
                if (smp == null) {
                    break;
                }
                // Each message becomes its own pool task. With the default sendInterval of 50 ms,
                // at most about 20 messages per second leave this loop.
                executors.execute(new AsynMessageSender(getMappingInfoCache(), smp));
                try {
                    TimeUnit.MILLISECONDS.sleep(sendInterval);
                } catch (InterruptedException e) {
                    logger.error("[sendMessages][asyn send thread intreruptted]", e);
                }
            } catch (RuntimeException e) {
                logger.error("[sendMessages][asyn send thread runtime exception]", e);
            }
        }
    }

    @Override
    public void init() {
        if (logger.isInfoEnabled()) {
            logger.info("[init][AsynSendManager starts!]");
        }
        // the pool must exist before the polling thread starts using it
        executors = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamableThreadFactory(THREAD_POOL_NAME),
                new ThreadPoolExecutor.CallerRunsPolicy());

        runningThread = new Thread(this);
        runningThread.start();

    }

    @Override
    public void release() {
        if (logger.isInfoEnabled()) {
            logger.info("[release][AsynSendManager release!]");
        }
        // The flag is set before the interrupt so the woken thread sees it. The pool is shut down
        // only after the polling thread has ended, so every message it took is submitted, and
        // shutdown lets the submitted sends run to their end.
        stopThread = true;
        runningThread.interrupt();
        try {
            // join also waits for the current sendMessages pass to drain the queue, because the
            // stop flag is checked only between passes.
            runningThread.join();
        } catch (InterruptedException e) {
            logger.error("[release][interrupted while waiting for the asyn thread]", e);
        }

        executors.shutdown();
    }

    public void setQueue(SendMessageQueue queue) {
        this.queue = queue;
    }

    public SendMessageQueue getQueue() {
        return queue;
    }

    /**
     * Read before each pause in sendMessages, so the value in effect at that moment applies to the
     * next pause.
     */
    public void setSendInterval(int sendInterval) {
        this.sendInterval = sendInterval;
    }

    public int getSendInterval() {
        return sendInterval;
    }

    public int getKeepAliveTime() {
        return keepAliveTime;
    }

    public void setKeepAliveTime(int keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }
}
