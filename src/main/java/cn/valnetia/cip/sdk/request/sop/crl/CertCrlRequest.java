/*
 * Describes a GET request to model "cert", method "get-crl-by-timestamp", that fetches revocation
 * list entries from a starting timestamp. count gives the number of entries asked for, and neither
 * value is required by this class.
 */
package cn.valnetia.cip.sdk.request.sop.crl;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.crl.CertCrlResponse;

import java.util.Map;

/**
 * 
 * @ClassName CertCrlRequest
 * @Description 根据时间获取CRL请求参数
 */
public class CertCrlRequest extends BaseApiRequest<CertCrlResponse> {

    /** 起始时间戳*/
    private Long startTimestamp;

    /** 条数*/
    private Integer count;

    @Override
    public String getApiMethodName() {
        return "get-crl-by-timestamp";
    }

    @Override
    public String getApiModel() {
        return "cert";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        // Both values go in as their boxed objects and may be null, since nothing here requires
        // them.
        txtParams.put("startTimestamp", startTimestamp);
        txtParams.put("count", count);
        return txtParams;
    }

    @Override
    public Class<CertCrlResponse> getResponseClass() {
        return CertCrlResponse.class;
    }

    /**
     * Left empty, so neither startTimestamp nor count is enforced before sending, and this never
     * throws.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    /**
     * GET, unlike the cip requests, which use POST.
     */
    @Override
    public String getExecuteMethod() {
        return "GET";
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
