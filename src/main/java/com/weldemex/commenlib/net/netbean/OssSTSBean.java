package com.weldemex.commenlib.net.netbean;

/**
 * Upload ticket for one file, from ApiService.getMutSTSToken:
 * {"id": "...", "endpoint": "https://oss.example.com", "bucketName": "...", "objectKey": "...",
 * "securityToken": "..."}. OssServiceManager PUTs the file to endpoint/bucketName/objectKey with
 * the security token; id is what putUpMutResult reports back once the file is up.
 */
public class OssSTSBean {
    private String id;
    private String endpoint;
    private String bucketName;
    private String objectKey;
    private String securityToken;

    public String getId() {
        return id;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
