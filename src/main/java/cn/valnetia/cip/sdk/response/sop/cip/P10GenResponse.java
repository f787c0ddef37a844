/*
 * Response wrapper for a p10 generation call. Its data field holds a Result of four String values:
 * the p10 text, an IP address and two indexes. Unlike the other result types here, the indexes are
 * kept as Strings, so callers needing numbers must parse them themselves.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

public class P10GenResponse extends ApiResponse {
    private static final long serialVersionUID = 7077196025575571189L;
    /**
     * Tagged with the key "data"; null until setData is called.
     */
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "P10GenResponse{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 9162889205637305411L;
        /**
         * Stored exactly as given, with no decoding or validation in this class.
         */
        private String p10;
        private String ipAddress;
        /**
         * A String rather than an Integer, so "7" must be converted with Integer.parseInt before
         * numeric use; cipIndex follows the same rule.
         */
        private String index;
        private String cipIndex;

        @Override
        public String toString() {
            return "Result{" +
                    "p10='" + p10 + '\'' +
                    "ipAddress='" + ipAddress + '\'' +
                    "index='" + index + '\'' +
                    "cipIndex='" + cipIndex + '\'' +
                    '}';
        }

        public String getP10() {
            return p10;
        }

        public void setP10(String p10) {
            this.p10 = p10;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getCipIndex() {
            return cipIndex;
        }

        public void setCipIndex(String cipIndex) {
            this.cipIndex = cipIndex;
        }
    }
}
