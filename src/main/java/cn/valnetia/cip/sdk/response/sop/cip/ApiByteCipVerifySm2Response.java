/*
 * Response wrapper for a signature-verification call. Its data field carries a Result with a
 * single Boolean outcome.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * sm2验签 dto
 */
public class ApiByteCipVerifySm2Response extends ApiResponse {
    private static final long serialVersionUID = 973512513261418507L;
    /**
     * Tagged with the key "data"; null until setData is called.
     */
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "ApiCipVerifySm2Response{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = -8167086370710453165L;
        /**
         * Boxed Boolean with three states: true, false, or null if never set. Unboxing null throws
         * NullPointerException, so check for null before using it in a condition.
         */
        private Boolean verifyResult;

        @Override
        public String toString() {
            return "Result{" +
                    "verifyResult='" + verifyResult + '\'' +
                    '}';
        }

        public Boolean getVerifyResult() {
            return verifyResult;
        }

        public void setVerifyResult(Boolean verifyResult) {
            this.verifyResult = verifyResult;
        }

    }
}
