/*
 * Response wrapper for a public-key export call. Its data field holds a Result with two key parts,
 * pubX and pubY, each kept as hex text and as bytes. Each hex setter decodes only its own part, so
 * the X and Y values can be set in either order.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * sm2公钥导出 dto
 */
public class Sm2PubExportResponse extends ApiResponse {
    private static final long serialVersionUID = -3358916965521746773L;
    /**
     * Tagged with the key "data"; null until setData is called.
     */
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "Sm2PubExportResponse{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = -5983722327769531868L;
        /**
         * Derived from pubXHexStr by its setter; setPubX replaces it without updating the text.
         * pubY follows the same rule with pubYHexStr.
         */
        private byte[] pubX;
        private byte[] pubY;
        private String pubXHexStr;
        private String pubYHexStr;

        @Override
        public String toString() {
            return "Result{" +
                    "pubX='" + pubX + '\'' +
                    "pubY='" + pubY + '\'' +
                    "pubXHexStr='" + pubXHexStr + '\'' +
                    "pubYHexStr='" + pubYHexStr + '\'' +
                    '}';
        }

        public byte[] getPubX() {
            return pubX;
        }

        public void setPubX(byte[] pubX) {
            this.pubX = pubX;
        }

        public byte[] getPubY() {
            return pubY;
        }

        public void setPubY(byte[] pubY) {
            this.pubY = pubY;
        }

        public String getPubXHexStr() {
            return pubXHexStr;
        }

        /**
         * Stores the text and decodes it, so a 64-digit string gives 32 bytes. A null argument
         * fails at toCharArray, and an odd digit count or a non-hex character throws
         * DecoderException after pubXHexStr has changed, leaving the old pubX bytes in place.
         */
        public void setPubXHexStr(String pubXHexStr) throws DecoderException {
            this.pubXHexStr = pubXHexStr;
            pubX = Hex.decodeHex(pubXHexStr.toCharArray());
        }

        public String getPubYHexStr() {
            return pubYHexStr;
        }

        /**
         * Works like setPubXHexStr but fills pubY. It has the same non-null precondition and the
         * same DecoderException behaviour, and it leaves the X fields untouched.
         */
        public void setPubYHexStr(String pubYHexStr) throws DecoderException {
            this.pubYHexStr = pubYHexStr;
            pubY = Hex.decodeHex(pubYHexStr.toCharArray());
        }
    }
}
