/*
 * Runs this fragment's UI test classes inside the live application and ends the JVM with the
 * result. earlyStartup lets only its first call through, starts a runner thread and starts a
 * watchdog thread. The runner waits for a usable workbench, finds and loads the test classes, runs
 * them through JUnitCore with a Printer listener, prints a summary and optionally writes it to a
 * file, then calls System.exit. The watchdog halts the JVM with code 2 if the runner has not ended
 * it in time. Both threads and the listener write through the shared OUT stream.
 */
package com.ti.msp430.usb.descriptortool.uitest;

import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the *UiTest classes of this fragment inside the running application, then exits the JVM
 * with 0 (all passed) or 1. Contributed via org.eclipse.ui.startup in fragment.xml; loaded by the
 * host bundle's class loader, so tests see the app's classes and static state.
 * System properties: uitest (comma-separated simple class names, optional filter),
 * uitest.resultFile (summary is also written there), uitest.timeoutSec (watchdog, default 600).
 */
public class UiTestRunner implements IStartup {
    private static final PrintStream OUT = System.out;
    private static final AtomicBoolean started = new AtomicBoolean();

    @Override
    public void earlyStartup() {
        // compareAndSet lets only the first call through, so repeated startup callbacks never
        // start a second run or watchdog.
        if (!started.compareAndSet(false, true)) return;
        // own thread: do not block the early-startup Job (tests may join jobs)
        Thread t = new Thread(UiTestRunner::runAndExit, "in-app-junit");
        t.start();
        startWatchdog(Long.getLong("uitest.timeoutSec", 600));
    }

    private static void runAndExit() {
        // Starts at 1 so that any exception before the end still exits as a failure.
        int exit = 1;
        try {
            waitForWorkbench();
            List<Class<?>> classes = discoverTests();
            OUT.println("[uitest] running " + classes.size() + " test class(es): " + classes);
            JUnitCore core = new JUnitCore();
            core.addListener(new Printer());
            Result r = core.run(Request.classes(classes.toArray(new Class<?>[0])));
            int failed = r.getFailureCount();
            int skipped = r.getIgnoreCount() + r.getAssumptionFailureCount();
            // Assumption failures are also counted in the run count, so they are subtracted here.
            // For example, 10 run, 2 failed and 1 assumption failure gives 7 passed.
            int passed = r.getRunCount() - failed - r.getAssumptionFailureCount();
            if (skipped > 0) OUT.println("[uitest] " + skipped + " skipped");
            // A run with zero tests is forced to count as one failure, so an empty or wrong filter
            // exits 1 instead of 0.
            if (r.getRunCount() == 0) { OUT.println("[uitest] no tests ran"); failed = Math.max(failed, 1); }
            String summary = passed + " passed, " + failed + " failed";
            OUT.println(summary);
            OUT.flush();
            String rf = System.getProperty("uitest.resultFile");
            if (rf != null && !rf.isEmpty()) Files.writeString(Path.of(rf), summary + "\n");
            exit = failed == 0 ? 0 : 1;
        } catch (Throwable t) {
            OUT.println("[uitest] runner crashed: " + t);
            t.printStackTrace(OUT);
            OUT.println("0 passed, 1 failed");
        } finally {
            OUT.flush();
            System.err.flush();
            // Called from finally, so the JVM exits even after a crash. The exit code is 0 only
            // when no failures were counted.
            System.exit(exit);
        }
    }

    private static void waitForWorkbench() throws InterruptedException {
        // Polls every 100 ms for at most 60 seconds. The workbench counts as ready once it has
        // finished starting, has a window, and that first window has an active page.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            if (PlatformUI.isWorkbenchRunning()) {
                IWorkbench wb = PlatformUI.getWorkbench();
                if (!wb.isStarting() && Ui.sync(() -> wb.getWorkbenchWindowCount() > 0
                        && wb.getWorkbenchWindows()[0].getActivePage() != null)) return;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("workbench did not come up within 60s");
    }

    /** *UiTest.class entries of the host bundle + its fragments (i.e. this fragment). */
    private static List<Class<?>> discoverTests() throws ClassNotFoundException {
        Bundle host = FrameworkUtil.getBundle(UiTestRunner.class); // = the application bundle (host loader)
        String filter = System.getProperty("uitest", "").trim();
        List<String> names = new ArrayList<>();
        Enumeration<URL> e = host.findEntries("/", "*UiTest.class", true);
        while (e != null && e.hasMoreElements()) {
            String p = e.nextElement().getPath();
            // Entries containing '$' are nested or anonymous classes, so they are skipped.
            if (p.contains("$")) continue;
            // For example, "/com/x/FooUiTest.class" becomes "com.x.FooUiTest".
            String cn = p.replaceFirst("^/", "").replaceAll("\\.class$", "").replace('/', '.');
            String simple = cn.substring(cn.lastIndexOf('.') + 1);
            // The filter is split on commas with any surrounding spaces and matched against simple
            // names, so "AUiTest, BUiTest" selects both classes.
            if (filter.isEmpty() || List.of(filter.split("\\s*,\\s*")).contains(simple)) names.add(cn);
        }
        // Sorting gives a fixed run order, whatever order findEntries returns.
        Collections.sort(names);
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) classes.add(UiTestRunner.class.getClassLoader().loadClass(n));
        return classes;
    }

    private static void startWatchdog(long seconds) {
        Thread w = new Thread(() -> {
            // An interrupt ends the watchdog quietly without halting the JVM.
            try { Thread.sleep(seconds * 1000); } catch (InterruptedException ie) { return; }
            OUT.println("[uitest] WATCHDOG: tests did not finish within " + seconds + "s; thread dump:");
            Thread.getAllStackTraces().forEach((th, st) -> {
                OUT.println("  \"" + th.getName() + "\"");
                for (StackTraceElement el : st) OUT.println("      at " + el);
            });
            OUT.println("0 passed, 1 failed");
            OUT.flush();
            // halt skips shutdown hooks, and code 2 sets a timeout apart from an ordinary failure
            // (1).
            Runtime.getRuntime().halt(2);
        }, "uitest-watchdog");
        // As a daemon thread it does not keep the JVM alive on its own.
        w.setDaemon(true);
        w.start();
    }

    private static final class Printer extends RunListener {
        /**
         * Set by a failure or assumption failure so that testFinished prints no PASS line for that
         * test. It is reset on each testStarted.
         */
        private final ThreadLocal<Boolean> failed = ThreadLocal.withInitial(() -> false);
        private long t0;
        @Override public void testStarted(Description d) { failed.set(false); t0 = System.currentTimeMillis(); OUT.println("[uitest] RUN  " + name(d)); }
        @Override public void testFailure(Failure f) {
            failed.set(true);
            OUT.println("[uitest] FAIL " + name(f.getDescription()) + ": " + f.getMessage());
            OUT.println(f.getTrace());
        }
        @Override public void testAssumptionFailure(Failure f) { failed.set(true); OUT.println("[uitest] SKIP " + name(f.getDescription()) + ": " + f.getMessage()); }
        @Override public void testIgnored(Description d) { OUT.println("[uitest] SKIP " + name(d) + " (@Ignore)"); }
        @Override public void testFinished(Description d) {
            if (!failed.get()) OUT.println("[uitest] PASS " + name(d) + " (" + (System.currentTimeMillis() - t0) + " ms)");
        }
        /**
         * Descriptions without a test class fall back to their display name.
         */
        private static String name(Description d) { return d.getTestClass() == null ? d.getDisplayName() : d.getTestClass().getSimpleName() + "." + d.getMethodName(); }
    }
}
