package com.dorlarix.utils.other;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class LogUtilsShallowStackTest
{
	/** A thread's run() has as few frames below it as main(). */
	@Test
	public void namesTheOutermostMethodOfAThread() throws Exception
	{
		final AtomicReference<String> name = new AtomicReference<String>();
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				name.set(LogUtils.getMethodName());
			}
		};
		t.start();
		t.join(5000);
		assertEquals("run", name.get());
	}
}
