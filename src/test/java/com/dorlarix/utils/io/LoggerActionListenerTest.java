/*
 * Sends one IOActionEvent to a LoggerActionListener, reached through its IOActionListener type,
 * and checks the single info message it builds from the command, the file and the properties.
 */
package com.dorlarix.utils.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.junit.Test;

public class LoggerActionListenerTest
{
	@Test
	public void logsCommandSourceAndProperties()
	{
		final List<Object> infos = new ArrayList<Object>();
		LoggerActionListener listener = new LoggerActionListener();
		// A dynamic proxy stands in for the commons-logging Log: it records the first argument of
		// each info call, answers true to methods returning boolean such as isInfoEnabled, and
		// returns null otherwise.
		listener.logger = (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class<?>[] { Log.class }, (proxy, method, args) -> {
			if (method.getName().equals("info"))
			{
				infos.add(args[0]);
			}
			return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
		});
		Properties properties = new Properties();
		properties.setProperty("size", "42");

		IOActionListener asListener = listener;
		asListener.actionPerformed(new IOActionEvent("copy", new File("/tmp/data.txt"), properties));

		// Only the file name appears after "from :", not its folder, and the two lines are joined
		// by CRLF.
		assertEquals(List.of("Received command : copy, from :data.txt\r\nProperties: {size=42}"), infos);
	}
}
