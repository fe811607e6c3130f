package com.sap.aii.utilxi.log.api;

import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.IBaseException;
import com.sap.aii.utilxi.misc.api.ServerExceptionInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class that summarizes helper functions around the logging
 * interfaces.
 */
public class LogUtil {

    /** Standard line separator stored in a static variable. */
    private static String LINE_SEPARATOR = System.getProperty("line.separator");

    /** Constant to display stacktrace always. */
    public static final int STACKTRACE_ALWAYS = 0;
    /** Constant to display stacktrace for runtime exceptions only. */
    public static final int STACKTRACE_RUNTIME = 1;
    /** Constant to not display the stacktrace. */
    public static final int STACKTRACE_NEVER = 2;
    
    /**
     * Stacktrace mode; depending on the value the stacktrace is displayed or not.
     * Must be one of the three constants.
     */
    private static int stacktraceMode = STACKTRACE_ALWAYS;
    
    /**
     * Return the current stacktrace mode.
     * @return the current mode display always, runtime, or never.
     */
    public static int getStacktraceMode() {
        // The mode is static, so it applies to every caller of formatThrowable at once.
        return stacktraceMode;
    }

    /**
     * Setting of stacktrace mode.
     * @param mode display always, runtime, or never.
     */
    public static void setStacktraceMode(int mode) {
        // The value is not checked. Any value other than RUNTIME or NEVER behaves like ALWAYS,
        // because it falls into the switch's default branch.
        stacktraceMode = mode;
    }
    
    /**
     * Format a throwable to produce a trace output including all information
     * that is usually needed for debugging. This includes the logging of all
     * nested throwables up to the deepest root cause.
     *
     * @param t Throwable to log
     * @return string output, empty if unexpected errors appear.
     */
    public static String formatThrowable(Throwable t) {
        // A cause chain that refers back to itself recurses until a StackOverflowError. That is an
        // Error, so it ends below in an empty string.
        try {
            // Every result starts with the line "Thrown:".
            StringBuffer buf = new StringBuffer("Thrown:" + LINE_SEPARATOR);

            // include all the information of the throwable
            formatThrowable(t, buf);

            return buf.toString();
        }
        catch(Error e) {
            // deal with unexpected Error... log and swallow it
            SimpleLog.error("Unexpected Error during Trace output");
            // Only Errors are caught here. A RuntimeException thrown while formatting still
            // propagates to the caller.
            return "";
        }
    }
    
    /**
     * Formats a throwable to produce a trace output including all information
     * that is usually needed for debugging. This includes the logging of all
     * nested throwables up to the deepest root cause.
     *
     * @param t throwable to log
     * @param buf buffer
     */
    private static void formatThrowable(Throwable t, StringBuffer buf) {
        if (t instanceof IBaseException) {
            // write of the message ID for the cXP exception
            buf.append("MESSAGE ID: ");
            buf.append(((IBaseException) t).getErrorCode());
            buf.append(LINE_SEPARATOR);
        }

        // always write the type and its message
        buf.append(t.getClass().getName());
        buf.append(": ");
        // For other throwables, a null message appears as the text "null".
        if (t instanceof IBaseException) {
            // use getMessage(DEFAULT_LOCALE) -> defaults to EN
            buf.append(((IBaseException) t).getMessage(Logger.DEFAULT_LOCALE));
        }
        else {
            // using the standard Java getMessage() method
            buf.append(t.getMessage());
        }
        buf.append(LINE_SEPARATOR);

        // include the stacktrace on demand only
        switch (stacktraceMode) {
        // The default branch covers STACKTRACE_ALWAYS (0) and any unrecognised mode.
        default:
            // printStackTrace also writes the standard "Caused by:" sections, so causes reached
            // only through Throwable.getCause still show up inside the trace text.
            buf.append(formatStackTrace(t));
            break;
        case STACKTRACE_RUNTIME:
            // Errors and checked exceptions get no trace in this mode.
            if (t instanceof RuntimeException) {
                buf.append(formatStackTrace(t));
            }
            break;
        case STACKTRACE_NEVER:
            break;
        }

        // Serialized server information is appended regardless of the stacktrace mode.
        if (t instanceof ClientServerException) {
            // possibly serialized remote information
            buf.append("Serialized server exceptions:" + LINE_SEPARATOR);
            // Server information comes after the trace of t and before its root cause.
            formatServerExceptionInfoList((ClientServerException)t, buf);
        }

        // include the root cause of the throwable exception to
        Throwable innerT = null;
        // Causes are followed only through IBaseException.getRootCause and RemoteException.detail.
        // Throwable.getCause of any other type is ignored.
        if (t instanceof IBaseException) {
            innerT = ((IBaseException) t).getRootCause();
        }
        else if (t instanceof RemoteException) {
            innerT = ((RemoteException) t).detail;
        }

        // The recursion ends at the first throwable without a cause. A cause chain that loops back
        // on itself would never end.
        if (innerT != null) {
            buf.append("Root cause:" + LINE_SEPARATOR);
            // recursive call to inner throwable, which might nest again
            formatThrowable(innerT, buf);
        }
    }

