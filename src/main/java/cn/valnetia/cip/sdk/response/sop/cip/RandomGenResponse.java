/*
 * Response wrapper for a random-number call. Its data field holds a Result with the random output
 * as hex text and as bytes. The hex setter decodes the text only when it is non-blank, so a blank
 * value keeps whatever bytes were there before.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

/**
 * 随机数生成 dto
 */
public class RandomGenResponse extends ApiResponse {
    private static final long serialVersionUID = 2758196979263666304L;
    /**
     * The outer getData returns this Result, while Result.getData returns the byte array, so the
     * two calls share a name but not a type.
     */
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "RandomGenResponse{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 3888191758941210247L;
        /**
         * Stays null unless setDataHexStr gets non-blank text or setData is called; setData
         * replaces it without touching dataHexStr.
         */
        private byte[] data;
        private String dataHexStr;

        @Override
        public String toString() {
            return "Result{" +
                    "data='" + data + '\'' +
                    "dataHexStr='" + dataHexStr + '\'' +
                    '}';
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public String getDataHexStr() {
            return dataHexStr;
        }

        /**
         * StringUtils.isNotBlank is false for null, "" and whitespace-only text, so any of these
         * is stored as dataHexStr without touching the bytes. Text such as "00ff" decodes to two
         * bytes, while an odd digit count or a non-hex character throws DecoderException after
         * dataHexStr has been replaced.
         */
        public void setDataHexStr(String dataHexStr) throws DecoderException {
            this.dataHexStr = dataHexStr;
            if (StringUtils.isNotBlank(dataHexStr)) {
                data = Hex.decodeHex(dataHexStr.toCharArray());
            }
        }
    }
}
