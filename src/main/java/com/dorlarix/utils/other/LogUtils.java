package com.dorlarix.utils.other;

public class LogUtils {
    /**
     * This method should be used for warning/error logging only. It uses a stack
     * trace to get the method name 2 levels in the stack and returns the name of the
     * method being executed.
     * @return the name of the method being executed
     */
    public static String getMethodName() {
        // Index 2 is read only when the trace holds more than two frames. Otherwise an empty
        // string is returned.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null && stackTrace.length > 2) {
            // 0 == thread.getStackTrace, 1 == LogUtils.getMethodName() , 2 == requester.myMethod()
            return stackTrace[2].getMethodName(); // should be the method they want
        }
        return ""; // shouldn't happen
    }
}
