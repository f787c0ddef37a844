/*
 * Describes a server information query that takes no parameters. Unlike the cip requests, it
 * targets the biz model and uses GET, and the reply maps to ServerInfoResponse.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.cip.ServerInfoResponse;

import java.util.Map;

public class ServerInfoRequest extends BaseApiRequest<ServerInfoResponse> {

    @Override
    public String getApiMethodName() {
        return "server.info";
    }

    @Override
    public String getApiModel() {
        return "biz";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        // An empty map is returned, so no text parameters are sent.
        return txtParams;
    }

    @Override
    public Class<ServerInfoResponse> getResponseClass() {
        return ServerInfoResponse.class;
    }

    /**
     * The request has no fields, so there is nothing to validate.
     */
    @Override
    public void check() throws ApiRuleException {

    }

    @Override
    public String getExecuteMethod() {
        return "GET";
    }
}
