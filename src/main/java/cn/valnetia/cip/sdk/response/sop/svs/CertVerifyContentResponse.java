/*
 * Holds a check-item verification result by reusing CertTemplateVerifyResponse.Result. Any change
 * to that nested class changes this response's data as well.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 证书校验-按校验项响应
 *
 */
public class CertVerifyContentResponse extends ApiResponse {
    private static final long serialVersionUID = -2572024171614735723L;

    @ApiField("data")
    private CertTemplateVerifyResponse.Result data;

    @Override
    public String toString() {
        return "CertVerifyContentResponse{" +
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
