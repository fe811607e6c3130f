// Stand-in for the application server's thread wrapper (com.sap.engine.system.ThreadWrapper):
// keeps the stack of task descriptions of each thread, which the server shows in its thread
// monitoring. Plain per-thread stack on java.lang.ThreadLocal.
package com.sap.engine.system;

import java.util.ArrayDeque;
import java.util.Deque;

public final class ThreadWrapper {

    private static final ThreadLocal<Deque<Object[]>> TASKS = new ThreadLocal<Deque<Object[]>>() {
        protected Deque<Object[]> initialValue() {
            return new ArrayDeque<Object[]>();
        }
    };

    private ThreadWrapper() {
    }

    /**
     * Makes the task the current task of the calling thread until the matching popTask.
     * @param task description of the task
     * @param type kind of the task, kept with it
     */
    public static void pushTask(String task, int type) {
        TASKS.get().push(new Object[] {task, Integer.valueOf(type)});
    }

    /** Restores the previous task of the calling thread; does nothing on an empty stack. */
    public static void popTask() {
        TASKS.get().poll();
    }
}
