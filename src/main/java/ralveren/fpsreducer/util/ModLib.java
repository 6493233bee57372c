package ralveren.fpsreducer.util;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;

public class ModLib {
    private static final ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
    private static final OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
    private static final int processors = Runtime.getRuntime().availableProcessors();

    // The first call measures from the moment this class was loaded.
    private static long prevThreadCpuNanos = threadCpuNanos();
    private static long prevThreadWallNanos = System.nanoTime();
    private static long prevProcessCpuNanos = processCpuNanos();
    private static long prevProcessWallNanos = System.nanoTime();

    /**
     * CPU usage (%) of the calling thread since the previous call; negative if the JVM cannot
     * measure it. With allProcessors, it is divided by the processor count.
     */
    public static double getThreadCpuUsage(boolean allProcessors) {
        long cpu = threadCpuNanos();
        long wall = System.nanoTime();
        // Only one baseline is kept. The result means "this thread" only if every call comes from
        // the same thread.
        double usage = usage(cpu, prevThreadCpuNanos, wall - prevThreadWallNanos, allProcessors);
        // The baseline moves on even when the result is -1.
        prevThreadCpuNanos = cpu;
        prevThreadWallNanos = wall;
        return usage;
    }

    /**
     * CPU usage (%) of the whole process since the previous call; negative if the JVM cannot
     * measure it. With allProcessors, it is divided by the processor count.
     */
    public static double getCpuUsage(boolean allProcessors) {
        long cpu = processCpuNanos();
        long wall = System.nanoTime();
        double usage = usage(cpu, prevProcessCpuNanos, wall - prevProcessWallNanos, allProcessors);
        prevProcessCpuNanos = cpu;
        prevProcessWallNanos = wall;
        return usage;
    }

    private static long threadCpuNanos() {
        return threadBean.isCurrentThreadCpuTimeSupported() ? threadBean.getCurrentThreadCpuTime() : -1;
    }

    private static long processCpuNanos() {
        return osBean instanceof com.sun.management.OperatingSystemMXBean bean ? bean.getProcessCpuTime() : -1;
    }

    private static double usage(long cpuNanos, long prevCpuNanos, long wallNanos, boolean allProcessors) {
        // A -1 time means the JVM cannot measure it. A zero wall span gives -1 rather than a
        // division by zero.
        if (cpuNanos < 0 || prevCpuNanos < 0 || wallNanos <= 0)
            return -1;
        // For example, 50 ms of CPU over 100 ms of wall time is 50%; with 8 processors that is
        // 6.25%.
        double usage = 100.0 * (cpuNanos - prevCpuNanos) / wallNanos;
        return allProcessors ? usage / processors : usage;
    }
}
