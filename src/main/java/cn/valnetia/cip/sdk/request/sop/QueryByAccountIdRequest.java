/*
 * Queries certificates by the caller-supplied account identifier through the "cert" model's
 * "query-by-account" method over GET, with the reply parsed as a QueryByAccountIdResponse.
 * accountId is the only parameter: setAccountId stores it, getTextParams sends it, and check
 * requires it.
 */
package cn.valnetia.cip.sdk.request.sop;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.QueryByAccountIdResponse;

import java.util.Map;

/**
 * 数字证书服务——证书查询
 */
public class QueryByAccountIdRequest extends BaseApiRequest<QueryByAccountIdResponse> {

    private String accountId;

    @Override
    public String getApiMethodName() {
        return "query-by-account";
    }

    @Override
    public String getApiModel() {
        return "cert";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("accountId", this.accountId);
        return txtParams;
    }

    @Override
    public Class<QueryByAccountIdResponse> getResponseClass() {
        return QueryByAccountIdResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        // Unlike RevokeRequest and PostponeRequest, where accountId is optional, this request is
        // keyed on accountId alone, so it must be present.
        RequestCheckUtils.checkNotEmpty(accountId, "accountId");
    }

    @Override
    public String getExecuteMethod() {
        return "GET";
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