    /**
     * Format the server exceptions.
     * @param clientServerException client server exception
     * @param buf string buffer
     */
    private static void formatServerExceptionInfoList(ClientServerException clientServerException, StringBuffer buf) {
        // getNestedInformation returns a List of ServerExceptionInfo objects
        List serverExceptionInfos = clientServerException.getNestedInformation();

        // Each entry must be a ServerExceptionInfo, or the cast throws ClassCastException.
        for(Iterator iter = serverExceptionInfos.iterator(); iter.hasNext(); ) {
            ServerExceptionInfo exceptionInfo = (ServerExceptionInfo)iter.next();

            buf.append("MESSAGE ID: " + exceptionInfo.getErrorCode() + " (serialized)" + LINE_SEPARATOR);
            buf.append(exceptionInfo.getExceptionName() +
                       ": " +
                       exceptionInfo.getMessage(Logger.DEFAULT_LOCALE) +  // defaulting to EN
                       LINE_SEPARATOR);
            // Serialized frames go through the array overload, which keeps every frame line. The
            // extra separator leaves a blank line after each entry.
            buf.append(formatStackTrace(exceptionInfo.getStackTrace()) + LINE_SEPARATOR);
        }
    }

    /**
     * Formats a serialized stacktrace, one frame a line.
     * @param stacktrace the stack frames
     * @return the stacktrace text
     */
    private static String formatStackTrace(StackTraceElement[] stacktrace) {
        StringBuffer buf = new StringBuffer();
        // A null stacktrace gives an empty text rather than an exception.
        if (stacktrace != null) {
            for (int i = 0; i < stacktrace.length; i++) {
                buf.append("\tat ").append(stacktrace[i]).append(LINE_SEPARATOR);
            }
        }
        return buf.toString();
    }

    /**
     * Returns the name of the calling method as "class.method", for log
     * messages such as entering/exiting.
     * @return the name of the method that called this one
     */
    public static String currentMethod() {
        // stack[0] is this method and stack[1] is its caller. The JVM may leave frames out, which
        // is why the length is checked. A call from method run of com.x.Job gives "com.x.Job.run".
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 2) {
            return "UnknownClass.method";
        }
        return stack[1].getClassName() + "." + stack[1].getMethodName();
    }

    /**
     * Returns the stack of the calling thread as text, without this method's frame.
     * @return the stacktrace text
     */
    public static String getStackTraceString() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Drops only frame 0, which is this method. With 5 frames, the 4 from index 1 are copied.
        // An empty stack gives an empty array and copies nothing.
        StackTraceElement[] callers = new StackTraceElement[Math.max(0, stack.length - 1)];
        System.arraycopy(stack, stack.length - callers.length, callers, 0, callers.length);
        return formatStackTrace(callers);
    }

    /**
     * Prints the stacktrace of a throwable and removes its first line.
     * @param t throwable exception
     * @return the stacktrace without its first line
     */
    private static String formatStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The first line of printStackTrace repeats the class and message written above, which is
        // why it is cut off.
        t.printStackTrace(pw);
        pw.flush();
        pw.close();

        String s = sw.toString();

        // Only "\n" is looked for, which also fits "\r\n" because the "\r" stays with the cut
        // line. A message that contains a line break leaves its later lines in the result.
        int i = s.indexOf("\n");

        // This branch is reached when the trace has no newline at all; the text is then returned
        // unchanged.
        if (i < 0) {
            // should never happen, but the exception trace was empty
            return s;
        }
        else {
            // cut of the first line
            return s.substring(i+1);
        }
    }
}
