/*
 * Adds personal certificate issuance to the inherited general certificate operations, all on the
 * client the parent constructor stores.
 */
package cn.valnetia.cip.sdk.service.impl;

import cn.valnetia.cip.sdk.ApiClient;
import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.request.sop.personal.PersonalIssueRequest;
import cn.valnetia.cip.sdk.response.sop.personal.PersonalIssueResponse;
import cn.valnetia.cip.sdk.service.PersonalCertSopApi;

/**
 * <p>
 * 个人证书Sop接口实现类
 */
public class PersonalCertSopApiImpl extends CertSopApiImpl implements PersonalCertSopApi {

    /**
     * Passing one client to this and the enterprise service lets both share it.
     */
    public PersonalCertSopApiImpl(ApiClient apiClient) {
        super(apiClient);
    }

    /**
     * 根据URL,APPKEY,SECRETKEY生成默认客户端API
     *
     * @param url       请求路径
     * @param appKey    应用unique标识
     * @param secretKey 应用密钥
     */
    public PersonalCertSopApiImpl(String url, String appKey, String secretKey) {
        super(url, appKey, secretKey);
    }

    @Override
    public PersonalIssueResponse issue(PersonalIssueRequest request) throws ApiException {
        // The request goes unchanged to the inherited client's execute and its typed response is
        // returned; any ApiException reaches the caller.
        return apiClient.execute(request);
    }

}
