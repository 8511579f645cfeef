package com.dorlarix.utils.server;

class RunnableWrapper implements Runnable {
	
	Runnable runner;
	boolean invokedLater;
	Exception exception; // exception thrown by Runnable 
	
	public RunnableWrapper(Runnable runner, boolean invokedLater) {
		this.runner = runner;
		this.invokedLater = invokedLater;
	}
	
	/**
	 * Exceptions are kept for getException and printed only when invokedLater; Errors are not
	 * caught.
	 */
	public void run() {
		try {
			runner.run();
		} catch(Exception e) {
			if(invokedLater)
				e.printStackTrace();
			
			/* Save the exception to pass it back to the calling class */
			exception = e;
		}
	}
	
	public Exception getException() {
		return exception;
	}
}
