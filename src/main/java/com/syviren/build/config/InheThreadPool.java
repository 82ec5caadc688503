package com.syviren.build.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InheThreadPool {
    // Grows on demand: a task that waits (MsgListServiceImpl.finish) never holds back the others.
    public static final ExecutorService threadPool = Executors.newCachedThreadPool();
}
