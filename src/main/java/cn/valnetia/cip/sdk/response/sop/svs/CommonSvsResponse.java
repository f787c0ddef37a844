/*
 * Carries a generic SVS outcome in a nested Result made of a Boolean and a message. The response
 * holds that Result under the ApiField name "data", and callers fill and read it through plain
 * accessors.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * SVS通用响应
 *
 */
public class CommonSvsResponse extends ApiResponse {
    private static final long serialVersionUID = 692607516606024976L;

    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "CommonSvsResponse{" +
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
        private static final long serialVersionUID = 7606440239471477585L;
        /**
         * 处理结果
         */
        private Boolean result;
        /**
         * 处理信息
         */
        private String message;

        @Override
        public String toString() {
            return "Result{" +
                    "result=" + result +
                    ", message='" + message + '\'' +
                    '}';
        }

        public Boolean getResult() {
            return result;
        }

        public void setResult(Boolean result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
