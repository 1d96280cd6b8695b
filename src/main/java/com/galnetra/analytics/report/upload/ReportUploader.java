package com.galnetra.analytics.report.upload;

import android.content.Context;
import android.text.TextUtils;

import com.galnetra.analytics.SinkProtocols;
import com.galnetra.analytics.report.ReportEvents;
import com.galnetra.analytics.report.ReportState;
import com.galnetra.analytics.util.Logger;
import com.galnetra.analytics.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报器
 * 
 * <p>该类负责将本地缓存的数据批量上传到服务器。主要功能包括：</p>
 * <ul>
 *   <li><strong>数据加密</strong>：使用AES密钥对数据进行加密后上传</li>
 *   <li><strong>批量上传</strong>：支持普通数据和优先级数据的分别上传</li>
 *   <li><strong>绿色通道</strong>：支持单条数据的立即上传</li>
 *   <li><strong>速率限制</strong>：遵守服务器的速率限制策略</li>
 *   <li><strong>错误处理</strong>：处理各种上传错误和重试逻辑</li>
 *   <li><strong>密钥管理</strong>：管理AES密钥的获取和刷新</li>
 * </ul>
 * 
 * <p>上传流程：</p>
 * <ol>
 *   <li>检查网络状态和速率限制</li>
 *   <li>加载或获取AES加密密钥</li>
 *   <li>读取缓存文件并进行AES加密</li>
 *   <li>通过HTTP客户端上传到服务器</li>
 *   <li>处理服务器响应和错误码</li>
 *   <li>更新速率限制信息</li>
 * </ol>
 * 
 * <p>使用示例：</p>
 * <pre>{@code
 * // 创建上报器
 * ReportUploader uploader = new ReportUploader(context);
 * 
 * // 批量上报缓存数据（仅优先级队列）
 * uploader.report(true);
 * 
 * // 批量上报所有缓存数据
 * uploader.report(false);
 * 
 * // 立即上传数据
 * boolean success = uploader.reportImmediate("critical_data");
 * }</pre>
 */
public class ReportUploader {

  /**
   * 应用上下文
   * 
   * <p>用于访问Android系统服务、存储和网络功能。</p>
   */
  private final Context context;
  
  /**
   * 速率限制器
   * 
   * <p>负责管理和执行API请求的速率限制策略。</p>
   */
  private final RateLimiter rateLimiter;
  
  /**
   * 密钥存储管理器
   * 
   * <p>负责管理AES加密密钥的存储和获取。</p>
   */
  private final KeyStore keyStore;

  /**
   * 上报器构造函数
   * 
   * <p>初始化上报器的核心组件，包括速率限制器和密钥存储管理器。</p>
   * 
   * @param context Android应用上下文
   */
  public ReportUploader(Context context) {
    this.context = context;
    this.rateLimiter = new RateLimiter(context);
    this.keyStore = new KeyStore(context);
  }

  /**
   * 批量上报数据
   * 
   * <p>上传本地缓存中的数据到服务器。该方法会检查网络状态、速率限制
   * 和当前上传状态。</p>
   * 
   * <p>上报策略：</p>
   * <ul>
   *   <li><strong>优先级队列</strong>：始终优先上传高优先级数据</li>
   *   <li><strong>普通队列</strong>：根据参数决定是否上传普通数据</li>
   *   <li><strong>状态管理</strong>：上传过程中更新ReportState状态</li>
   * </ul>
   * 
   * <p>前置检查：</p>
   * <ol>
   *   <li>检查网络连接状态</li>
   *   <li>检查速率限制配额</li>
   *   <li>检查当前是否正在上传</li>
   * </ol>
   * 
   * @param isOnlyPrioritized 是否只上报优先级队列，true表示仅上传优先级数据
   */
  public void report(boolean isOnlyPrioritized) {
      // 检查网络连接状态
      if (!NetworkUtils.isNetworkAvailable(context)) {
        Logger.d("SHWReport", "no network available, skip reporting this time");
        return;
      }

      // 检查速率限制
      if (!rateLimiter.tryAcquire()) {
        // The network is checked first. tryAcquire spends a unit before the UPLOADING check below,
        // so a call turned away there has still used one.
        Logger.w("SHWReport", "rateLimit has been ran out");
        return;
      }

      // 检查是否已经在上传中
      if (ReportState.getInstance().getState() == ReportState.State.UPLOADING) {
        // Only UPLOADING blocks. UPLOAD_FINISHED or any other state lets a new round start.
        Logger.w("SHWReport", "now is uploading");
        return;
      }

      // 开始上传，更新状态
      ReportState.getInstance().setState(ReportState.State.UPLOADING);

      // 获取所有上传组的映射
      Map<SinkProtocols.Level, SinkProtocols.Sink> protocolMap = SinkProtocols.getSinks();
      
      // 优先上传优先级数据
      SinkProtocols.Sink prioritizedSet = protocolMap.get(SinkProtocols.Level.PRIORITIZED);
      // The prioritized set always goes first. A stop on 102 or 301 there ends the whole round.
      boolean goOn = reportBatch(prioritizedSet);
      
      // 如果不是仅上传优先级数据，则继续上传普通数据
      if (goOn && !isOnlyPrioritized) {
        SinkProtocols.Sink normalSet = protocolMap.get(SinkProtocols.Level.NORMAL);
        reportBatch(normalSet);
      }
      
      // 上传完成，更新状态
      ReportState.getInstance().setState(ReportState.State.UPLOAD_FINISHED);
  }

