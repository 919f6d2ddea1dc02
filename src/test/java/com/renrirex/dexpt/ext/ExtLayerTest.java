/*
 * Integration tests for the ext layer, all run against the single embedded server and database
 * that AppServer starts. They add mapping rows, store messages through the DAOs, and drive
 * adaptors, dexpt beans and scheduled jobs. Then they read row states back: 0 waiting, 4 claimed,
 * 1 done, -1 and -2 failed. Rows persist across tests, so each test uses its own codes and groups.
 * Leftover waiting rows are moved to a final state so later job runs skip them.
 */
package com.renrirex.dexpt.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renrirex.AppServer;
import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.data.BackupDao;
import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.data.ReceiveMessagePo;
import com.renrirex.dexpt.ext.data.SendMessageDaoDB2Impl;
import com.renrirex.dexpt.ext.data.SendMessagePo;
import com.renrirex.dexpt.ext.impl.AsynSendManager;
import com.renrirex.dexpt.ext.impl.AsynSendMessageQeue;
import com.renrirex.dexpt.ext.leiimpl.LeiManager;
import com.renrirex.dexpt.ext.leiimpl.LeiMessageDispatcher;
import com.renrirex.dexpt.ext.leiimpl.LeiReceiver;
import com.renrirex.dexpt.ext.leiimpl.LeiReceiverAdaptor;
import com.renrirex.dexpt.ext.leiimpl.ResumeStateTool;
import com.renrirex.dexpt.ext.leiimpl.SameMessageReceiveHandleRunner;
import com.renrirex.dexpt.ext.leiimpl.easy1tom.Easy1ToMDexpt;
import com.renrirex.dexpt.ext.mock.MockDexpt;
import com.renrirex.dexpt.ext.utils.ConstantSystemConfig;
import com.renrirex.dexpt.ext.utils.Kits;
import com.renrirex.dexpt.xcominterface.DexptXcomImpl;
import com.renrirex.ixbuscore.transport.AbstractDexpt;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The ext layer (com.renrirex.dexpt.ext) as the Spring context wires it, on the DB2 stand-in.
 */
public class ExtLayerTest {

    /**
     * DAO beans from the shared context, set once in registerTestDexpts and used by every test to
     * add rows and read their states.
     */
    private static SendMessageDao sendDao;

    private static ReceiveMessageDao receiveDao;

    /** A body of 300,000 bytes, longer than one read of the stand-in's blob stream returns. */
    private static final String LARGE_BODY = new String(new char[300000]).replace('\0', 'b');

    /** Test-only Dexpt beans that a mapping's handler name can name: one answers 0, one can't connect. */
    @BeforeClass
    public static void registerTestDexpts() throws Exception {
        // AppServer keeps one context per JVM, so this can run again for the same context.
        // registerSingleton rejects a name already taken, hence the containsBean check.
        ConfigurableApplicationContext context = (ConfigurableApplicationContext) AppServer.context();
        if (!context.containsBean("echo")) {
            MockDexpt echo = new MockDexpt();
            // Its send never sets resultCode, so the reply code is 0 and the message is "echo "
            // followed by the body.
            echo.setDexpt(new AbstractDexpt() {
                public SendSession openSession() {
                    return new SendSession() {
                        public SendResult send(SendMessage msg) {
                            SendResult sr = new SendResult();
                            sr.setResultMessage("echo " + msg.getBody());
                            return sr;
                        }

                        public void close() {
                        }
                    };
                }
            });
            context.getBeanFactory().registerSingleton("echo", echo);
            // Aimed at port 1 on the local host, where the tests expect nothing to listen, so
            // every send through it fails to connect.
            DexptXcomImpl unreachable = new DexptXcomImpl();
            unreachable.setUrl("http://127.0.0.1:1/RPC");
            context.getBeanFactory().registerSingleton("unreachable", unreachable);
        }
        sendDao = AppServer.bean("sendMessageDao", SendMessageDao.class);
        receiveDao = AppServer.bean("receiveMessageDao", ReceiveMessageDao.class);
    }

    private static ReceiveMessage receiveMessage(String code, String body) {
        ReceiveMessage msg = new ReceiveMessage();
        msg.setCode(code);
        msg.setBody(body);
        return msg;
    }

