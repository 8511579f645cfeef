/*
 * Carries one IO action as a command string, the file it concerns and extra properties, and is
 * handed to IOActionListener.actionPerformed.
 */
package com.dorlarix.utils.io;

import java.io.File;
import java.util.Properties;

/**
 * An action on an IO source, with its command and properties.
 */
public class IOActionEvent {

	private final String actionCommand;
	
	private final File ioSource;
	
	/**
	 * The getter returns this same object, so a change a listener makes to it is seen by every
	 * other holder.
	 */
	private final Properties eventProperties;
	
	public IOActionEvent(String actionCommand, File ioSource, Properties eventProperties) {
		this.actionCommand = actionCommand;
		this.ioSource = ioSource;
		this.eventProperties = eventProperties;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public File getIOSource() {
		return ioSource;
	}

	public Properties getEventProperties() {
		return eventProperties;
	}

}
