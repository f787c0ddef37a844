/*
 * Wraps the enterprise certificate result in one field typed as PostponeResponse.Data. The data
 * shape is therefore shared with the other responses using that type, and a change to that class
 * reaches all of them.
 */
package cn.valnetia.cip.sdk.response.sop.enterprise;

import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;
import cn.valnetia.cip.sdk.response.sop.PostponeResponse;

/**
 * 企业证书申请响应：证书、密钥与序列号，与证书延期响应的数据相同
 *
 */
public class EnterpriseIssueResponse extends ApiResponse {
    private static final long serialVersionUID = -3694891758723939577L;

    @ApiField("data")
    private PostponeResponse.Data data;

    @Override
    public String toString() {
        return "EnterpriseIssueResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    public PostponeResponse.Data getData() {
        return data;
    }

    public void setData(PostponeResponse.Data data) {
        this.data = data;
    }
}
