/*
 * Carries a fetched CRL in a nested Result that pairs an index ID with the CRL text. Both are
 * strings passed through setters and getters without any parsing or decoding.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 获取CRL信息响应
 *
 */
public class GetCrlResponse extends ApiResponse {
    private static final long serialVersionUID = 7153092950211698374L;

    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "GetCrlResponse{" +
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
        private static final long serialVersionUID = 1922585342192892046L;
        /**
         * CRL索引ID
         */
        private String crlId;
        /**
         * CRL（base64）
         */
        private String crl;

        @Override
        public String toString() {
            // The whole base64 CRL is written into the string, so its length follows the size of
            // the list.
            return "Result{" +
                    "crlId='" + crlId + '\'' +
                    ", crl='" + crl + '\'' +
                    '}';
        }

        public String getCrlId() {
            return crlId;
        }

        public void setCrlId(String crlId) {
            this.crlId = crlId;
        }

        public String getCrl() {
            return crl;
        }

        public void setCrl(String crl) {
            this.crl = crl;
        }
    }
}
