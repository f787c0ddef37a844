/*
 * Returns certificate details by reusing CertificateResponse.Result with its key index and
 * certificate. Any change to that nested class changes this response too.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 获取证书信息响应
 *
 */
public class NetoneCertResponse extends ApiResponse {
    private static final long serialVersionUID = -100287833877272708L;

    @ApiField("data")
    private CertificateResponse.Result data;

    @Override
    public String toString() {
        return "NetoneCertResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    public CertificateResponse.Result getData() {
        return data;
    }

    public void setData(CertificateResponse.Result data) {
        this.data = data;
    }
}
