package com.galnetra.analytics.report.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnetra.analytics.util.Logger;

/**
 * 速率限制器
 * 
 * <p>该类负责管理API请求的速率限制。主要功能包括：</p>
 * <ul>
 *   <li><strong>速率跟踪</strong>：跟踪API请求的剩余配额</li>
 *   <li><strong>重置时间管理</strong>：管理速率限制的重置时间</li>
 *   <li><strong>远程同步</strong>：保存从服务器响应中提取的速率限制信息</li>
 *   <li><strong>默认配置</strong>：服务器未提供有效值时使用默认值</li>
 * </ul>
 * 
 * <p>默认配置：</p>
 * <ul>
 *   <li><strong>重置周期</strong>：1小时</li>
 *   <li><strong>剩余配额</strong>：3600次</li>
 * </ul>
 */
class RateLimiter {

    /**
     * 默认重置周期（秒）
     * 
     * <p>当服务器没有提供有效重置时间时使用的默认值，为1小时。</p>
     */
    private static final long DEFAULT_RESET_INTERVAL_SECONDS = 3600;
    
    /**
     * 默认剩余请求次数
     * 
     * <p>当服务器提供的剩余次数为负数时使用的默认值。</p>
     */
    private static final int DEFAULT_RATE_LIMIT = 3600;
    
    /** SharedPreferences实例，用于持久化存储速率限制信息 */
    private SharedPreferences prefs;

    /**
     * 速率限制器构造函数
     * 
     * <p>初始化SharedPreferences实例，使用应用专用的存储文件来保存
     * 速率限制相关的配置信息。</p>
     * 
     * @param context Android应用上下文
     */
    RateLimiter(Context context) {
        // Same preferences file as KeyStore. The keys "reset" and "remain" share it with
        // "aes_key".
        prefs = context.getSharedPreferences("zyanalytics", Context.MODE_PRIVATE);
    }

    /**
     * 保存速率限制信息
     * 
     * <p>处理逻辑：</p>
     * <ol>
     *   <li>记录剩余请求次数</li>
     *   <li>重置时间为当前时间加上resetInMillis；resetInMillis不大于0时改用默认重置周期</li>
     *   <li>如果remainingRateLimit为负数，使用默认的剩余次数</li>
     *   <li>将信息写入SharedPreferences进行持久化存储</li>
     * </ol>
     * 
     * @param resetInMillis 距重置的时长（毫秒），加在当前时间上
     * @param remainingRateLimit 剩余可用请求次数，负数表示使用默认值
     * @return 实际的重置时间戳（毫秒）
     */
    long saveRateLimit(long resetInMillis, int remainingRateLimit) {
        // 记录剩余请求次数用于调试
        Logger.w("dev", remainingRateLimit + "");
        
        // 计算重置时间，如果无效则使用默认周期
        long resetAt = System.currentTimeMillis()
                + (resetInMillis <= 0 ? DEFAULT_RESET_INTERVAL_SECONDS * 1000 : resetInMillis);
        
        // 处理剩余请求次数，如果无效则使用默认值
        int realRemainingRateLimit = remainingRateLimit < 0 ? DEFAULT_RATE_LIMIT : remainingRateLimit;
        
        // 保存到SharedPreferences并异步写入
        prefs.edit().putLong("reset", resetAt).putInt("remain", realRemainingRateLimit).apply();
        
        // The first argument is added as milliseconds: 0 or less at time T stores T + 3,600,000
        // (one hour), and 5000 stores T + 5000. A negative remain stores 3600, but 0 is kept so
        // tryAcquire refuses until the reset time.
        return resetAt;
    }

    /**
     * 尝试获取请求许可
     * 
     * <p>检查是否可以进行新的API请求。如果速率限制已重置或有剩余配额，
     * 则允许请求并消耗一个配额；否则拒绝请求。</p>
     * 
     * <p>检查逻辑：</p>
     * <ol>
     *   <li>检查当前时间是否超过重置时间，如果是则允许请求</li>
     *   <li>获取剩余请求配额，如果大于0则允许请求并减少配额</li>
     *   <li>如果配额用完且未到重置时间，则拒绝请求</li>
     * </ol>
     * 
     * @return 如果允许请求返回true，否则返回false
     */
    boolean tryAcquire() {
        long nowInMillis = System.currentTimeMillis();
        
        // 检查是否已过重置时间
        if (nowInMillis >= prefs.getLong("reset", 0)) {
            // With no stored reset the value read is 0, so the first call always passes. Once the
            // reset time is past, every call passes without touching remain until saveRateLimit
            // runs again.
            return true; // 已重置，允许请求
        }
        
        // 获取剩余请求配额
        int remain = prefs.getInt("remain", 1);
        
        // 如果还有剩余配额
        if (remain > 0) {
            // 消耗一个配额并保存
            prefs.edit().putInt("remain", remain - 1).apply();
            // apply() makes the decrement visible to the next read immediately.
            return true;
        }
        
        // 配额用完且未到重置时间，拒绝请求
        return false;
    }
}
