/*
 * Response wrapper for a key recovery call. Its data field carries a Result with a Boolean outcome
 * and a text message. Both are plain fields set independently.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 密钥恢复 dto
 */
public class KeyPairRecoverResponse extends ApiResponse {
    private static final long serialVersionUID = -5712697226649048351L;
    /**
     * Tagged with the key "data"; null until setData runs.
     */
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "KeyPairRecoverResponse{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 6366772936665854406L;
        /**
         * Boxed Boolean, so null is possible besides true and false. Unboxing null throws
         * NullPointerException, so test for null first.
         */
        private Boolean recoverResult;
        /**
         * Free text stored as given; nothing in this class ties it to the value of recoverResult.
         */
        private String message;

        @Override
        public String toString() {
            return "Result{" +
                    "recoverResult='" + recoverResult + '\'' +
                    "message='" + message + '\'' +
                    '}';
        }

        public Boolean getRecoverResult() {
            return recoverResult;
        }

        public void setRecoverResult(Boolean recoverResult) {
            this.recoverResult = recoverResult;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
