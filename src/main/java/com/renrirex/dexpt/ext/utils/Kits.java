/*
 * Static helpers for local host lookup, for truncating a string to a GBK byte length, and for the
 * current thread name. The lookup helpers return a fixed fallback text and log a warning instead
 * of throwing. main prints sample output and rough timings.
 */
package com.renrirex.dexpt.ext.utils;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.Date;

import org.apache.log4j.Logger;

public class Kits {

	private static Logger logger = Logger.getLogger(Kits.class);
	
	/**
	 * 获取本机第一个网卡的IP地址，就算有多个IP地址，仍然返回第一个IP
	 * @return 本机IP地址，获取失败时返回"unkown ip"
	 */
	public static String firstIPAddress() {

		String ip;
		try {
			InetAddress addr = InetAddress.getLocalHost();
			ip = addr.getHostAddress();
		} catch (Exception ex) {
			ip = "unkown ip";
			logger.warn("无法获取本机地址："+ex);
		}
		return ip;
	}

	public static String hostName() {
		String hostName;
		try {
			InetAddress addr = InetAddress.getLocalHost();
            hostName = addr.getHostName();
		} catch (Exception ex) {
			hostName = "unkown hostname";
			logger.warn("无法获取本机地址："+ex);
		}
		return hostName;		
	}
	
	public static String hostNameAndFirstIPAddress() {
		String hostAndIp;
		try {
			InetAddress addr = InetAddress.getLocalHost();
			String host = addr.getHostName();
			// A null host name becomes "", so the result is always the host, a space, then the IP.
			hostAndIp = (host==null?"":host)+" "+addr.getHostAddress();
		} catch (Exception ex) {
			hostAndIp = "unkown host and ip";
			logger.warn("无法获取本机地址："+ex);
		}
		return hostAndIp;		
	}
	
	/** 
	 * 根据GBK编码 字节长度 截取字符串 
	 * @param str 目标字符串 
	 * @param size 截取字节 
	 * @return 截取后的字符串
	 */ 
	public static String catStringByByteWithGBK(String str, int size) { 
		// A non-positive size means no limit, so str is returned as it is.
		if (size <= 0) { 
			return str; 
		} 
		String re = str;
		// 不到字节最短截取长度的倍数 (中国人使用GBK编码 最短2个字节) 
		if ((str.length() * 2) <= size) { 
			return re;
		} 
		try { 
			byte[] strBytes = str.getBytes("GBK"); 
			int dif = (strBytes.length - size); 
			// A dif of zero or less means the encoded bytes already fit within size.
			if(dif <= 0) return re;
			byte[] newBytes =new byte[size];
			//用工具类转换会快点
			System.arraycopy(strBytes, 0, newBytes, 0, newBytes.length);
			// Keeps exactly the first size bytes. With "fdjl5中文中文..." and size 10, bytes 0-8 are
			// "fdjl5中文" and byte 9 is the first half of the next 中, which the decoder cannot map
			// on its own and replaces.
			re = new String(newBytes,"GBK");
			return re; 
		} catch (UnsupportedEncodingException e) { 
			throw new RuntimeException("UnsupportedEncoding GBK",e);
		} 
	} 

	public static String currentThreadName() {
		return Thread.currentThread().getName();
	}
	
	public static void main(String[] args) {
		System.out.println(catStringByByteWithGBK("fdjl5中文中文ldsajfldsajfldsajfdlas",10));
		System.out.println(new Date().getTime());
		for(int i = 0;i<100000;i++){
			catStringByByteWithGBK("fdjl5中文中文ldsajfldsajfldsajfdlas",10);
		}
		System.out.println(new Date().getTime());
		
		System.out.println("ip:"+Kits.firstIPAddress());
		System.out.println(Kits.hostNameAndFirstIPAddress());
		System.out.println("thread name: "+Kits.currentThreadName());
		
		
		
		System.out.println(",".replace(',', ' '));
		System.out.println(new Date().getTime());
		for(int i = 0;i<10000;i++){
			",".replace(',', ' ');
		}
		System.out.println(new Date().getTime());
		
		System.out.println(Kits.hostName());
	}

}
