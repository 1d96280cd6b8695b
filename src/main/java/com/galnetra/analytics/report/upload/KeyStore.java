package com.galnetra.analytics.report.upload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 密钥存储管理器
 * 
 * <p>该类负责管理AES加密密钥的持久化存储，基于SharedPreferences实现。</p>
 * 
 * <p>存储格式：</p>
 * <ul>
 *   <li>存储文件：zyanalytics (SharedPreferences)</li>
 *   <li>存储模式：MODE_PRIVATE (仅应用内部访问)</li>
 *   <li>键名：aes_key</li>
 * </ul>
 * 
 * <p>写入使用apply()异步完成，不阻塞调用线程。</p>
 */
class KeyStore {

  /** SharedPreferences实例，用于存储密钥数据 */
  private final SharedPreferences prefs;

  /**
   * 密钥存储构造函数
   * 
   * <p>初始化SharedPreferences实例，使用应用专用的存储文件。</p>
   * 
   * @param context Android应用上下文
   */
  KeyStore(Context context) {
    // This is the same "zyanalytics" file RateLimiter writes "reset" and "remain" into, so
    // "aes_key" must stay distinct from those names.
    prefs = context.getSharedPreferences("zyanalytics", Context.MODE_PRIVATE);
  }

  /**
   * 获取存储的AES密钥
   * 
   * <p>从SharedPreferences中读取AES密钥。如果密钥不存在，返回null。</p>
   * 
   * @return AES密钥字符串，如果不存在则返回null
   */
  String getAesKey() {
    return prefs.getString("aes_key", null);
  }

  /**
   * 存储AES密钥
   * 
   * <p>将AES密钥存储到SharedPreferences中，新密钥会覆盖之前存储的密钥。
   * 使用apply()异步写入。</p>
   * 
   * @param v 要存储的AES密钥字符串
   */
  void setAesKey(String v) {
    // apply() updates the in-memory value at once, so the re-read in loadAesKey right after
    // fetchKeyCode sees the new key. The disk write follows later.
    prefs.edit().putString("aes_key", v).apply();
  }
}
