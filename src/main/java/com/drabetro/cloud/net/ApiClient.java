/*
 * Lazily creates one shared OpenCmsClient subclass; every caller gets the same instance, so
 * cancelRequests on it cancels requests from all callers.
 */
package com.drabetro.cloud.net;

import com.drabetro.ctmediacloud.OpenCmsClient;

/**
 * 应用共用的接口客户端
 */
public class ApiClient extends OpenCmsClient {
    private static ApiClient instance;

    public static synchronized ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }
}
