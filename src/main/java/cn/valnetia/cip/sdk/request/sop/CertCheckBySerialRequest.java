/*
 * Looks up whether a certificate is valid by its serial number. The overrides name the "cert"
 * model and the "check-by-serial" method, send the request as GET, and declare
 * CertCheckBySerialResponse as the type to parse the reply into. The serial is set through
 * setSerial, put into the text parameters and required by check.
 */
package cn.valnetia.cip.sdk.request.sop;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.CertCheckBySerialResponse;

import java.util.Map;

/**
 * 数字证书服务—— 证书有效性查询
 */
public class CertCheckBySerialRequest extends BaseApiRequest<CertCheckBySerialResponse> {

    private String serial;

    @Override
    public String getApiMethodName() {
        return "check-by-serial";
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
    public Class<CertCheckBySerialResponse> getResponseClass() {
        return CertCheckBySerialResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        // The serial is the only parameter this request carries, so it is the only value that
        // check passes to RequestCheckUtils.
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
