/*
 * Response wrapper for a decrypt call. Its data field holds a Result that keeps the output both as
 * hex text and as raw bytes. Setting the hex text also decodes it into the bytes.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * sm2加密解密 dto
 */
public class ApiByteCipDecryptSm2Response extends ApiResponse {
    private static final long serialVersionUID = -8719607713447094394L;
    /**
     * Tagged with the key "data"; it stays null until setData is called.
     */
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "ApiByteCipDecryptSm2Response{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 4795383426843518896L;
        /**
         * Filled by setDecryptedDataHexStr, but setDecryptedData replaces it directly and leaves
         * the hex string as it was.
         */
        private byte[] decryptedData;
        private String decryptedDataHexStr;

        @Override
        public String toString() {
            return "Result{" +
                    "decryptedData='" + decryptedData + '\'' +
                    "decryptedDataHexStr='" + decryptedDataHexStr + '\'' +
                    '}';
        }

        public byte[] getDecryptedData() {
            return decryptedData;
        }

        public void setDecryptedData(byte[] decryptedData) {
            this.decryptedData = decryptedData;
        }

        public String getDecryptedDataHexStr() {
            return decryptedDataHexStr;
        }

        /**
         * Stores the text, then decodes it, so "0aff" becomes the two bytes 0x0a and 0xff. The
         * argument must be non-null because toCharArray is called on it. If Hex.decodeHex throws
         * DecoderException on an odd digit count or a non-hex character, the new string is kept
         * and the old bytes remain.
         */
        public void setDecryptedDataHexStr(String decryptedDataHexStr) throws DecoderException {
            this.decryptedDataHexStr = decryptedDataHexStr;
            decryptedData = Hex.decodeHex(decryptedDataHexStr.toCharArray());
        }
    }
}
