/*
 * Response wrapper for an encrypt call. Its data field holds a Result with the ciphertext as hex
 * text and as bytes, plus an IP address and two integer indexes. Setting the hex text decodes it
 * into the byte array, while the byte setter and the other setters are independent assignments.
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
public class ApiByteCipEncryptSm2Response extends ApiResponse {
    private static final long serialVersionUID = -8628581148387469975L;
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "ApiByteCipEncryptSm2Response{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = -5666908700744176345L;
        /**
         * Set from the hex string by setEncryptedDataHexStr; a direct setEncryptedData call
         * replaces it and leaves encryptedDataHexStr unchanged.
         */
        private byte[] encryptedData;
        private String encryptedDataHexStr;
        private String ipAddress;
        /**
         * Boxed Integer, so an index that was never set reads as null rather than 0; cipIndex
         * behaves the same way.
         */
        private Integer index;
        private Integer cipIndex;

        /**
         * A byte array concatenated into a String prints its type and identity hash, not its
         * contents, so encryptedDataHexStr is the readable form of the ciphertext.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "encryptedData='" + encryptedData + '\'' +
                    "encryptedDataHexStr='" + encryptedDataHexStr + '\'' +
                    "ipAddress='" + ipAddress + '\'' +
                    "index='" + index + '\'' +
                    "cipIndex='" + cipIndex + '\'' +
                    '}';
        }

        public byte[] getEncryptedData() {
            return encryptedData;
        }

        public void setEncryptedData(byte[] encryptedData) {
            this.encryptedData = encryptedData;
        }

        public String getEncryptedDataHexStr() {
            return encryptedDataHexStr;
        }

        /**
         * Assigns the text, then decodes it: "a1b2c3" gives the three bytes 0xa1, 0xb2 and 0xc3. A
         * null argument fails at toCharArray, and an odd length or non-hex character makes
         * Hex.decodeHex throw DecoderException after the string field has changed.
         */
        public void setEncryptedDataHexStr(String encryptedDataHexStr) throws DecoderException {
            this.encryptedDataHexStr = encryptedDataHexStr;
            encryptedData = Hex.decodeHex(encryptedDataHexStr.toCharArray());
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public Integer getCipIndex() {
            return cipIndex;
        }

        public void setCipIndex(Integer cipIndex) {
            this.cipIndex = cipIndex;
        }
    }
}
