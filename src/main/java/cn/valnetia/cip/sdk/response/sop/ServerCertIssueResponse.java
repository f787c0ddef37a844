/*
 * Wraps the server certificate result in one field typed as PostponeResponse.Data, so a change to
 * that class also changes this response and the other responses built on it.
 */
package cn.valnetia.cip.sdk.response.sop;

import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 服务器证书申请响应：证书、密钥与序列号，与证书延期响应的数据相同
 *
 */
public class ServerCertIssueResponse extends ApiResponse {
    private static final long serialVersionUID = 2806351219169253942L;

    @ApiField("data")
    private PostponeResponse.Data data;

    @Override
    public String toString() {
        return "ServerCertIssueResponse{" +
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
