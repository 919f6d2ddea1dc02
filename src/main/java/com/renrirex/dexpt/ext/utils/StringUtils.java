/*
 * String helpers that cut text to a budget where chars 0-255 count 1 and all other chars count 3,
 * build repeated-char strings, and test for blank text.
 */
package com.renrirex.dexpt.ext.utils;

public class StringUtils {
	
	public static String subStrForDb(String str, int length){
		if(str == null){
			throw new IllegalArgumentException("string is null");
		}
		
		StringBuilder sb = new StringBuilder(str);
		int subLength = 0;
		
		int i = 0;
		for(i = 0; i < sb.length(); i++){
			if(isChar(sb.charAt(i))){
				subLength++;
			}
			else{
				subLength+=3;
			}
			if(subLength > length){
				break;
			}
		}
		// The loop stops at the char that would exceed length, and i excludes that char. For "ab中"
		// with length 4 the counts are 1, 2, 5, so "ab" is returned; if the count never exceeds
		// length, the whole string is returned.
		return sb.substring(0, i);
	}
	
	private static boolean isChar(char c){
		if(c>=0 && c<=255){
			return true;
		}
		return false;
	}
	
	public static String getMessageAtFixedLength(int length, char c){
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < length; i++){
			builder.append(c);
		}
		return builder.toString();
	}
	
	public static boolean isEmpty(String buff){
		if(buff==null || buff.trim().equals("")){
			return true;
		}
		return false;
	}
}