    private static SendMessage sendMessage(String code, String body) {
        SendMessage msg = new SendMessage();
        msg.setCode(code);
        msg.setBody(body);
        return msg;
    }

    /**
     * Keeps the trailing digits only: the greedy "^.*\\D" removes everything up to the last
     * non-digit, so "saved, id=42" gives 42.
     */
    private static long idOf(String resultMessage) {
        return Long.parseLong(resultMessage.replaceAll("^.*\\D", ""));
    }

    /**
     * Fires the named job detail at once; AppServer puts the jobs' own start an hour away, so
     * tests run them only this way.
     */
    private static void trigger(String jobDetail) throws Exception {
        AppServer.bean("scheduler", Scheduler.class).triggerJob(new JobKey(jobDetail));
    }

    /** Waits up to 20 s for the row's state. */
    private static void awaitReceiveState(long id, int state) throws Exception {
        // Polls every 100 ms for up to 200 rounds, about 20 s, then asserts once so a timeout
        // reports the state actually found.
        for (int i = 0; i < 200 && receiveDao.findMessage(id).getMsgState() != state; i++) {
            Thread.sleep(100);
        }
        assertEquals(state, receiveDao.findMessage(id).getMsgState());
    }

    /**
     * Same polling as awaitReceiveState, on the send table.
     */
    private static void awaitSendState(long id, int state) throws Exception {
        for (int i = 0; i < 200 && sendDao.findMessage(id).getMsgState() != state; i++) {
            Thread.sleep(100);
        }
        assertEquals(state, sendDao.findMessage(id).getMsgState());
    }

    @Test
    public void extAdaptorDispatchesToTheMappedHandler() throws Exception {
        // A type "1" mapping: DefaultExtAdaptor answers 0 for it. A code with no mapping gets -1
        // and a "no handler" message.
        AppServer.mapping("EX001", "com.renrirex.dexpt.ext.mock.testhandler", null, "1");
        DefaultExtAdaptor adaptor = new DefaultExtAdaptor();

        assertEquals(0, adaptor.handle(receiveMessage("EX001", "body")).getResultCode());
        ReceiveResult unmapped = adaptor.handle(receiveMessage("EX404", "body"));
        assertEquals(-1, unmapped.getResultCode());
        assertTrue(unmapped.getResultMessage().startsWith("no handler for this message:"));
    }

    @Test
    public void mappingCacheKeepsEachBusinessParameter() throws Exception {
        // Only the code and business parameters four to six are given; the refresh reloads the
        // cache so the new row becomes visible.
        AppServer.sql("insert into t_dc_msg_mapping_info(fd_message_code, fd_business_para_four,"
                + " fd_business_para_five, fd_business_para_six) values ('BP001', '4', '5', '6')");
        AppServer.bean("configurationManager", ConfigurationManager.class).refresh();

        MessageMappingInfo info = AppServer.bean("messageMappingInfoCache", MessageMappingInfoCache.class)
                .getMessageMappingInfo("BP001");
        assertEquals("4", info.getBusinessParaFour());
        assertEquals("5", info.getBusinessParaFive());
        assertEquals("6", info.getBusinessParaSix());
    }

    @Test
    public void leiReceiverHandlesSyncAtOnceAndStoresTheRest() throws Exception {
        AppServer.mapping("LR002", "com.renrirex.dexpt.ext.mock.testhandler", null, "2");
        AppServer.mapping("LR102", "com.renrirex.dexpt.ext.mock.testhandler", null, "2");
        AppServer.mapping("R005", "com.renrirex.dexpt.ext.mock.testhandler", "LG", "2");
        LeiReceiverAdaptor adaptor = new LeiReceiverAdaptor();

        // LR002 is type "2" and handled during the call, so the row it just wrote is already in
        // state 1.
        assertEquals(0, adaptor.handle(receiveMessage("LR002", "sync")).getResultCode());
        assertEquals(1, receiveDao.findLastMessage().getMsgState());
        // R005 is mapped in group LG to the test handler; its handling fails, the call answers
        // -101 and the row ends at -1.
        assertEquals(-101, adaptor.handle(receiveMessage("R005", "sync fails")).getResultCode());
        assertEquals(-1, receiveDao.findLastMessage().getMsgState());

        // LR001 has no mapping, so the message is only stored. The result code is 0, the row stays
        // in state 0 and its id ends the result message. The non-ASCII body reads back unchanged.
        ReceiveResult stored = adaptor.handle(receiveMessage("LR001", "async 中文"));
        assertEquals(0, stored.getResultCode());
        long id = idOf(stored.getResultMessage());
        assertEquals(0, receiveDao.findMessage(id).getMsgState());
        assertEquals("async 中文", receiveDao.findMessage(id).getMsgBody());

        long max = ConstantSystemConfig.getReceiveMax();
        // With the limit at 4, a 5-character body is refused with -1. The old limit is restored in
        // finally because the setting is shared by every later test.
        ConstantSystemConfig.getInstance().setReceiveMax(4);
        try {
            assertEquals(-1, adaptor.handle(receiveMessage("LR001", "12345")).getResultCode());
        } finally {
            ConstantSystemConfig.getInstance().setReceiveMax(max);
        }
        // Called on the leiReceiver bean itself, a null body gets -201.
        assertEquals(-201, AppServer.bean("leiReceiver", LeiReceiver.class)
                .handle(receiveMessage("LR001", null)).getResultCode());
    }

