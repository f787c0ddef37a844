/*
 * Maps the reply of a certificate query by account ID. The "data" payload becomes a Data object
 * with status text and a list of SimpleCert summaries read from the simpleCertList list field.
 */
package cn.valnetia.cip.sdk.response.sop;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.dto.cert.SimpleCert;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;
import cn.valnetia.cip.sdk.internal.mapping.ApiListField;

import java.util.List;

/**
 * 通过账号ID查询证书响应
 *
 */
public class QueryByAccountIdResponse extends ApiResponse {
    @ApiField("data")
    private Data data;

    /**
     * Data defines no toString of its own, so the data part is printed by whatever toString it
     * inherits from ApiObject.
     */
    @Override
    public String toString() {
        return "CertListQueryResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Fields are declared after their accessors. Only simpleCertList carries a mapping annotation
     * here; incorrect and message have none.
     */
    public static class Data extends ApiObject {
        private static final long serialVersionUID = 663608118269725498L;

        public String getIncorrect() {
            return incorrect;
        }

        public void setIncorrect(String incorrect) {
            this.incorrect = incorrect;
        }

        private String incorrect;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        private String message;

        public List<SimpleCert> getSimpleCertList() {
            return simpleCertList;
        }

        public void setSimpleCertList(List<SimpleCert> simpleCertList) {
            this.simpleCertList = simpleCertList;
        }

        /**
         * Filled from the list field named simpleCertList. It stays null when the reply has no
         * such list.
         */
        @ApiListField("simpleCertList")
        private List<SimpleCert> simpleCertList;
    }
}
