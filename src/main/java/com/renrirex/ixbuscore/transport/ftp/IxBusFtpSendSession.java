/*
 * Sends a starter request to another application over a socket and turns the reply into a
 * SendResult. send takes the sender and target codes from the IxBusFtpDexpt and picks a sync flag
 * from the message body. It then builds a header plus JSON body, sends it through a new
 * SocketFtpCommunicationMessageSender, and decodes the reply's header and body. The dexpt supplies
 * the address, timeout and charset on every call, so it must be set before send. The only other
 * state is a counter that advances for each built message.
 */
package com.renrirex.ixbuscore.transport.ftp;

import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;

import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.map.ObjectMapper;

public class IxBusFtpSendSession implements SendSession {

    private IxBusFtpDexpt dexpt;

    public IxBusFtpSendSession(IxBusFtpDexpt dexpt) {
	super();
	this.dexpt = dexpt;
    }

    /**
     * Incremented atomically once per built message, so concurrent sends on one session get
     * distinct values 1, 2, 3 and so on; it is never reset.
     */
    private AtomicInteger counter = new AtomicInteger();

    public final static String SYNC_STRING = "sync";

    public final static String FUNCTION_CODE_CONFIGURATION_STARTER = "C";

    @Override
    public SendResult send(SendMessage message) throws DexptException {
	String from = dexpt.getAppCode();
	String to = dexpt.getTargetAppCode();
	String function_code = FUNCTION_CODE_CONFIGURATION_STARTER;
	String taskName = message.getCode();
	// The message body is not forwarded; it only selects the sync flag, and the message code
	// becomes the task name.
	boolean isSync = isSync(message.getBody());
	byte[] byteMessage = getMessage(from, to, function_code, taskName,
		isSync);
	byte[] reply = sendMessage(byteMessage, dexpt.getUrl());
	SendResult result = getSendResult(reply);
	return result;
    }

    private boolean isSync(String body) {
	// The match is exact and case-sensitive: "sync" gives true, while null, "SYNC" or "sync " give
	// false.
	if (null != body && body.equals(SYNC_STRING)) {
	    return true;
	} else {
	    return false;
	}
    }

    private SendResult getSendResult(byte[] reply) throws DexptException {
	SendResult result = new SendResult();
	Header header = new DefaultHeader(reply);
	// The reply header's function code field is read as the numeric result code, while the bytes
	// after the header become the result message.
	result.setResultCode(Integer.parseInt(header.getFunctionCode()));
	try {
	    result.setResultMessage(getBody(reply));
	} catch (FtpFormatException e) {
	    throw new DexptException(e.getMessage()
		    + " exception while getting result", e);
	}
	return result;
    }

    public String getBody(byte[] message) throws DexptException,
	    FtpFormatException {
	String body = null;
	try {
	    body = new String(cutBody(message), dexpt.getCharset());
	} catch (Exception e) {
	    throw new FtpFormatException(e.getMessage() + " error getting body",
		    e);
	}
	return body;
    }

    // the header occupies the first 38 bytes of a message
    private byte[] cutBody(byte[] message) {
	int length = new DefaultHeader(message).getLength();
	// The body starts right after the fixed header and runs to the length the header declares; for
	// example, a declared length of 50 with the 38-byte header yields 12 body bytes.
	return ByteUtil.cut(message, FtpCommunicationConstants.HEAD_LENGTH,
		length - FtpCommunicationConstants.HEAD_LENGTH);
    }

    private byte[] sendMessage(byte[] byteMessage, String url)
	    throws DexptException {
	FtpCommunicationMessageSender sender = new SocketFtpCommunicationMessageSender();
	// The URL must have the form "host:port"; for example, "ftp-host:2100" gives host ftp-host and
	// port 2100, and any text after a second colon is ignored.
	String[] addr = url.split(":");
	String ip = addr[0];
	int port = Integer.parseInt(addr[1]);
	try {
	    return sender.sendMessageForReply(ip, port, dexpt.getTimeout(),
		    byteMessage, dexpt.getCharset());
	} catch (FtpSocketException e) {
	    throw new DexptException(e.getMessage()
		    + " exception while sending message to :" + url, e);
	}
    }

    private byte[] getMessage(String from, String to, String functionCode,
	    String taskName, boolean isSync) throws DexptException {
	byte[] body = getMessageBody(taskName, isSync);
	// The length written into the header counts the header and body together, matching how cutBody
	// later measures the body.
	int length = body.length + FtpCommunicationConstants.HEAD_LENGTH;
	Header header = new DefaultHeader(length, counter.incrementAndGet(),
		from, to, functionCode);
	return ByteUtil.merge(header.getByte(), body);
    }

    private byte[] getMessageBody(String taskName, boolean isSync)
	    throws DexptException {
	FtpStarterMessage starterMessage = new FtpStarterMessage();
	starterMessage.setSync(isSync);
	starterMessage.setMessage("start from client");
	starterMessage.setTaskName(taskName);
	// The starter message is serialized to JSON by Jackson and encoded in the dexpt's charset, the
	// same charset used to decode the reply body.
	ObjectMapper mapper = new ObjectMapper();
	try {
	    String body = mapper.writeValueAsString(starterMessage);
	    return body.getBytes(dexpt.getCharset());
	} catch (Exception e) {
	    throw new DexptException(e.getMessage()
		    + " exception while getting body from:" + starterMessage);
	}
    }

    /**
     * There is nothing to release here, because each send opens and closes its own socket inside
     * the sender.
     */
    @Override
    public void close() {

    }

    /**
     * @param dexpt
     *            the dexpt to set
     */
    public void setDexpt(IxBusFtpDexpt dexpt) {
	this.dexpt = dexpt;
    }

    /**
     * @return the dexpt
     */
    public IxBusFtpDexpt getDexpt() {
	return dexpt;
    }

}
