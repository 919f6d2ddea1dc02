package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.SendResult;

/**
 * Maps a send result to a stored state: 1 only for result code 0, and -2 for a null result or any
 * other code. Both methods apply the same rule.
 */
public class MessageStateUtil {
	/**
	 *判断同步消息发送状态。
	 *
	 * @param sr 发送结果
	 * @return 1：成功，-2：失败
	 */
	public static int getSyncSendState(SendResult sr){
		int state = 1;
		if (sr==null){
			state = -2;
		}else if(sr.getResultCode()==0){
			state = 1;
		}else{
			state = -2;
		}
		return state;
	}

	/**
	 *判断异步消息发送状态。
	 *
	 * @param sr 发送结果
	 * @return 1：成功，-2：失败
	 */
	public static int getAsynSendState(SendResult sr){
		int state = 1;
		if (sr==null){
			state = -2;
		}else if(sr.getResultCode()==0){
			state = 1;
		}else{
			state = -2;
		}
		return state;
	}
	
	
	
	
}
