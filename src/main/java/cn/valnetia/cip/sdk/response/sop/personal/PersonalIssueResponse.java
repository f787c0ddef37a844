/*
 * Wraps the personal certificate result in one field typed as PostponeResponse.Data. The data
 * shape is therefore shared with the other responses using that type, and a change to that class
 * reaches all of them.
 */
package cn.valnetia.cip.sdk.response.sop.personal;

import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;
import cn.valnetia.cip.sdk.response.sop.PostponeResponse;

/**
 * 个人证书申请响应：证书、密钥与序列号，与证书延期响应的数据相同
 *
 */
public class PersonalIssueResponse extends ApiResponse {
    private static final long serialVersionUID = -6120373630236679771L;

    @ApiField("data")
    private PostponeResponse.Data data;

    @Override
    public String toString() {
        return "PersonalIssueResponse{" +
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
