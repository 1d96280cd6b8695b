package com.loopj.android.http;

import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用持有一个异步HTTP请求的句柄
 * <p>
 * 该句柄通过弱引用方式持有目标对象，避免内存泄漏
 * </p>
 */
public class l {
    
    /**
     * 目标对象的弱引用
     * 使用弱引用来避免内存泄漏，确保在目标对象被GC时能够正确回收
     */
    private final WeakReference<AsyncHttpRequest> request;
    
    /**
     * 构造函数
     * @param target 被持有的目标对象
     */
    public l(AsyncHttpRequest target) {
        this.request = new WeakReference<AsyncHttpRequest>(target);
    }
    
    /**
     * 取消目标请求
     * 根据当前线程类型决定是新建线程还是直接执行
     * @param mayInterruptIfRunning 传给目标请求 cancel() 的参数
     * @return 始终返回false
     */
    public boolean cancel(final boolean mayInterruptIfRunning) {
        // The target may already have been collected; in that case nothing is called and false is
        // still returned.
        final AsyncHttpRequest target = request.get();
        if (target != null) {
            // 如果当前在主线程，创建新线程执行取消
            // 如果在后台线程，直接执行取消
            if(Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread the call runs on a new thread so the main thread does not
                // wait. On any other thread it runs synchronously.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        target.cancel(mayInterruptIfRunning);
                    }
                });
                thread.start();
            } else {
                target.cancel(mayInterruptIfRunning);
            }
        }
        // The result is false on every path, whether or not the target still existed.
        return false;
    }
    
    /**
     * @return 如果目标对象不存在或其isDone()返回true则返回true
     */
    public boolean isFinished() {
        AsyncHttpRequest target = request.get();
        return target == null || target.isDone();
    }
    
    /**
     * @return 如果目标对象不存在或其isCancelled()返回true则返回true
     */
    public boolean isCancelled() {
        AsyncHttpRequest target = request.get();
        return target == null || target.isCancelled();
    }
    
    /**
     * 如果isCancelled()或isFinished()返回true，则清除对目标对象的引用
     * @return 如果已清除引用则返回true
     */
    public boolean shouldBeGarbageCollected() {
        // Short-circuit: isFinished() is not called when isCancelled() is true. After clear(), both
        // return true, because a missing target counts as true.
        boolean finished = isCancelled() || isFinished();
        if (finished) {
            request.clear();
        }
        return finished;
    }
}