  /**
   * 批量上传指定上传组的数据
   * 
   * <p>该方法负责上传特定上传组中的所有缓存文件。</p>
   * 
   * @param protocolSet 要上传的上传组，包含待上传的文件集合
   * @return 遇到102或301时返回false，否则（包括无文件可传）返回true
   */
  private boolean reportBatch(SinkProtocols.Sink protocolSet) {
    // 获取上传组中的文件集合
    Collection<File> fileCollection = protocolSet.getFiles();
    
    // 如果文件集合不为空且有文件需要上传
    if (fileCollection != null && fileCollection.size() > 0) {
      // 尝试上传文件集合，如果失败则停止后续上传
      return uploadFiles(fileCollection);
    }
    return true;
  }

  /**
   * 立即上传数据（绿色通道）
   * 
   * <p>该方法提供"绿色通道"功能，允许立即上传单条数据，
   * 而不需要等待批量上传的触发条件。</p>
   * 
   * @param data 要立即上传的数据
   * @return 如果上传成功返回true，否则返回false
   */
  public boolean reportImmediate(String data) {
    // 检查网络连接状态
    if (!NetworkUtils.isNetworkAvailable(context)) {
      Logger.d("SHWReport", "no network available, skip reporting this time");
      return false;
    }

    // 发起绿色通道上传请求
    return sendGreenChannel(data, true);
  }

  /**
   * 发送绿色通道请求
   * 
   * <p>该方法实现绿色通道的具体上传逻辑，包括请求发送
   * 和错误处理。支持密钥刷新和重试机制。</p>
   * 
   * <p>处理流程：</p>
   * <ol>
   *   <li>加载当前的AES加密密钥</li>
   *   <li>构建API请求并发送到服务器</li>
   *   <li>解析服务器响应和错误码</li>
   *   <li>更新速率限制信息</li>
   *   <li>处理特定错误码</li>
   *   <li>必要时刷新密钥并重试</li>
   * </ol>
   * 
   * <p>错误码处理：</p>
   * <ul>
   *   <li><strong>1</strong>：上传成功</li>
   *   <li><strong>101、202</strong>：刷新密钥后重试</li>
   *   <li><strong>102</strong>：服务器拒绝请求</li>
   * </ul>
   * 
   * @param data 要上传的数据
   * @param needsRetry 是否允许刷新密钥后重试
   * @return 如果上传成功返回true，否则返回false
   */
  private boolean sendGreenChannel(String data, boolean needsRetry) {
    // 加载AES加密密钥，如果没有则尝试从服务器获取
    String aesKey = loadAesKey();
    // loadAesKey may itself make a network request. An empty key fails without submitting
    // anything.
    if (TextUtils.isEmpty(aesKey)) {
      return false;
    }
    
    JSONObject json; // 服务器响应JSON对象
    int code; // 业务响应码
    // This stays -1 unless the code is 1 or 102 and both rate-limit fields parse.
    long rateLimitReset = -1; // 速率限制重置时间
    
    try {
      // 提交数据并解析服务器响应
      json = submitAndParse(data, aesKey);
      // null covers a missing device id, an encryption failure, a transport failure, an HTTP
      // status other than 200 or 503, and an empty body.
      if (json == null) {
        return false;
      }
      code = json.getInt("code");
      
      // 尝试解析速率限制信息
      try {
        // Missing rate-limit fields are only logged. The code is already parsed, so the switch
        // below still runs.
        int rateLimitRemain = json.getInt("ubd-ratelimit-remain");
        long resetOffset = json.getLong("ubd-ratelimit-reset");
        
        // 如果上传成功或被拒绝，保存速率限制信息
        if (code == 1 || code == 102) {
          rateLimitReset = rateLimiter.saveRateLimit(resetOffset, rateLimitRemain);
        }
      } catch (JSONException e) {
        Logger.w("SHWReport", "unable to parse RL_REMAIN or RL_RESET from response");
      }
    } catch (IOException e) {
      Logger.w("SHWReport", "IOException in green channel reporting", e);
      return false;
    } catch (JSONException e) {
      Logger.w("SHWReport", "JSONException in parsing server response body in green channel", e);
      return false;
    }

    // 根据业务响应码处理不同状态
    switch (code) {
    case 1:
      Logger.d("SHWReport", "gcchannel reporting succeeded");
      return true;

    case 101:
    case 202:
      // 刷新密钥后重试
      if (needsRetry) {
        // needsRetry is false on the nested call, which limits this to one retry. If the refresh
        // yields the same key, nothing is resent.
        String retryAesKey = refreshKey();
        if (TextUtils.isEmpty(retryAesKey)) {
          return false;
        }
        if (!aesKey.equals(retryAesKey)) {
          // 密钥已更新，重新发送绿色通道请求
          return sendGreenChannel(data, false);
        }
      }
      return false;

    case 102:
      // 服务器拒绝请求
      if (rateLimitReset > 0) {
        ReportEvents.onRefused(context, rateLimitReset);
      }
      return false;
    }

    // Any code other than 1 counts as a failure.
    return false;
  }

