/*
 * Adds enterprise certificate issuance to the general certificate operations it inherits, using
 * the same protected client as its parent. Both constructors defer to the parent, so the client is
 * set before any call.
 */
package cn.valnetia.cip.sdk.service.impl;

import cn.valnetia.cip.sdk.ApiClient;
import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.request.sop.enterprise.EnterpriseIssueRequest;
import cn.valnetia.cip.sdk.response.sop.enterprise.EnterpriseIssueResponse;
import cn.valnetia.cip.sdk.service.EnterpriseCertSopApi;

/**
 * <p>
 * 企业证书Sop接口实现类
 */
public class EnterpriseCertSopApiImpl extends CertSopApiImpl implements EnterpriseCertSopApi {

    public EnterpriseCertSopApiImpl(ApiClient apiClient) {
        super(apiClient);
    }

    /**
     * 根据URL,APPKEY,SECRETKEY生成默认客户端API
     *
     * @param url       请求路径
     * @param appKey    应用unique标识
     * @param secretKey 应用密钥
     */
    public EnterpriseCertSopApiImpl(String url, String appKey, String secretKey) {
        super(url, appKey, secretKey);
    }

    @Override
    public EnterpriseIssueResponse issue(EnterpriseIssueRequest request) throws ApiException {
        // Sends through the inherited client; a null client given to the first constructor fails
        // here.
        return apiClient.execute(request);
    }
}
