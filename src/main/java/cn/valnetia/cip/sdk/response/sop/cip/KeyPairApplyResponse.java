/*
 * Response wrapper for a key-pair apply call. Its data field holds a Result with a Boolean outcome
 * and an integer index.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

public class KeyPairApplyResponse extends ApiResponse {
    private static final long serialVersionUID = -7809080385755000302L;

    /**
     * Tagged with the key "data"; stays null until setData runs.
     */
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "KeyPairApplyResponse{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = -7572882231776578625L;
        /**
         * Boxed Boolean, so it can be null as well as true or false. Check for null before
         * unboxing, or a NullPointerException follows.
         */
        private Boolean applyResult;
        /**
         * Boxed Integer, so an index that was never set reads as null, not 0.
         */
        private Integer cipIndex;

        @Override
        public String toString() {
            return "Result{" +
                    "applyResult='" + applyResult + '\'' +
                    "cipIndex='" + cipIndex + '\'' +
                    '}';
        }

        public Boolean getApplyResult() {
            return applyResult;
        }

        public void setApplyResult(Boolean applyResult) {
            this.applyResult = applyResult;
        }

        public Integer getCipIndex() {
            return cipIndex;
        }

        public void setCipIndex(Integer cipIndex) {
            this.cipIndex = cipIndex;
        }

    }
}
