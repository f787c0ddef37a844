/*
 * Builds a GET request to the "cert" model's "certKeyId.by.timestamp" method, carrying one Long
 * timestamp and expecting a CertKeyByTimeStampResponse. The timestamp goes into the text
 * parameters through an ApiHashMap put overload that takes a Long, not a String.
 */
package cn.valnetia.cip.sdk.request.sop;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.CertKeyByTimeStampResponse;

import java.util.Map;

/**
 * 根据时间戳获取后取证书的密钥ID
 */
public class CertKeyByTimeStampRequest extends BaseApiRequest<CertKeyByTimeStampResponse> {

    private Long timeStamp;

    @Override
    public String getApiMethodName() {
        return "certKeyId.by.timestamp";
    }

    @Override
    public String getApiModel() {
        return "cert";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("timeStamp", this.timeStamp);
        return txtParams;
    }

    @Override
    public Class<CertKeyByTimeStampResponse> getResponseClass() {
        return CertKeyByTimeStampResponse.class;
    }

    /**
     * Left empty. Unlike the serial-based requests, no field is validated here, so a request whose
     * timeStamp was never set still passes check.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public String getExecuteMethod() {
        return "GET";
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