    @Test
    public void handlerJobHandlesStoredMessagesPerGroupAndPerCode() throws Exception {
        AppServer.mapping("HJ001", "com.renrirex.dexpt.ext.mock.testhandler", "HG", "1");
        AppServer.mapping("HJ002", "com.renrirex.dexpt.ext.mock.testhandler", null, "1");
        AppServer.mapping("R008", "com.renrirex.dexpt.ext.mock.testhandler", "HG", "1");
        // Rows stored directly in state 0, two in group HG and one with no group, so a single job
        // run covers both the grouped and the ungrouped path.
        long grouped = receiveDao.addReceiveMessage(receiveMessage("HJ001", "a"), "HG");
        long failing = receiveDao.addReceiveMessage(receiveMessage("R008", "b"), "HG");
        long ungrouped = receiveDao.addReceiveMessage(receiveMessage("HJ002", "c"), null);

        trigger("handleMessageJobDetail");

        awaitReceiveState(grouped, 1);
        // R008 fails in its handler and is marked -1, while HJ001 in the same group still reaches
        // 1.
        awaitReceiveState(failing, -1);
        awaitReceiveState(ungrouped, 1);
    }

    /**
     * The timeout fails the test if run() keeps looping after the read error instead of returning.
     */
    @Test(timeout = 20000)
    public void runnerEndsWhenReadingFailsAndKeepsTheHandledState() throws Exception {
        AppServer.mapping("HJ003", "com.renrirex.dexpt.ext.mock.testhandler", null, "1");
        long id = receiveDao.addReceiveMessage(receiveMessage("HJ003", "a"), null);
        // Its first read returns the real next HJ003 row, and every later read throws
        // IllegalStateException.
        SameMessageReceiveHandleRunner runner = new SameMessageReceiveHandleRunner() {
            private boolean read;

            protected ReceiveMessagePo readNextMessage() throws SQLException {
                if (read) {
                    throw new IllegalStateException("second read fails");
                }
                read = true;
                return super.readNextMessage();
            }
        };
        runner.setMessageCode("HJ003");
        runner.setMessageDao(receiveDao);
        runner.setDispatcher(AppServer.bean("leiMessageDispatcher", LeiMessageDispatcher.class));
        // Handles the one row, then ends on the second read's exception, leaving the handled row
        // at state 1.
        runner.run();
        assertEquals(1, receiveDao.findMessage(id).getMsgState());
        // now the first read of the run fails
        runner.run();
    }

