/*
 * Logs each IO action event at info level with its command, source name and properties, using a
 * logger named after the runtime class.
 */
package com.dorlarix.utils.io;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoggerActionListener implements IOActionListener{
	
	protected Log logger = LogFactory.getLog(getClass());
	

	@Override
	public void actionPerformed(IOActionEvent event) {
		logger.info("Received command : "+event.getActionCommand()+", from :"+event.getIOSource().getName()+"\r\nProperties: "+event.getEventProperties());
	}

}
