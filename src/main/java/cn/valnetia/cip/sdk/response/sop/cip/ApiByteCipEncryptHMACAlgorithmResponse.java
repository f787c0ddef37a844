/*
 * Response wrapper for a MAC generation call. Its data field holds a Result with the MAC as hex
 * text, the bytes decoded from that text, an IP address and two integer indexes. Only
 * setGenMacDataHexStr fills the bytes from the text, and a later setDecryptedData call overwrites
 * them without touching the string, so call order decides which value wins.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * sm3加密解密 dto
 */
public class ApiByteCipEncryptHMACAlgorithmResponse extends ApiResponse {
    private static final long serialVersionUID = -8628581148387269975L;
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "ApiByteCipEncryptSm3Response{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = -5666908700754176345L;
        private String genMacDataHexStr;
        /**
         * Holds the bytes decoded from genMacDataHexStr, despite its name.
         */
        private byte[] decryptedData;
        private String ipAddress;
        /**
         * Boxed Integer, so an absent value stays null rather than 0; the same holds for cipIndex.
         */
        private Integer index;
        private Integer cipIndex;

        /**
         * Prints only the hex MAC, under the label encryptedData; the bytes, address and indexes
         * are not included.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "encryptedData='" + genMacDataHexStr + '\'' +
                    '}';
        }

        public String getGenMacDataHexStr() {
            return genMacDataHexStr;
        }

        /**
         * Stores the text and then decodes it into decryptedData, so "1f20" gives the bytes 0x1f
         * and 0x20. The argument must be non-null since toCharArray is called on it. An odd digit
         * count or a non-hex character makes Hex.decodeHex throw DecoderException after the string
         * has already been replaced.
         */
        public void setGenMacDataHexStr(String genMacDataHexStr) throws DecoderException {
            this.genMacDataHexStr = genMacDataHexStr;
            decryptedData = Hex.decodeHex(genMacDataHexStr.toCharArray());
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
    }
}
