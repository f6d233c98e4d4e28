package com.weldemex.commenlib.net;

import android.text.TextUtils;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.weldemex.commenlib.net.netbean.OssSTSBean;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to object storage with the tickets of ApiService.getMutSTSToken: a file is sent
 * with an HTTP PUT of its bytes to {endpoint}/{bucketName}/{objectKey}, carrying the ticket's
 * security token in the "x-oss-security-token" header. "oto.server" redirects these requests like
 * every other (see RequestManager).
 */
public class OssServiceManager {

    private static OssServiceManager instance;

    private OkHttpClient client;
    private String builtFor;
    private String securityToken;

    private OssServiceManager() {
    }

    public static synchronized OssServiceManager getInstance() {
        if (instance == null) {
            instance = new OssServiceManager();
        }
        return instance;
    }

    /**
     * Takes the ticket's credentials for the uploads that follow.
     */
    public synchronized void init(OssSTSBean bean) {
        String server = System.getProperty(RequestManager.SERVER_PROPERTY);
        if (client == null || !TextUtils.equals(server, builtFor)) {
            client = RequestManager.newClientBuilder(server).build();
            builtFor = server;
        }
        securityToken = bean.getSecurityToken();
    }

    /**
     * Blocking: call off the main thread, after init. Throws if the file can't be sent or the
     * storage refuses it (an answer other than 2xx).
     */
    public synchronized PutObjectResult uploadFile(OssSTSBean bean, String path) {
        if (client == null) {
            init(bean);
        }
        String endpoint = bean.getEndpoint();
        HttpUrl base = HttpUrl.parse(endpoint.contains("://") ? endpoint : "https://" + endpoint);
        if (base == null) {
            throw new IllegalArgumentException("not an endpoint: " + endpoint);
        }
        HttpUrl url = base.newBuilder()
                .addPathSegment(bean.getBucketName())
                .addPathSegments(bean.getObjectKey())
                .build();
        Request.Builder request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), new File(path)));
        if (securityToken != null && !securityToken.isEmpty()) {
            request.header("x-oss-security-token", securityToken);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("upload of " + path + " failed: HTTP " + response.code());
            }
            PutObjectResult result = new PutObjectResult();
            result.setStatusCode(response.code());
            result.setETag(response.header("ETag"));
            return result;
        } catch (IOException e) {
            throw new IllegalStateException("upload of " + path + " failed", e);
        }
    }
}
