/*
 * Looks up the "configurationManager" bean through ContainerHolder and calls refresh on it as a
 * Lifecycle, returning a status text. Any Throwable, including the one raised when the container
 * is still null, is logged and returned as a failure message instead of thrown.
 */
package com.renrirex.dexpt.ext.webservice;

import com.renrirex.dexpt.ext.api.lifecycle.Lifecycle;
import com.renrirex.dexpt.ext.utils.ContainerHolder;

import org.apache.log4j.Logger;

public class ConfigurationRefresher {
	
	private static Logger logger = Logger.getLogger(ConfigurationRefresher.class);
	
	public String refresh(){
		try{
			Lifecycle configurationManager = (Lifecycle)ContainerHolder.getContainer().getBean("configurationManager");
			configurationManager.refresh();
			
			return "Refresh successfully";
		}
		catch(Throwable t){
			logger.error("Error refresh memory...", t);
			return "Some error happens while refreshing," + t.getMessage();
		}
	}
}
