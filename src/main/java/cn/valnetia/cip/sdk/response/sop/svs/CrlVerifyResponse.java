/*
 * Holds a CRL verification result by reusing CertTemplateVerifyResponse.Result. Any change to that
 * nested class changes this response's data as well.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * CRL验证响应
 *
 */
public class CrlVerifyResponse extends ApiResponse {
    private static final long serialVersionUID = 3953534150356888952L;

    @ApiField("data")
    private CertTemplateVerifyResponse.Result data;

    @Override
    public String toString() {
        return "CrlVerifyResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    public CertTemplateVerifyResponse.Result getData() {
        return data;
    }

    public void setData(CertTemplateVerifyResponse.Result data) {
        this.data = data;
    }
}