  /**
   * 批量上传文件集合
   * 
   * <p>该方法负责将缓存的文件集合逐个上传到服务器。包含错误
   * 处理机制，支持密钥刷新、文件删除和重试逻辑。</p>
   * 
   * <p>处理策略：</p>
   * <ul>
   *   <li><strong>失败次数</strong>：自上次成功起累计10次未成功后停止</li>
   *   <li><strong>错误处理</strong>：根据不同错误码采取相应措施</li>
   *   <li><strong>文件管理</strong>：成功上传后删除本地文件</li>
   * </ul>
   * 
   * <p>错误码处理：</p>
   * <ul>
   *   <li><strong>1</strong>：上传成功，删除文件</li>
   *   <li><strong>101、103、202</strong>：刷新密钥后继续</li>
   *   <li><strong>201</strong>：通知后跳过此文件</li>
   *   <li><strong>102</strong>：服务器拒绝，终止整个流程</li>
   *   <li><strong>301</strong>：服务暂停，终止整个流程</li>
   * </ul>
   * 
   * @param fileCollection 要上传的文件集合
   * @return 遇到102或301时返回false，否则返回true
   */
  private boolean uploadFiles(Collection<File> fileCollection) {
    JSONObject json; // 服务器响应JSON对象
    int code; // 业务响应码

    // 加载AES加密密钥
    String aesKey = loadAesKey();
    // Without a key nothing is sent. The result is true, not the stop value false.
    if (TextUtils.isEmpty(aesKey)) {
      return true;
    }
    
    // Counts non-successes since the last success. The loop ends after 10 in a row; for example,
    // nine failures followed by a success reset the count to 0.
    int attemptCount = 0; // 自上次上传成功以来未成功的次数
    long rateLimitReset = -1; // 速率限制重置时间
    int rateLimitRemain; // 剩余请求次数
    Iterator<File> fileIterator = fileCollection.iterator();
    
    // 遍历文件集合进行上传
    while (fileIterator.hasNext() && attemptCount < 10) {
      File file = fileIterator.next();
      
      // 跳过非文件类型
      if (!file.isFile()) {
        // Entries that are not regular files, such as deleted paths or directories, are skipped
        // without counting as an attempt.
        continue;
      }
      
      try {
        // 提交文件数据并解析服务器响应
        json = submitAndParse(
                org.apache.commons.io.FileUtils.readFileToString(file, org.apache.commons.io.Charsets.UTF_8), aesKey);
        // A null response counts as an attempt, and the file stays on disk for a later round.
        if (json == null) {
          attemptCount++;
          continue;
        }
        code = json.getInt("code");
        // Cleared for each file so a value from an earlier file never reaches this file's switch.
        rateLimitReset = -1;
      } catch (IOException e) {
        Logger.w("SHWReport", "IOException when reporting " + file.getPath(), e);
        attemptCount++;
        // Only an IOException triggers onUploadFailed. JSON errors just count as an attempt.
        ReportEvents.onUploadFailed(context, file);
        continue;
      } catch (JSONException e) {
        Logger.w("SHWReport", "unable to parse CODE from response", e);
        attemptCount++;
        continue;
      }
      
      // 尝试解析速率限制信息
      try {
        rateLimitRemain = json.getInt("ubd-ratelimit-remain");
        long resetOffset = json.getLong("ubd-ratelimit-reset");
        
        // 如果上传成功或被拒绝，保存速率限制信息
        if (code == 1 || code == 102) {
          rateLimitReset = rateLimiter.saveRateLimit(resetOffset, rateLimitRemain);
        }
      } catch (JSONException e) {
        Logger.w("SHWReport", "unable to parse RL_REMAIN or RL_RESET from response");
      }
      Logger.d("SHWReport", "returned submit bizCode = " + code);

      // 根据业务响应码处理不同状态
      switch (code) {
      // On success the file is deleted and also removed from the collection, so the collection's
      // iterator must support remove(), otherwise UnsupportedOperationException is thrown. The
      // counter then restarts at 0.
      case 1:
        // 上传成功，删除本地文件并重新计数
        org.apache.commons.io.FileUtils.deleteQuietly(file);
        fileIterator.remove();
        attemptCount = 0;
        break;

      // The file is not deleted, so it is tried again in a later round.
      case 201:
        // 通知后跳过此文件
        ReportEvents.onServerError(context, file);
        attemptCount++;
        break;

      // The current file is not resent with the new key. The loop moves on and the file stays on
      // disk. A failed refresh ends the batch with true.
      case 101:
      case 103:
      case 202:
        // 刷新密钥后继续
        attemptCount++;
        aesKey = refreshKey();
        if (TextUtils.isEmpty(aesKey)) {
          return true;
        }
        break;

      // 301 ends the batch and leaves all remaining files on disk.
      case 301:
        // 服务暂停，终止整个上传流程
        return false;

      case 102:
        // 服务器拒绝请求，终止
        if (rateLimitReset > 0) {
          ReportEvents.onRefused(context, rateLimitReset);
        }
        return false;

      // An unknown code keeps the file and counts as an attempt.
      default:
        // 其他错误码，跳过处理
        attemptCount++;
        break;
      }
    }
    return true;
  }

