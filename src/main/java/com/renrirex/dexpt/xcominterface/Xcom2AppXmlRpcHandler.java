package com.renrirex.dexpt.xcominterface;

import com.renrirex.dexpt.DefaultDispatcher;
import com.renrirex.dexpt.Dispatcher;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public class Xcom2AppXmlRpcHandler {
	private String charset = null;

	private static Logger logger = Logger.getLogger(Xcom2AppXmlRpcHandler.class);
	public String echo(String input) {
		return input;
	}

	public String hi(String name) {
		System.out.println(name);
		return " Hello ," + name + "!???????";
	}


	/**
	 * Returns 1 for a null argument, a null dispatch result, a decoding failure or any other
	 * throwable. Otherwise it returns the dispatcher's code. It never throws, so the XML-RPC
	 * caller always gets an int.
	 */
	public int xcom2app(String xcomId, String content) {
		try {
			if (xcomId == null || content == null) {
				logger.error("xcomdId[msgCode] or content[msgBody]"
						+ " is null ... xcomId: " + xcomId + " content: "
						+ content);
				return 1;

			}

			// Content arrives Base64-encoded; with no charset set it is decoded as GBK.
			return dispatch(xcomId, CodeUtils.decode(content, charset));

		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace(System.err);
			logger.error("failed in decoding content[msgBody] using charset:"
					+ charset + " " + uee.getMessage(), uee);
			return 1;
		} catch (Throwable th) {
			th.printStackTrace(System.err);
			logger.error(th.getMessage(), th);
			return 1;
		}
	}

	/**
	 * Decodes the Base64 body with this handler's charset and hands it to sendMessage; a null
	 * argument or a decoding failure gives 1.
	 */
	public int app2xcom(String msgCode, String msgBody) {
		try {
			return sendMessage(msgCode, CodeUtils.decode(msgBody, charset));
		} catch (Exception e) {
			logger.error("failed in decoding msgBody using charset:" + charset + " " + e.getMessage(), e);
			return 1;
		}
	}

	/**
	 * Delivers the message to the local dispatcher and returns its result code, 1 when there is no
	 * result or the dispatch fails.
	 */
	public int sendMessage(String msgCode, String msgBody) {
		try {
			return dispatch(msgCode, msgBody);
		} catch (Throwable th) {
			logger.error(th.getMessage(), th);
			return 1;
		}
	}

	/**
	 * Hands the decoded message to the local dispatcher; 1 when there is no result.
	 */
	private int dispatch(String xcomId, String body) {
		Dispatcher dp = DefaultDispatcher.getInstance();

		ReceiveMessage rm = new ReceiveMessage();
		rm.setCode(xcomId);
		rm.setBody(body);
		logger.debug("ReceiveMessage.code: " + rm.getCode());
		ReceiveResult result = dp.doDispatch(rm);
		if (result == null) {
			logger.error("result is null");
			return 1;
		}
		logger.debug("ReceiveResult.resultCode: " + result.getResultCode());
		logger
				.debug("ReceiveResult.resultMessage: "
						+ result.getResultMessage());
		return result.getResultCode();
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	

	 

	
}
