/*
 * Reads a DER-encoded SEQUENCE of three elements: a wrapped key, encrypted data and an algorithm
 * number. The parts are exposed as raw bytes and an int, and nothing here unwraps or decrypts
 * them. The public getInstance parses the bytes and hands the sequence to the private constructor,
 * which picks the elements out by position.
 */
package cn.valnetia.easypki.asn1.sm2.application;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * RSA加密密钥数字信封
 * <pre>
 * EnvelopedRSAKeyBlob ::= SEQUENCE {
 *     wrappedKey    OCTET STRING, -- 用签名公钥(RSA PKCS#1)加密的对称密钥
 *     encryptedData OCTET STRING, -- 用对称密钥加密的RSA私钥
 *     symmAlgID     INTEGER       -- 对称算法标识，1025为SM4-ECB
 * }
 * </pre>
 */
public class EnvelopedRSAKeyBlob {

    private ASN1OctetString wrappedKey;
    private ASN1OctetString encryptedData;
    private ASN1Integer symmAlgID;

    /**
     * Elements are taken strictly by position, 0 to 2. A sequence with fewer than three elements
     * fails here, and any elements after the third are ignored.
     */
    private EnvelopedRSAKeyBlob(ASN1Sequence seq) {
        this.wrappedKey = ASN1OctetString.getInstance(seq.getObjectAt(0));
        this.encryptedData = ASN1OctetString.getInstance(seq.getObjectAt(1));
        this.symmAlgID = ASN1Integer.getInstance(seq.getObjectAt(2));
    }

    /**
     * @param data DER编码的数字信封
     * @return EnvelopedRSAKeyBlob对象
     */
    public static EnvelopedRSAKeyBlob getInstance(byte[] data) {
        // Bytes that do not parse as a single ASN.1 SEQUENCE make ASN1Sequence.getInstance throw
        // before the constructor runs.
        return new EnvelopedRSAKeyBlob(ASN1Sequence.getInstance(data));
    }

    public byte[] getWrappedKey() {
        return wrappedKey.getOctets();
    }

    public byte[] getEncryptedData() {
        return encryptedData.getOctets();
    }

    public int getSymmAlgID() {
        // intValueExact throws ArithmeticException when the encoded integer does not fit in an
        // int, rather than truncating it.
        return symmAlgID.intValueExact();
    }
}
