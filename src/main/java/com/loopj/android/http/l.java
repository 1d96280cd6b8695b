package com.loopj.android.http;

import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用持有目标对象的句柄
 * <p>
 * 该句柄通过弱引用方式持有目标对象，避免内存泄漏
 * </p>
 */
public class l {
    
    /**
     * 目标对象的弱引用
     * 使用弱引用来避免内存泄漏，确保在目标对象被GC时能够正确回收
     */
    private final WeakReference<AsyncHttpRequest> a;
    
    /**
     * 构造函数
     * @param target 被持有的目标对象
     */
    public l(AsyncHttpRequest target) {
        this.a = new WeakReference<AsyncHttpRequest>(target);
    }
    
    /**
     * 通知目标对象
     * 根据当前线程类型决定是新建线程还是直接执行
     * @param status 传给目标对象的参数
     * @return 始终返回false
     */
    public boolean a(final boolean status) {
        // The target may already have been collected; in that case nothing is called and false is
        // still returned.
        final AsyncHttpRequest target = a.get();
        if (target != null) {
            // 如果当前在主线程，创建新线程执行通知
            // 如果在后台线程，直接执行通知
            if(Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread the call runs on a new thread so the main thread does not
                // wait. On any other thread it runs synchronously.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        target.cancel(status);
                    }
                });
                thread.start();
            } else {
                target.cancel(status);
            }
        }
        // The result is false on every path, whether or not the target still existed.
        return false;
    }
    
    /**
     * @return 如果目标对象不存在或其isDone()返回true则返回true
     */
    public boolean a() {
        AsyncHttpRequest target = a.get();
        return target == null || target.isDone();
    }
    
    /**
     * @return 如果目标对象不存在或其isCancelled()返回true则返回true
     */
    public boolean b() {
        AsyncHttpRequest target = a.get();
        return target == null || target.isCancelled();
    }
    
    /**
     * 如果b()或a()返回true，则清除对目标对象的引用
     * @return 如果已清除引用则返回true
     */
    public boolean c() {
        // Short-circuit: a() is not called when b() is true. After clear(), both a() and b()
        // return true, because a missing target counts as true.
        boolean finished = b() || a();
        if (finished) {
            a.clear();
        }
        return finished;
    }
}