    @Test
    public void readAndLockClaimsOneMessageAtATimePerGroupAndCode() throws Exception {
        // Two 300,000-character rows with the same code and group, so each claim must choose
        // between them by order.
        long first = receiveDao.addReceiveMessage(receiveMessage("RL001", LARGE_BODY), "RLG");
        long second = receiveDao.addReceiveMessage(receiveMessage("RL001", LARGE_BODY), "RLG");

        assertTrue(LARGE_BODY.equals(receiveDao.findMessage(first).getMsgBody()));
        // Claiming by group returns the older row with its whole body and moves it to state 4.
        ReceiveMessagePo byGroup = receiveDao.readAndLockMessageByGroupName("RLG");
        assertEquals(first, byGroup.getMsgId());
        assertTrue(LARGE_BODY.equals(byGroup.getMsgBody()));
        assertEquals(4, receiveDao.findMessage(first).getMsgState());
        // While that row is in state 4, further claims by group or by code return a row in state 4
        // and do not take the second, which stays at 0.
        assertEquals(4, receiveDao.readAndLockMessageByGroupName("RLG").getMsgState());
        assertEquals(4, receiveDao.readAndLockMessageByMessageCode("RL001").getMsgState());
        assertEquals(0, receiveDao.findMessage(second).getMsgState());

        // Once the first row is done, a claim by code takes the second. When both are done, the
        // claim returns null.
        receiveDao.changeState(first, 1, "done");
        ReceiveMessagePo byCode = receiveDao.readAndLockMessageByMessageCode("RL001");
        assertEquals(second, byCode.getMsgId());
        assertTrue(LARGE_BODY.equals(byCode.getMsgBody()));
        assertEquals(4, receiveDao.findMessage(second).getMsgState());
        receiveDao.changeState(second, 1, "done");
        assertNull(receiveDao.readAndLockMessageByMessageCode("RL001"));
    }