  /**
   * 提交数据到服务器并解析响应
   * 
   * <p>该方法封装了HTTP请求的发送和响应解析逻辑。使用ServerApis提供的
   * API接口来构建请求，并处理各种HTTP响应状态。</p>
   * 
   * <p>响应处理：</p>
   * <ul>
   *   <li><strong>200、503状态码</strong>：解析JSON内容</li>
   *   <li><strong>其他状态码</strong>：返回null</li>
   *   <li><strong>空响应或空响应体</strong>：返回null</li>
   * </ul>
   * 
   * @param content 要上传的数据内容
   * @param aesKey AES加密密钥
   * @return 解析后的JSON响应对象，失败时返回null
   * @throws IOException 网络IO异常
   * @throws JSONException JSON解析异常
   */
  private JSONObject submitAndParse(String content, String aesKey)
          throws IOException, JSONException {
    // 使用ServerApis构建提交请求
    Response response = ServerApis.submitApi(content, aesKey).execute(context);
    // The finally block closes the response on every path, including a JSON parse exception.
    try {
      // 处理空响应（可能是超时或网络问题）
      if (response == null) {
        Logger.e("SHWReport", "Submission response: null response from server, timeout?");
        return null;
      }
      
      // 检查HTTP状态码
      switch (response.code()) {
      case 200:
      // A 503 body is still parsed, so a business code the server sends with 503 is acted on.
      case 503:
        break;
      default:
        Logger.w("SHWReport",
                "Submission response: HTTP code is " + response.code());
        return null;
      }
      
      // 检查响应体是否为空
      if (response.body() == null) {
        Logger.e("SHWReport", "Submission response: empty body");
        return null;
      }
      
      // 解析JSON响应
      return new JSONObject(response.body().string());
    } finally {
      // 确保关闭响应流，避免资源泄漏
      if (response != null) {
        response.close();
      }
    }
  }

  /**
   * 加载AES加密密钥
   * 
   * <p>首先尝试从本地存储加载，如果本地没有则从服务器获取。</p>
   * 
   * <p>加载策略：</p>
   * <ol>
   *   <li>首先从KeyStore中读取本地存储的密钥</li>
   *   <li>如果本地密钥不存在或为空，调用fetchKeyCode获取新密钥</li>
   *   <li>再次读取本地密钥并返回</li>
   * </ol>
   * 
   * @return AES加密密钥字符串，失败时可能为null
   */
  String loadAesKey() {
    // 首先尝试从本地存储读取密钥
    String aesKey = keyStore.getAesKey();
    
    // 如果本地密钥不存在或为空，从服务器获取
    if (aesKey == null || aesKey.length() <= 0) {
      // The returned code is ignored. The key is re-read from KeyStore, which fetchKeyCode writes
      // only when it parsed a non-empty key, so this can still be null.
      fetchKeyCode(); // 从服务器获取密钥（会自动保存到本地）
      aesKey = keyStore.getAesKey(); // 重新从本地读取密钥
    }
    
    return aesKey;
  }

