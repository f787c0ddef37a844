/*
 * Holds a P7 verification result by reusing P1VerifyResponse.Result, with its outcome, message and
 * optional certificate. Changing that nested class changes this response too.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * P7验签响应
 *
 */
public class P7VerifyResponse extends ApiResponse {
    private static final long serialVersionUID = -3332801023218371614L;

    @ApiField("data")
    private P1VerifyResponse.Result data;

    @Override
    public String toString() {
        return "P7VerifyResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    public P1VerifyResponse.Result getData() {
        return data;
    }

    public void setData(P1VerifyResponse.Result data) {
        this.data = data;
    }
}
