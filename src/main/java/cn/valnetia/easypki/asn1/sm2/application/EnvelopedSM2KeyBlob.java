/*
 * Parses a DER-encoded key envelope into four fields by position and returns each in a usable
 * form: the wrapped symmetric key as an SM2Cipher, the encrypted private key as raw bytes, the
 * algorithm identifier as an int, and the public key rebuilt as a point on the shared curve.
 * Instances come only from getInstance, which decodes the outer SEQUENCE and passes it to the
 * private constructor.
 */
package cn.valnetia.easypki.asn1.sm2.application;

import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * SM2加密密钥对数字信封
 * <pre>
 * EnvelopedSM2KeyBlob ::= SEQUENCE {
 *     wrappedKey          SM2Cipher,    -- 用签名公钥加密的对称密钥
 *     encryptedPrivateKey OCTET STRING, -- 用对称密钥加密的SM2私钥
 *     symmAlgID           INTEGER,      -- 对称算法标识，1025为SM4-ECB
 *     ecPublicKey         BIT STRING    -- SM2公钥 04||X||Y
 * }
 * </pre>
 */
public class EnvelopedSM2KeyBlob {

    private SM2Cipher wrappedKey;
    private ASN1OctetString encryptedPrivateKey;
    private ASN1Integer symmAlgID;
    private ASN1BitString ecPublicKey;

    /**
     * Reads elements strictly by index 0 to 3. A sequence with fewer than four elements throws,
     * extra trailing elements are ignored, and a wrong type at any index fails in that field's
     * getInstance.
     */
    private EnvelopedSM2KeyBlob(ASN1Sequence seq) {
        this.wrappedKey = SM2Cipher.getInstance(seq.getObjectAt(0));
        this.encryptedPrivateKey = ASN1OctetString.getInstance(seq.getObjectAt(1));
        this.symmAlgID = ASN1Integer.getInstance(seq.getObjectAt(2));
        this.ecPublicKey = ASN1BitString.getInstance(seq.getObjectAt(3));
    }

    /**
     * @param data DER编码的数字信封
     * @return EnvelopedSM2KeyBlob对象
     */
    public static EnvelopedSM2KeyBlob getInstance(byte[] data) {
        return new EnvelopedSM2KeyBlob(ASN1Sequence.getInstance(data));
    }

    public SM2Cipher getWrappedKey() {
        return wrappedKey;
    }

    public byte[] getEncryptedPrivateKey() {
        return encryptedPrivateKey.getOctets();
    }

    public int getSymmAlgID() {
        // Throws ArithmeticException when the INTEGER does not fit in an int.
        return symmAlgID.intValueExact();
    }

    /**
     * @return 加密密钥对的公钥
     */
    public SM2BCPublicKey getECPublicKey() {
        // Builds a new key object on each call. The octets must be a point encoding the curve
        // accepts, such as 65 bytes 04||X||Y, or decodePoint throws.
        return new SM2BCPublicKey(ECDomainParametersHelper.getECCurve().decodePoint(ecPublicKey.getOctets()));
    }
}