  /**
   * 刷新AES加密密钥
   * 
   * <p>从服务器重新获取AES密钥。</p>
   * 
   * <p>处理流程：</p>
   * <ol>
   *   <li>调用fetchKeyCode从服务器获取新密钥</li>
   *   <li>检查返回的业务响应码</li>
   *   <li>如果响应码为1，返回本地存储的密钥</li>
   *   <li>否则返回null</li>
   * </ol>
   * 
   * @return 刷新后的AES密钥，失败时返回null
   */
  private String refreshKey() {
    // 从服务器获取新的密钥并检查响应码
    Integer code = fetchKeyCode();
    // null means the request, the body read or the JSON parse failed.
    if (code == null) {
      return null; // 获取密钥失败
    }
    
    switch (code) {
    // Only code 1 returns a key, although fetchKeyCode may already have stored a key received with
    // a different code.
    case 1:
      // 密钥获取成功，返回新的密钥
      return keyStore.getAesKey();
    default:
      // 其他响应码表示获取密钥失败
      return null;
    }
  }

  /**
   * 从服务器获取密钥
   * 
   * <p>该方法负责从服务器获取新的AES加密密钥，
   * 包括响应解析、密钥存储和速率限制信息保存等。</p>
   * 
   * <p>处理流程：</p>
   * <ol>
   *   <li>使用ServerApis构建密钥获取请求</li>
   *   <li>检查HTTP响应状态码</li>
   *   <li>解析JSON响应内容</li>
   *   <li>提取业务响应码和密钥数据</li>
   *   <li>保存速率限制信息</li>
   *   <li>将新密钥存储到本地</li>
   * </ol>
   * 
   * <p>响应处理：</p>
   * <ul>
   *   <li><strong>503状态码</strong>：返回301</li>
   *   <li><strong>空响应或空响应体</strong>：返回null</li>
   *   <li><strong>解析错误</strong>：返回null</li>
   * </ul>
   * 
   * @return 业务响应码，失败时返回null
   */
  private Integer fetchKeyCode() {
    // 使用ServerApis构建密钥获取请求
    Response response = ServerApis.keyFetchApi().execute(context);
    
    // 检查空响应
    if (response == null) {
      Logger.e("SHWReport", "Key response: is null");
      return null;
    }
    
    // 检查HTTP状态码
    if (response.code() == 503) {
      // HTTP 503 becomes 301 without the body being read, so no key or rate limit is stored.
      response.close();
      return 301;
    }
    
    // 检查响应体是否为空
    if (response.body() == null) {
      Logger.e("SHWReport", "Key response: response doesn't have body");
      response.close();
      return null;
    }
    
    JSONObject json; // 服务器响应JSON对象
    String aesKeyStr; // AES密钥字符串
    int code; // 业务响应码
    
    try {
      // 解析JSON响应内容
      json = new JSONObject(response.body().string());
      code = json.getInt("code");
      
      // 提取密钥数据
      JSONObject data = json.getJSONObject("data");
      // org.json throws JSONException when "data" or "key" is missing, so the method returns null
      // and nothing is stored.
      aesKeyStr = data != null ? data.getString("key") : null;
    } catch (IOException e) {
      Logger.w("SHWReport", "Key response: read from response body failed", e);
      return null;
    } catch (JSONException e) {
      Logger.w("SHWReport", "Key response: read json failed", e);
      return null;
    } finally {
      // 确保关闭响应流，避免资源泄漏
      response.close();
    }
    
    // 尝试解析并保存速率限制信息
    try {
      // Here the rate limit is saved for any code, whereas the submit paths save it only on codes
      // 1 and 102.
      int rateLimitRemain = json.getInt("ubd-ratelimit-remain");
      long rateLimitReset = json.getLong("ubd-ratelimit-reset");
      
      // 保存速率限制配置
      rateLimiter.saveRateLimit(rateLimitReset, rateLimitRemain);
    } catch (JSONException e) {
      Logger.w("SHWReport", "unable to parse RL_REMAIN or RL_RESET from response");
    }

    // 如果成功获取到密钥，保存到本地存储
    if (aesKeyStr != null && aesKeyStr.length() > 0) {
      // The key is stored whatever the business code is.
      keyStore.setAesKey(aesKeyStr);
    }
    
    return code;
  }
}
