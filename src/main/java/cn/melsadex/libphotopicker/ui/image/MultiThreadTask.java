/*
 * AsyncTask base whose executeOnPool runs tasks on one static thread pool shared by all
 * subclasses, instead of AsyncTask's default executor. The pool is built by initExecutor, or
 * lazily on the first executeOnPool call. Its threads run at minimum priority and are named with a
 * running number. Waiting tasks queue in a bounded list of 1024.
 */
package cn.melsadex.libphotopicker.ui.image;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  多线程异步任务类
 *  1. 可直接使用executeOnPool(args) 来进行多线程并行处理
 */
public abstract class MultiThreadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 CPUs the pool keeps 5 core threads and may grow to 7. ThreadPoolExecutor adds threads
     * beyond the core only when the queue is full, so growth past 5 starts only once 1024 tasks
     * are waiting.
     */
    private static final int corePoolSize = CPU_COUNT + 1;
    private static final int maxPoolSize = CPU_COUNT + 3;
    public static Executor executor = null;
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue(1024);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r,  "AlxMultiTask #" + threadNumber.getAndIncrement());
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };

    public static void initExecutor() {
        // Threads beyond the core count end after 10 idle seconds.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 10L, TimeUnit.SECONDS, workQueue, threadFactory);
    }

    public void executeOnPool(Params... params) {
        if (executor == null) {
            initExecutor();
        }
        // AsyncTask's own rules still hold: each task instance can be executed only once.
        super.executeOnExecutor(executor, params);
    }
}
