package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 证书校验-按校验项响应
 *
 */
public class CertVerifyContentResponse extends ApiResponse {
    private static final long serialVersionUID = -2572024171614735723L;

    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "CertVerifyContentResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 2009951776492342013L;
        /**
         * 验证结果
         */
        private Boolean verifyResult;
        /**
         * 验证信息（失败原因）
         */
        private String message;

        @Override
        public String toString() {
            return "Result{" +
                    "verifyResult=" + verifyResult +
                    ", message='" + message + '\'' +
                    '}';
        }

        public Boolean getVerifyResult() {
            return verifyResult;
        }

        public void setVerifyResult(Boolean verifyResult) {
            this.verifyResult = verifyResult;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
