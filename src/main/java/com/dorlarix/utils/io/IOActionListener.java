package com.dorlarix.utils.io;

/**
 * Receives IO action events.
 */
public interface IOActionListener {

	public void actionPerformed(IOActionEvent event);

}
