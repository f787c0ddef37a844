package cn.valnetia.cip.sdk.service;

import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.request.sop.enterprise.EnterpriseIssueRequest;
import cn.valnetia.cip.sdk.response.sop.enterprise.EnterpriseIssueResponse;

/**
 * 企业证书-CA服务SOP端接口
 *
 */
public interface EnterpriseCertSopApi extends CertSopApi {

    /**
     * 证书申请
     *
     * @param request request
     * @return EnterpriseIssueResponse
     * @throws ApiException 异常
     */
    EnterpriseIssueResponse issue(EnterpriseIssueRequest request) throws ApiException;
}
