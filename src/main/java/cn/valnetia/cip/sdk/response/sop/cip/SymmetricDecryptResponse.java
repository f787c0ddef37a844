/*
 * Response wrapper for a symmetric decryption call. Its data field holds a Result with the
 * plaintext as bytes and as hex text, plus an IP address and two integer indexes. Only the hex
 * setter derives the bytes, and it does so only for non-blank text, so blank input leaves earlier
 * bytes in place.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

public class SymmetricDecryptResponse extends ApiResponse {
    private static final long serialVersionUID = 7640619660127362571L;
    /**
     * Tagged with the key "data"; null until setData runs.
     */
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "SymmetricDecryptResponse{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 2724759977727145374L;
        /**
         * Set by setDecryptedDataHexStr when its text is non-blank, or directly by
         * setDecryptedData, which leaves decryptedDataHexStr unchanged.
         */
        private byte[] decryptedData;
        private String ipAddress;
        /**
         * Boxed Integer, so a missing index is null rather than 0; cipIndex works the same way.
         */
        private Integer index;
        private Integer cipIndex;
        private String decryptedDataHexStr;

        /**
         * The byte array prints as its type and identity hash here, so decryptedDataHexStr is the
         * readable copy of the plaintext.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "decryptedData='" + decryptedData + '\'' +
                    "ipAddress='" + ipAddress + '\'' +
                    "index='" + index + '\'' +
                    "cipIndex='" + cipIndex + '\'' +
                    "decryptedDataHexStr='" + decryptedDataHexStr + '\'' +
                    '}';
        }

        public byte[] getDecryptedData() {
            return decryptedData;
        }

        public void setDecryptedData(byte[] decryptedData) {
            this.decryptedData = decryptedData;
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

        public String getDecryptedDataHexStr() {
            return decryptedDataHexStr;
        }

        /**
         * The text is stored first. Null, empty or whitespace-only text then skips decoding, so
         * decryptedData keeps its earlier value, which is null on a fresh Result. Text such as
         * "48656c" decodes to three bytes, while an odd digit count or a non-hex character throws
         * DecoderException with the new string already stored.
         */
        public void setDecryptedDataHexStr(String decryptedDataHexStr) throws DecoderException {
            this.decryptedDataHexStr = decryptedDataHexStr;
            if (StringUtils.isNotBlank(decryptedDataHexStr)) {
                decryptedData = Hex.decodeHex(decryptedDataHexStr.toCharArray());
            }
        }
    }
}
