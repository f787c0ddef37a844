/*
 * Queries a certificate by its serial number through the "cert" model's "query-by-serial" method
 * over GET, with the reply parsed as a CertQueryBySerialResponse. The serial is the single
 * parameter: it is placed in the text parameters unchanged and checked for presence in check.
 */
package cn.valnetia.cip.sdk.request.sop;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.CertQueryBySerialResponse;

import java.util.Map;

/**
 * 查询证书
 */
public class CertQueryBySerialRequest extends BaseApiRequest<CertQueryBySerialResponse> {

    private String serial;

    @Override
    public String getApiMethodName() {
        return "query-by-serial";
    }

    @Override
    public String getApiModel() {
        return "cert";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("serial", this.serial);
        return txtParams;
    }

    @Override
    public Class<CertQueryBySerialResponse> getResponseClass() {
        return CertQueryBySerialResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        // The serial is the only field, so it is the only value handed to RequestCheckUtils. A
        // missing serial surfaces here as an ApiRuleException.
        RequestCheckUtils.checkNotEmpty(serial, "serial");
    }

    @Override
    public String getExecuteMethod() {
        return "GET";
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

}
