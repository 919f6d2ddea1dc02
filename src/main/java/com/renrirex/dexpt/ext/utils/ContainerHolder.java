/*
 * Keeps the Spring ApplicationContext in a static field once Spring calls setApplicationContext on
 * this bean, so that code outside Spring can reach beans through getContainer.
 */
package com.renrirex.dexpt.ext.utils;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ContainerHolder implements ApplicationContextAware {
	private Logger logger =  Logger.getLogger(this.getClass());
	
    private static ApplicationContext springContext = null;
      
    /**
     * Returns null until Spring has created this bean and injected the context.
     */
    public static ApplicationContext getContainer() {
        return springContext;
    }

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		    logger.debug("Setting spring context:" + applicationContext);
            springContext = applicationContext;		
	}
   
}
