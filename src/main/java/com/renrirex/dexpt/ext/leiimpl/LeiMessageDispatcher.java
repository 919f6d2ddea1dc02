package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ext.DefaultExtDispatcher;

/**
 * Lei的消息分发器
 */
public class LeiMessageDispatcher extends DefaultExtDispatcher {
}
