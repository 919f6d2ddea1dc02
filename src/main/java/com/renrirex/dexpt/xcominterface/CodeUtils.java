/*
 * Converts message bodies to and from Base64 text, using the given charset for the text's bytes or
 * GBK when it is null.
 */
package com.renrirex.dexpt.xcominterface;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class CodeUtils {
	public static String decode(String content , String charset) throws UnsupportedEncodingException {
		String reStr = null;
		if (charset != null) {
			// The Base64 text itself is turned into bytes with the platform default charset; a
			// null content throws NullPointerException.
			reStr = new String(Base64.decodeBase64(content.getBytes()), charset);
		} else {
			reStr = new String(Base64.decodeBase64(content.getBytes()), "GBK");
		}
		return reStr;
	}
	
	public static String encode(String content , String charset) throws UnsupportedEncodingException {
		String reStr = null;
	
		if (charset != null) {
			reStr = new String(Base64.encodeBase64(content.getBytes(charset)));
		} 
		else {
			// With a null charset, "hi" becomes GBK bytes 0x68 0x69 and so "aGk=".
			reStr = new String(Base64.encodeBase64(content.getBytes("GBK")));
		}
		return reStr;
	}
}
