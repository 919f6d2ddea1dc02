/*
 * ReceiveHandler entry point that, on first use, finds the single DefaultExtDispatcher bean in the
 * Spring container returned by ContainerHolder, then forwards every message to it.
 */
package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.ReceiveHandler;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;
import com.renrirex.dexpt.ext.utils.ContainerHolder;

import java.util.Map;

import org.springframework.context.ApplicationContext;

public class DefaultExtAdaptor implements ReceiveHandler {

	public DefaultExtAdaptor() {
		super();
	}

	private boolean initialized = false;

	private DefaultExtDispatcher diapatcher;

	@SuppressWarnings("unchecked")
	private DefaultExtDispatcher getDispatcher() {
		// The lookup is done on the first handle call, not in the constructor, so the container
		// only has to be ready by then.
		if (!initialized) {
			Map map = this.getAppContext().getBeansOfType(
					DefaultExtDispatcher.class);
			int count = map.keySet().size();
			// Zero beans and more than one bean both throw, and initialized stays false, so the
			// next call tries again.
			if (count != 1) {
				throw new IllegalStateException("Only one Dispatcher allowed!");
			}

			this.diapatcher = (DefaultExtDispatcher) (map.values().toArray()[0]);

			this.initialized = true;
		}

		return this.diapatcher;
	}

	public ReceiveResult handle(ReceiveMessage msg) {
		DefaultExtDispatcher msgDispatcher = this.getDispatcher();

		return msgDispatcher.handle(msg);
	}

	/**
	 * Protected so that a subclass can supply a different ApplicationContext.
	 */
	protected ApplicationContext getAppContext() {
		return ContainerHolder.getContainer();
	}

}
