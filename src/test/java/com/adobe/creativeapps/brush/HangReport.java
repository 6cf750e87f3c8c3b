package com.adobe.creativeapps.brush;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.Map;

/**
 * Prints every thread's stack once when a test has run for five minutes, so a run that hangs on a
 * CI machine says where. Registered as a surefire listener in the pom.
 */
public class HangReport extends RunListener {

    private static final long REPORT_AFTER_MILLIS = 5 * 60_000;

    private volatile Description mTest;
    private volatile long mStarted;

    public HangReport() {
        Thread watch = new Thread(this::watch, "hang-report");
        watch.setDaemon(true);
        watch.start();
    }

    @Override
    public void testStarted(Description description) {
        mStarted = System.currentTimeMillis();
        mTest = description;
    }

    private void watch() {
        Description reported = null;
        while (true) {
            try {
                Thread.sleep(10_000);
            } catch (InterruptedException e) {
                return;
            }
            Description test = mTest;
            if (test != null && test != reported && System.currentTimeMillis() - mStarted > REPORT_AFTER_MILLIS) {
                reported = test;
                StringBuilder out = new StringBuilder("HANG? " + test.getDisplayName() + " has run five minutes\n");
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    out.append('"').append(thread.getKey().getName()).append("\" ").append(thread.getKey().getState()).append('\n');
                    for (StackTraceElement frame : thread.getValue()) {
                        if (!frame.getClassName().startsWith("java.lang.invoke")) {
                            out.append("    at ").append(frame).append('\n');
                        }
                    }
                }
                System.out.println(out);
            }
        }
    }
}
