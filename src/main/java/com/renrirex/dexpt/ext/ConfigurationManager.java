/*
 * Runs init, refresh and release on a list of Lifecycle components, one after another in list
 * order. The list can be replaced through setComponents.
 */
package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.ext.api.lifecycle.Lifecycle;
import com.renrirex.dexpt.ext.manager.AbstractLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件生命周期的管理类,依次调用各组件的init()、refresh()与release()
 * 
 */
public class ConfigurationManager extends AbstractLifecycle implements
		 Lifecycle {
	/**
	 * List order decides the call order, so a component that needs another one, such as a handler
	 * repository that needs the mapping cache, must come after it.
	 */
	private List<Lifecycle> components = new ArrayList<Lifecycle>();

	public List<Lifecycle> getComponents() {
		return components;
	}

	public void setComponents(List<Lifecycle> components) {
		this.components = components;
	}

	 
	public void release() {
		if (logger.isInfoEnabled()) {
			logger.info("Releasing components...");
		}
		// Release uses the same order as init, not the reverse. An exception from one component
		// ends the loop, so the components after it are not called.
		for (Lifecycle component: components) {
			component.release();
		}

	}

	public void init() {
		if (logger.isInfoEnabled()) {
			logger.info("Initializing components...");
		}
		for (Lifecycle component: components) {
			component.init();
		}
	}
	
	public void refresh() {
		if (logger.isInfoEnabled()) {
			logger.info("Refreshing components...");
		}
		for (Lifecycle component: components) {
			component.refresh();
		}
	}	

}
