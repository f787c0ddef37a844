/*
 * Converts big integers to fixed-width, 32-byte big-endian arrays.
 */
package cn.valnetia.easypki.crypto;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

/**
 * 字节转换工具
 */
public class ByteConverter {

    private ByteConverter() {
    }

    /**
     * 将非负大整数转换为32字节无符号大端序字节数组，不足32字节时高位补0
     *
     * @param value 大整数
     * @return 32字节数组
     */
    public static byte[] convertTo32Bytes(BigInteger value) {
        // For example, 255 gives 31 zero bytes followed by 0xFF. A value that needs more than 32
        // bytes makes BigIntegers throw.
        return BigIntegers.asUnsignedByteArray(32, value);
    }
}
