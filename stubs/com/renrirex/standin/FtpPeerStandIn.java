package com.renrirex.standin;

import com.renrirex.ixbuscore.transport.ftp.ByteUtil;
import com.renrirex.ixbuscore.transport.ftp.DefaultHeader;
import com.renrirex.ixbuscore.transport.ftp.FtpCommunicationConstants;
import com.renrirex.ixbuscore.transport.ftp.FtpStarterMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in for the socket-transport peer (another program) that IxBusFtpDexpt talks to: a TCP
 * server that reads one message per connection (its first 4 bytes give its total length), parses
 * the 38-byte header and the JSON FtpStarterMessage body, and answers with a header of its own
 * (function code "0", success) and the task name and sync flag it read as body.
 * Run: java com.renrirex.standin.FtpPeerStandIn PORT
 */
public class FtpPeerStandIn implements Runnable {

    private final ServerSocket server;

    public FtpPeerStandIn(int port) throws IOException {
        server = new ServerSocket(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                try {
                    answer(socket);
                } finally {
                    socket.close();
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void answer(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        int length = in.readInt();
        byte[] message = ByteUtil.merge(ByteUtil.fromInteger2Byte(length), new byte[length - 4]);
        in.readFully(message, 4, length - 4);
        DefaultHeader header = new DefaultHeader(message);
        byte[] body = ByteUtil.cut(message, FtpCommunicationConstants.HEAD_LENGTH,
                length - FtpCommunicationConstants.HEAD_LENGTH);
        FtpStarterMessage starter = new ObjectMapper().readValue(new String(body, "utf8"), FtpStarterMessage.class);
        System.out.println("FtpPeerStandIn read " + header + " " + starter);
        DefaultHeader reply = new DefaultHeader(0, header.getSequence(), header.getDst(), header.getSrc(),
                FtpCommunicationConstants.FUNCTION_CODE_CONFIGURATION_SUCCESS);
        socket.getOutputStream().write(reply.getByte(starter.toString().getBytes("utf8")));
        socket.getOutputStream().flush();
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        FtpPeerStandIn peer = new FtpPeerStandIn(Integer.parseInt(args[0]));
        System.out.println("FtpPeerStandIn listening on port " + peer.getPort());
        peer.run();
    }
}
