/*
 * Exercises the socket transport against a local peer server running on its own thread, and also
 * checks three failures: no listener, a short reply, and a missing target application code.
 */
package com.renrirex.dexpt.ext.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.ixbuscore.transport.ftp.ByteUtil;
import com.renrirex.ixbuscore.transport.ftp.FtpSocketException;
import com.renrirex.ixbuscore.transport.ftp.IxBusFtpDexpt;
import com.renrirex.ixbuscore.transport.ftp.SocketFtpCommunicationMessageSender;
import com.renrirex.standin.FtpPeerStandIn;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class FtpClientTest {

    @Test
    public void invokeTaskAgainstThePeer() throws Exception {
        // Port 0 lets the system pick a free port, and getPort reports the port that was bound;
        // the peer echoes back the task name and sync flag it parsed.
        FtpPeerStandIn peer = new FtpPeerStandIn(0);
        new Thread(peer).start();
        try {
            // On a success reply, invokeTask is expected to return an empty string.
            assertEquals("", new FtpClient().invokeTask("SRC1", "DST1", "127.0.0.1", peer.getPort(), "task-a", true, 3000));

            IxBusFtpDexpt dexpt = new IxBusFtpDexpt();
            dexpt.setAppCode("SRC1");
            dexpt.setTargetAppCode("DST1");
            dexpt.setUrl("127.0.0.1:" + peer.getPort());
            dexpt.setTimeout(3000);
            SendMessage message = new SendMessage();
            message.setCode("task-b");
            SendResult result = dexpt.openSession().send(message);
            assertEquals(0, result.getResultCode());
            // The result message is the text the peer echoed back; a plain send arrives there with
            // the sync flag false.
            assertEquals("taskName:task-b,isSync:false", result.getResultMessage());
        } finally {
            // Closing the server socket ends the peer's accept loop.
            peer.close();
        }
    }

    @Test
    public void nothingListeningGivesTheErrorText() throws Exception {
        // Binding port 0 and closing it again gives a port with, most likely, nothing listening on
        // it.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        String reply = new FtpClient().invokeTask("SRC1", "DST1", "127.0.0.1", port, "task-a", true, 3000);
        // A refused connection comes back as error text that names the host and port, not as an
        // exception.
        assertTrue(reply, reply.contains("127.0.0.1:" + port));
    }

    @Test(expected = FtpSocketException.class)
    public void replyShorterThanItsLengthFails() throws Exception {
        final ServerSocket server = new ServerSocket(0);
        new Thread() {
            public void run() {
                try {
                    Socket socket = server.accept();
                    // The 4-byte length prefix claims 100 bytes, but only 10 more follow before
                    // the socket closes, so the reader runs out of data.
                    socket.getOutputStream().write(ByteUtil.merge(ByteUtil.fromInteger2Byte(100), new byte[10]));
                    socket.close();
                    server.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        new SocketFtpCommunicationMessageSender().sendMessageForReply("127.0.0.1", server.getLocalPort(), 3000,
                new byte[] { 1 }, "utf8");
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingTargetAppCodeIsRefused() throws Exception {
        // No target application code has been set, so opening the session is refused.
        new IxBusFtpDexpt().openSession();
    }
}
