/*
 * Runs background tasks on one shared cached pool, reusing idle threads and creating more on
 * demand.
 */
package com.baidu.android.tvgame.controller.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器
 * 
 */
public class TaskExecutor {

    private static Executor executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
