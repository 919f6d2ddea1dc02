/*
 * Callback contract that receives one MessageStateArgs for each update call.
 */
package com.renrirex.dexpt.ext.api.impl;

import com.renrirex.dexpt.ext.impl.MessageStateArgs;

public interface SendMessagePoObserver {
	void update(MessageStateArgs state);
}