    @Test
    public void dexptBeanSendsSyncAndRecordsFailures() throws Exception {
        // Type "2" sends go out during the call. Echo answers 0 and its row becomes 1. The
        // unreachable sender gives -1001, and its row, found by the id in the result message,
        // becomes -2.
        AppServer.mapping("SY001", "echo", null, "2");
        AppServer.mapping("SY002", "unreachable", null, "2");
        Dexpt dexpt = AppServer.bean("dexpt", Dexpt.class);

        SendResult ok = dexpt.openSession().send(sendMessage("SY001", "x"));
        assertEquals(0, ok.getResultCode());
        assertEquals(1, sendDao.findLastMessage().getMsgState());

        SendResult failed = dexpt.openSession().send(sendMessage("SY002", "x"));
        assertEquals(-1001, failed.getResultCode());
        assertEquals(-2, sendDao.findMessage(idOf(failed.getResultMessage())).getMsgState());

        // A DAO on a URL that no JDBC driver accepts must pass the SQLException from getting a
        // connection up to the caller.
        SendMessageDaoDB2Impl noDatabase = new SendMessageDaoDB2Impl();
        noDatabase.setDataSource(new DriverManagerDataSource("jdbc:nowhere:x"));
        try {
            noDatabase.addSendMessage(sendMessage("SY001", "x"), null, 0, null);
            fail("a connection that can't be had gives its SQLException");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void dexptBeanQueuesAsyncBehindItsGroup() throws Exception {
        AppServer.mapping("AS001", "echo", "AG", "1");
        AppServer.mapping("AS002", "unreachable", "AF", "1");
        Dexpt dexpt = AppServer.bean("dexpt", Dexpt.class);

        // With nothing waiting in AG, the message is sent at once and its row is 1.
        assertEquals(0, dexpt.openSession().send(sendMessage("AS001", "sent")).getResultCode());
        assertEquals(1, sendDao.findLastMessage().getMsgState());

        // A row left waiting in AG makes the next message queue behind it. The send answers 0 with
        // a "Have message to send in DB-Cache" text, and the new row stays at 0. The waiting row
        // is then closed.
        long waiting = sendDao.addSendMessage(sendMessage("AS001", "first"), "AG");
        SendResult queued = dexpt.openSession().send(sendMessage("AS001", "second"));
        assertEquals(0, queued.getResultCode());
        assertTrue(queued.getResultMessage().startsWith("Have message to send in DB-Cache"));
        assertEquals(0, sendDao.findMessage(idOf(queued.getResultMessage())).getMsgState());
        sendDao.changeState(waiting, 1, "done");

        // A failing send through a type "1" mapping still answers 0 and leaves its row at 0. It is
        // then set to -2 so it no longer waits.
        SendResult failed = dexpt.openSession().send(sendMessage("AS002", "x"));
        assertEquals(0, failed.getResultCode());
        assertEquals(0, sendDao.findMessage(idOf(failed.getResultMessage())).getMsgState());
        sendDao.changeState(idOf(failed.getResultMessage()), -2, "done");
    }

    @Test
    public void senderJobSendsStoredMessagesAndWritesStates() throws Exception {
        AppServer.mapping("GS001", "echo", "SG", "1");
        AppServer.mapping("US001", "echo", null, "1");
        AppServer.mapping("US002", "mock", null, "1");
        // The grouped row holds the large body, checked to read back whole before the job sends
        // it.
        long grouped = sendDao.addSendMessage(sendMessage("GS001", LARGE_BODY), "SG");
        assertTrue(LARGE_BODY.equals(sendDao.findMessage(grouped).getMsgBody()));
        long ungrouped = sendDao.addSendMessage(sendMessage("US001", "u"), null);
        long refused = sendDao.addSendMessage(sendMessage("US002", "m"), null);

        trigger("sendMessageJobDetail");

        awaitSendState(grouped, 1);
        awaitSendState(ungrouped, 1);
        // MockDexpt answers 1, which the job records as -2, while echo's 0 leads to state 1.
        awaitSendState(refused, -2);
    }

    @Test
    public void asynSendManagerSendsWhatItTookBeforeRelease() throws Exception {
        AppServer.mapping("US003", "echo", null, "1");
        // A manager wired by hand around its own queue. Each stored row gets the manager as
        // observer before it is queued.
        AsynSendMessageQeue queue = new AsynSendMessageQeue();
        AsynSendManager manager = new AsynSendManager();
        manager.setQueue(queue);
        manager.setMessageDao(sendDao);
        manager.setMappingInfoCache(AppServer.bean("messageMappingInfoCache", MessageMappingInfoCache.class));
        manager.setSendInterval(300);
        long[] ids = new long[3];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = sendDao.addSendMessage(sendMessage("US003", "q" + i), "AQ");
            SendMessagePo smp = sendDao.findMessage(ids[i]);
            smp.addObserver(manager);
            queue.putMessage(smp);
        }

        // Releasing after 150 ms, less than one 300 ms send interval, checks that messages already
        // taken are still sent and reach state 1.
        manager.init();
        Thread.sleep(150);
        manager.release();

        for (long id : ids) {
            awaitSendState(id, 1);
        }
    }

    @Test
    public void easy1ToMDexptRoutesByCode() throws Exception {
        // EM001 goes to the "mock" sender, and EM002 to a handler name missing from the map.
        AppServer.mapping("EM001", "mock", null, "1");
        AppServer.mapping("EM002", "nowhere", null, "1");
        Easy1ToMDexpt dexpt = AppServer.bean("easy1ToMDexpt", Easy1ToMDexpt.class);

        // Mock answers 1; an unmapped code goes to the default sender and answers 0.
        assertEquals(1, dexpt.openSession().send(sendMessage("EM001", "x")).getResultCode());
        assertEquals(0, dexpt.openSession().send(sendMessage("EM404", "to default")).getResultCode());
        try {
            dexpt.openSession().send(sendMessage("EM002", "x"));
            fail("a handler name that is not in the map is refused");
        } catch (DexptException expected) {
        }
        long max = ConstantSystemConfig.getSendMax();
        // SendMax is shared like ReceiveMax, so it is restored in finally; a 5-character body over
        // a limit of 4 throws DexptException.
        ConstantSystemConfig.getInstance().setSendMax(4);
        try {
            dexpt.openSession().send(sendMessage("EM001", "12345"));
            fail("a body over SendMax is refused");
        } catch (DexptException expected) {
        } finally {
            ConstantSystemConfig.getInstance().setSendMax(max);
        }
    }

    @Test
    public void backupJobMovesOldRowsToTheBackTables() throws Exception {
        BackupDao backupDao = AppServer.bean("backupDao", BackupDao.class);
        // 40L keeps the product in long: 40 × 24 × 3600 × 1000 = 3,456,000,000 ms is above
        // Integer.MAX_VALUE, so int arithmetic would overflow.
        Date old = new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        // Rows are written already finished, in states 1 and -2; only received and sent get their
        // times pushed back 40 days, while recent keeps its own.
        long received = receiveDao.addReceiveMessage(receiveMessage("BK001", "old"), null, 1, "done");
        long recent = receiveDao.addReceiveMessage(receiveMessage("BK001", "new"), null, 1, "done");
        long sent = sendDao.addSendMessage(sendMessage("BK002", "old"), null, -2, "done");
        backupDao.updateMessageReceiveTime(received, old);
        backupDao.updateMessageSendTime(sent, old);

        trigger("backupMessageJobDetail");

        // Waits up to 20 s for the old send row to leave the main table.
        for (int i = 0; i < 200 && sendDao.findMessage(sent) != null; i++) {
            Thread.sleep(100);
        }
        assertNull(sendDao.findMessage(sent));
        assertNull(receiveDao.findMessage(received));
        assertEquals(1, receiveDao.findMessage(recent).getMsgState());
        // Checked as at least one, since the job may move other old rows in the same run.
        assertTrue(backupDao.getBackupReceiveMessageCount() >= 1);
        assertTrue(backupDao.getBackupSendMessageCount() >= 1);
    }

    @Test
    public void resumeStateToolSetsHandlingRowsBackToReady() throws Exception {
        // Rows left in states 4 with group RSG.
        long received = receiveDao.addReceiveMessage(receiveMessage("RS001", "x"), "RSG", 4, "handling");
        long sent = sendDao.addSendMessage(sendMessage("RS002", "x"), "RSG", 4, "sending");

        // Run as a standalone program on the DAO config file, the tool sets both rows back to 0;
        // the test then closes them at 1.
        ResumeStateTool.main(new String[] { "src/main/resources/dexpt-dao.xml" });

        assertEquals(0, receiveDao.findMessage(received).getMsgState());
        assertEquals(0, sendDao.findMessage(sent).getMsgState());
        receiveDao.changeState(received, 1, "done");
        sendDao.changeState(sent, 1, "done");
    }

    @Test
    public void illegalStatesAreCorrected() throws Exception {
        // A receive row in state 5 and a send row in state 4; the corrector bean's init returns
        // both to 0.
        long received = receiveDao.addReceiveMessage(receiveMessage("IS001", "x"), "ISG", 5, "receiving");
        long sent = sendDao.addSendMessage(sendMessage("IS002", "x"), "ISG", 4, "sending");

        AppServer.bean("illegalStateCorrecter", DefaultIllegalStateCorrecter.class).init();

        assertEquals(0, receiveDao.findMessage(received).getMsgState());
        assertEquals(0, sendDao.findMessage(sent).getMsgState());
        receiveDao.changeState(received, 1, "done");
        sendDao.changeState(sent, 1, "done");
    }

    @Test
    public void leiManagerStoresHandlesAndSends() throws Exception {
        AppServer.mapping("LM001", "com.renrirex.dexpt.ext.mock.testhandler", null, "1");
        AppServer.mapping("LM002", "echo", "LMG", "1");
        LeiManager manager = AppServer.bean("leiManager", LeiManager.class);

        // Stores the message and returns its row id; handling that row then answers 0 and marks it
        // 1.
        long id = manager.doLeiReceive(receiveMessage("LM001", "x"));
        assertEquals(0, manager.doHanldeMessage(id));
        assertEquals(1, receiveDao.findMessage(id).getMsgState());

        long stored = sendDao.addSendMessage(sendMessage("LM002", "x"), "LMG", 1, "sent before");
        // Sending a row already in state 1 through echo answers 0, and an unmapped code passed to
        // doLeiSend goes to the default sender and answers 0.
        assertEquals(0, manager.doSendMessage(stored));
        assertEquals(0, manager.doLeiSend(sendMessage("LM003", "through default")));
    }

    @Test
    public void mockDexptAnswersOneOrForwards() throws Exception {
        // A MockDexpt with nothing set answers 1; the echo bean passes the message to the session
        // it wraps, whose text comes back.
        assertEquals(1, new MockDexpt().openSession().send(sendMessage("MK001", "x")).getResultCode());
        assertEquals("echo x", AppServer.bean("echo", Dexpt.class).openSession().send(sendMessage("MK001", "x"))
                .getResultMessage());
    }

    @Test
    public void kitsMainRuns() {
        // Standard out is swapped for a buffer and put back in finally, so a failure in Kits.main
        // cannot leave it redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Kits.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // Passing the text as the message makes a failed assertion show everything that was
        // printed.
        assertTrue(text, text.contains("thread name: " + Thread.currentThread().getName()));
        assertTrue(text, text.contains("ip:" + Kits.firstIPAddress()));
    }
}
