/*
 * Writes a byte message to a host over a new TCP socket for each call and, in one variant, reads
 * back a length-prefixed reply. Both send methods set the idle timeout, connect, log the outgoing
 * bytes when info logging is on, write, and close the socket in a finally block. Any IOException
 * is rethrown as FtpSocketException carrying host:port. readReply first collects a 4-byte length
 * and then exactly the remaining bytes that length calls for.
 */
package com.renrirex.ixbuscore.transport.ftp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

public class SocketFtpCommunicationMessageSender implements
	FtpCommunicationMessageSender {
    protected transient Logger logger = Logger.getLogger(getClass());

    @Override
    public byte[] sendMessageForReply(String ip, int port,
	    int socketIdleTimeOut, byte[] message, String charset)
	    throws FtpSocketException {
	Socket socket = new Socket();
	try {
	    // The timeout is in milliseconds and bounds each blocking read of the reply; connect is
	    // called without a timeout of its own.
	    socket.setSoTimeout(socketIdleTimeOut);
	    socket.connect(new InetSocketAddress(ip, port));
	    OutputStream ops = socket.getOutputStream();
	    if (logger.isInfoEnabled()) {
		logger.info("[sendMessageForReply][send to ftp client]"
			+ getClientAddress(ip, port));
		ByteUtil.printInLogInfo(message, charset, logger);
	    }
	    ops.write(message);
	    InputStream ips = socket.getInputStream();
	    byte[] reply = readReply(ips);
	    if (logger.isInfoEnabled()) {
		logger.info("[sendMessageForReply][read reply from client]"
			+ getClientAddress(ip, port));
		ByteUtil.printInLogInfo(reply, charset, logger);
		logger.info("[sendMessageForReply][end send message to client]"
			+ getClientAddress(ip, port));
	    }
	    return reply;

	} catch (IOException e) {
	    throw new FtpSocketException(e.getMessage()
		    + " error socket :" + getClientAddress(ip, port), e);
	} finally {
	    if (null != socket) {
		try {
		    socket.close();
		} catch (IOException e) {
		    throw new FtpSocketException(e.getMessage()
			    + " error socket io:" + getClientAddress(ip, port),
			    e);
		}
	    }
	}

    }

    private String getClientAddress(String ip, int port) {
	return ip + ":" + port;
    }

    // the first 4 bytes of a reply carry its total length
    private byte[] readReply(InputStream ips) throws FtpSocketException {
	byte[] result = null;
	byte[] lengthByte = new byte[4];
	try {
	    // Reading single bytes gathers the prefix even when it arrives split across packets;
	    // reaching end of stream before 4 bytes is an error.
	    for (int i = 0; i < 4; i++) {
		int data = ips.read();
		if (-1 == data) {
		    throw new FtpSocketException(
			    "read finished, but we have not collected enough data"
				    + " enough data according to protocal.");
		}
		lengthByte[i] = (byte) data;
	    }
	    int length = ByteUtil.fromByte2Integer(lengthByte);
	    // The declared length includes the 4-byte prefix, so any value below 4 cannot describe a
	    // reply.
	    if (length < 4) {
		throw new FtpSocketException("invalid reply length: " + length);
	    }
	    // The initial capacity is capped at 8192, so a large declared length does not allocate its
	    // full size up front.
	    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(
		    length, 8192));
	    // The prefix is kept, so the returned array is the whole reply including its length bytes.
	    out.write(lengthByte, 0, 4);
	    byte[] buffer = new byte[8192];
	    // For example, a declared length of 20 leaves 16 bytes to read after the prefix.
	    int remaining = length - 4;
	    while (remaining > 0) {
		// Never asks for more than is still owed, so any bytes past this reply stay unread in the
		// stream.
		int read = ips.read(buffer, 0, Math.min(buffer.length, remaining));
		if (-1 == read) {
		    throw new FtpSocketException(
			    "read finished, but we have not collected enough data"
				    + " according to protocal.");
		}
		out.write(buffer, 0, read);
		remaining -= read;
	    }
	    result = out.toByteArray();
	    return result;
	} catch (IOException e) {
	    throw new FtpSocketException(e.getMessage()
		    + " error reading socket reply", e);
	}
    }

    @Override
    public void sendMessageWithoutReply(String ip, int port,
	    int socketIdleTimeOut, byte[] message, String charset)
	    throws FtpSocketException {
	Socket socket = new Socket();
	try {
	    socket.setSoTimeout(socketIdleTimeOut);
	    socket.connect(new InetSocketAddress(ip, port));
	    OutputStream ops = socket.getOutputStream();
	    if (logger.isInfoEnabled()) {
		logger.info("[sendMessageWithoutReply][send to]"
			+ getClientAddress(ip, port));
		ByteUtil.printInLogInfo(message, charset, logger);
	    }
	    // The method returns once the write completes and the socket is closed; nothing is read
	    // back, so the timeout has no read to bound.
	    ops.write(message);
	} catch (IOException e) {
	    throw new FtpSocketException(e.getMessage()
		    + " error socket io:" + getClientAddress(ip, port), e);
	} finally {
	    if (null != socket) {
		try {
		    socket.close();
		} catch (IOException e) {
		    throw new FtpSocketException(e.getMessage()
			    + " error socket io:" + getClientAddress(ip, port),
			    e);
		}
	    }
	}
    }
}
