/*
 * Provides shared and factory-made executors whose sizes derive from the device's CPU core count
 * and its per-user process limit. Both values are computed once at class load: the cores from
 * /sys/devices/system/cpu files with fallbacks, and the thread limit by running "ulimit -a".
 * computationScheduler and ioScheduler lazily create one process-wide pool each, and the other
 * factory methods build a new pool per call. Every pool names its threads through DefaultFactory,
 * whose pool counter is shared by all factories.
 */
package com.ixriza.sdk.core.util;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

   private static volatile ExecutorService IO;
   private static volatile ExecutorService COMPUTATION;

   /**
    * Used to count per-core directories: "cpu3" and "cpu12" pass, "cpufreq" fails, and a bare
    * "cpu" passes because the loop then has nothing to check.
    */
   private static final FileFilter CPU_FILTER = new FileFilter() {
      @Override
      public boolean accept(File pathname) {
         String path = pathname.getName();
         // accepts "cpu" followed only by digits
         if (path.startsWith("cpu")) {
            for (int i = 3; i < path.length(); i++) {
               if (!Character.isDigit(path.charAt(i))) {
                  return false;
               }
            }
            return true;
         }
         return false;
      }
   };

   /**
    * Static fields initialize in textual order, so CPU_FILTER above must already be set when this
    * runs; both limits are computed once per class load.
    */
   private static final int CORE_NUM = getNumberOfCPUCores();
   /**
    * Holds -1 when the limit cannot be read; maxPoolSize then relies on CORE_NUM alone.
    */
   private static final long THREAD_LIMIT = getMaxThreadsLimit(); // thread count limit for the process

   private static final AtomicInteger poolNumber = new AtomicInteger(1);
   /**
    * Used only by newNamedThread and shared across all its calls; DefaultFactory keeps its own
    * per-factory counter.
    */
   private static final AtomicInteger threadNumber = new AtomicInteger(1);

   public static ExecutorService computationScheduler() {
      if (COMPUTATION == null) {
         synchronized (ThreadPool.class) {
            if (COMPUTATION == null) {
               int coreNum = CORE_NUM;
               String coreNumLog = "CORE_NUM: " + coreNum;
               // Fixed at CORE_NUM threads with an unbounded queue, so tasks beyond the core count
               // wait rather than being rejected.
               COMPUTATION = new ThreadPoolExecutor(coreNum, coreNum, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new DefaultFactory("IxrizaBase-computation"));
            }
         }
      }
      return COMPUTATION;
   }

   /**
    * <P>Returns the number of CPU cores read from /sys/devices/system/cpu, or
    * Runtime.getRuntime().availableProcessors() when reading is not permitted.</P>
    *
    * @return  Number of CPUs reported by the system, via getting it from disk, or from Java
    */
   @SuppressWarnings({ "JavadocReference", "JavaDoc" })
   public static int getNumberOfCPUCores() {
      int cores;
      try {
         cores = getCoresFromFileInfo("/sys/devices/system/cpu/possible");

         // "possible" is tried first, then "present", then a count of cpuN directories.
         if (cores == DEVICEINFO_UNKNOWN) {
            cores = getCoresFromFileInfo("/sys/devices/system/cpu/present");
         }
         if (cores == DEVICEINFO_UNKNOWN) {
            cores = getCoresFromCPUFileList();
         }

      } catch (SecurityException | NullPointerException e) {
         // An unreadable directory makes listFiles return null, and dereferencing it throws
         // NullPointerException. That exception is caught here, along with SecurityException, and
         // the JVM's processor count is used instead.
         cores = Runtime.getRuntime().availableProcessors();
      }
      return cores;
   }

   private static int getCoresFromCPUFileList() {
      return new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
   }

   private static int getCoresFromFileInfo(String fileLocation) {
      InputStream is = null;
      try {
         is = new FileInputStream(fileLocation);
         BufferedReader buf = new BufferedReader(new InputStreamReader(is));
         // Only the first line is read, e.g. "0-7".
         String fileContents = buf.readLine();
         buf.close();
         return getCoresFromFileString(fileContents);
      } catch (IOException e) {
         // A missing or unreadable file yields DEVICEINFO_UNKNOWN so the caller tries the next
         // source.
         return DEVICEINFO_UNKNOWN;
      } finally {
         if (is != null) {
            try {
               is.close();
            } catch (IOException e) {
               /* exception in this close lets hope the gc closes the file descriptor */
            }
         }
      }
   }



   /**
    * Returned when the value could not be determined
    */
   public static final int DEVICEINFO_UNKNOWN = -1;

   @SuppressWarnings({ "JavadocReference", "JavaDoc" })
   public static int getCoresFromFileString(String str) {
      //just in case its null
      if ((str != null) && str.matches("0-[\\d]+$")) {
         // Only the form "0-N" is accepted, giving N+1 cores, e.g. "0-7" gives 8; "0", "1-3" or
         // "0-3,5" return DEVICEINFO_UNKNOWN.
         return Integer.valueOf(str.substring(2)) + 1;
      }
      return DEVICEINFO_UNKNOWN;
   }

   /**
    * Max process count * 2, or -1 if unknown.
    */
   public static long getMaxThreadsLimit() {
      long threads = getMaxProcessesLimits();
      // -1 is passed through so callers can tell an unknown limit from a real one; otherwise the
      // value is doubled, e.g. 1000 gives 2000.
      if (threads == -1) {
         return -1;
      }
      return threads * 2L;// 取最大进程数，乘以2 得到进程支持最大线程数
   }

   public static long getMaxProcessesLimits() {
      InputStream is = null;
      long processLimit = -1;
      Process p = null;
      try {
         Runtime rt = Runtime.getRuntime();
         // Runs "ulimit" as a separate process; if it cannot be started, the exception is caught
         // and -1 is returned.
         p = rt.exec(new String[] { "ulimit", "-a" });

         // Read the ulimit output
         is = p.getInputStream();
         BufferedReader buf = new BufferedReader(new InputStreamReader(is));
         String str;
         // -u: max user processes
         while ((str = buf.readLine()) != null) {
            // Only the first line beginning with "-u" is used. The trimmed text between its first
            // and second colon must be a plain number, otherwise parseLong throws and -1 is
            // returned.
            if (str.startsWith("-u")) {
               // parse out the processes
               String[] tokens = str.split(":");
               if (tokens != null && tokens.length > 1) {
                  processLimit = Long.parseLong(tokens[1].trim());
                  String logStr = "getMaxProcesses: " + processLimit;
               }
               break;
            }
         }
         buf.close();
      } catch (Exception e) {
         // After a parse failure processLimit is still -1; the finally block runs before this
         // return.
         return processLimit;
      } finally {
         if (is != null) {
            try {
               is.close();
            } catch (IOException e) {
               /* exception in this close lets hope the gc closes the file descriptor */
            }
         }
         if (p != null) {
            try {
               p.getErrorStream().close();
            } catch (IOException e) {
               // ignored, destroy below still releases the process
            }
            // Closing the streams and destroying the process in finally releases them on both the
            // success and the failure path.
            p.destroy();
         }
      }
      return processLimit;
   }
   public static ExecutorService newCustomExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, String name, RejectedExecutionHandler handler) {
      // A null handler becomes DiscardPolicy, so rejected tasks are dropped silently rather than
      // throwing.
      return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new DefaultFactory(name), handler == null ? new ThreadPoolExecutor.DiscardPolicy() : handler);
   }

   /**
    * Creates an executor with a fixed number of threads and an unbounded queue
    * Good for bounding resources used by a particular subsection of an application
    *
    * @param nThreads  number of working threads
    * @param name      name of threads
    * @return new executor instance
    */
   public static ExecutorService newFixedThreadPool(String name, int nThreads) {
      return new ThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new DefaultFactory(name));
   }

   public static ExecutorService newInfrequentlyExecutor(String name) {
      // Core size 0 with an unbounded queue: one thread runs tasks in submission order and ends
      // after 10 idle seconds, to be recreated on the next submit.
      return new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultFactory(name));
   }

   public static ExecutorService newUnlimitedCachedThreadPool(String name) {
      // SynchronousQueue holds nothing, so each task goes to an idle thread or starts a new one;
      // idle threads end after 60 seconds.
      return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DefaultFactory(name));// new SynchronousQueue bounding set 0
   }

   public static Thread newNamedThread(String name, Runnable runnable) {
      // The thread is returned unstarted, with the class-wide counter appended to its name, e.g.
      // "upload-3".
      return new Thread(runnable,  name + "-" + threadNumber.getAndIncrement());
   }

   public static ExecutorService newLimitedCachedThreadPool(String name, RejectedExecutionHandler handler) {
      // Same hand-off as the unlimited pool, but capped at maxPoolSize; once that many threads are
      // busy, new tasks go to the handler, or are dropped when it is null.
      return new ThreadPoolExecutor(0, maxPoolSize(), 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DefaultFactory(name), handler == null ? new ThreadPoolExecutor.DiscardPolicy() : handler);
   }

   public static ExecutorService newSingleThreadExecutor(String name) {
      return new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultFactory(name));
   }

   public static ExecutorService ioScheduler() {
      if (IO == null) {
         synchronized (ThreadPool.class) {
            if (IO == null) {
               int maxPoolSize = maxPoolSize();
               String maxPoolSizeLog = "maxPoolSize: " + maxPoolSize;
               // Tasks submitted while maxPoolSize threads are busy are discarded without an
               // exception, so callers get no error for dropped work.
               IO = new ThreadPoolExecutor(
                         0,
                         maxPoolSize,
                         60L, TimeUnit.SECONDS,
                         new SynchronousQueue<>(),
                         new DefaultFactory("IxrizaBase-io"),
                         new ThreadPoolExecutor.DiscardPolicy()
               );
            }
         }
      }
      return IO;
   }

   private static int maxPoolSize() {
      // Uses four threads per core, or three quarters of the thread limit if that is larger. For
      // example, 8 cores and THREAD_LIMIT 2000 give max(32, 1500) = 1500, while an unknown limit
      // of -1 gives max(32, 0) = 32 because the cast truncates -0.75 to 0.
      return (int) Math.max(CORE_NUM << 2, (long) (THREAD_LIMIT * 0.75));
   }

   public static class DefaultFactory implements ThreadFactory {

      /**
       * Per-factory counter, so thread numbers restart at 1 in each pool.
       */
      private final AtomicInteger threadNumber = new AtomicInteger(1);

      private final ThreadGroup group;
      private final String namePrefix;

      public DefaultFactory(String name) {
         SecurityManager s = System.getSecurityManager();
         // Threads join the security manager's group when one is installed, otherwise the group of
         // the thread that constructs the factory.
         group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
         // Names look like "IxrizaBase-io-2-thread-1". The pool number is global across all
         // factories.
         namePrefix = name + "-" + poolNumber.getAndIncrement() + "-thread-";
      }

      @Override
      public Thread newThread(@NonNull Runnable r) {
         return new Thread(group, r, namePrefix + threadNumber.getAndIncrement());
      }
   }

}
