/*
 * Holds a P7 signature result by reusing P1SignResponse.Result, with its signature and
 * certificate. Changing that nested class changes this response's data as well.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * P7签名响应
 *
 */
public class P7SignResponse extends ApiResponse {
    private static final long serialVersionUID = -9181404862076339930L;

    @ApiField("data")
    private P1SignResponse.Result data;

    @Override
    public String toString() {
        return "P7SignResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    public P1SignResponse.Result getData() {
        return data;
    }

    public void setData(P1SignResponse.Result data) {
        this.data = data;
    }
}
