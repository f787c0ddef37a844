package cn.valnetia.cip.sdk.service;

import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.request.sop.personal.PersonalIssueRequest;
import cn.valnetia.cip.sdk.response.sop.personal.PersonalIssueResponse;

/**
 * 个人证书-CA服务SOP端接口
 *
 */
public interface PersonalCertSopApi extends CertSopApi {

    /**
     * 证书申请
     *
     * @param request request
     * @return PersonalIssueResponse
     * @throws ApiException 异常
     */
    PersonalIssueResponse issue(PersonalIssueRequest request) throws ApiException;
}
