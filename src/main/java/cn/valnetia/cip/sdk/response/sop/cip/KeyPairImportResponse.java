/*
 * Response wrapper for a key import call. Its data field carries a Result with one Boolean
 * outcome.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 密钥导入 dto
 */
public class KeyPairImportResponse extends ApiResponse {
    private static final long serialVersionUID = 157122746526198329L;
    /**
     * Tagged with the key "data"; null until setData is called.
     */
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "KeyPairImportResponse{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 7262733227615920172L;
        /**
         * Boxed Boolean, so the value may be null as well as true or false. Using it directly in a
         * condition unboxes it and throws NullPointerException when null.
         */
        private Boolean importResult;

        @Override
        public String toString() {
            return "Result{" +
                    "importResult='" + importResult + '\'' +
                    '}';
        }

        public Boolean getImportResult() {
            return importResult;
        }

        public void setImportResult(Boolean importResult) {
            this.importResult = importResult;
        }
    }
}
