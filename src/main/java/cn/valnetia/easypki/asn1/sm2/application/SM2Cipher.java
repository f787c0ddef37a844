/*
 * Holds an SM2 ciphertext as four ASN.1 fields and converts it both ways. The public constructor
 * wraps raw values for encoding, getInstance parses an existing SEQUENCE, and toASN1Primitive
 * writes the fields back as a DER SEQUENCE. The field order in the parsing constructor and in
 * toASN1Primitive must match, because parsing goes by position only.
 */
package cn.valnetia.easypki.asn1.sm2.application;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * SM2密文(GM/T 0009)
 * <pre>
 * SM2Cipher ::= SEQUENCE {
 *     XCoordinate INTEGER,
 *     YCoordinate INTEGER,
 *     HASH        OCTET STRING SIZE(32),
 *     CipherText  OCTET STRING
 * }
 * </pre>
 */
public class SM2Cipher extends ASN1Object {

    private ASN1Integer xCoordinate;
    private ASN1Integer yCoordinate;
    private ASN1OctetString hash;
    private ASN1OctetString cipherText;

    /**
     * @param x          C1点x坐标
     * @param y          C1点y坐标
     * @param hash       杂凑值C3
     * @param cipherText 密文C2
     */
    public SM2Cipher(BigInteger x, BigInteger y, byte[] hash, byte[] cipherText) {
        // ASN1Integer keeps the signed encoding. A 256-bit x with its top bit set is therefore
        // written as 33 content bytes: a leading 0x00 and then the 32 value bytes.
        this.xCoordinate = new ASN1Integer(x);
        this.yCoordinate = new ASN1Integer(y);
        this.hash = new DEROctetString(hash);
        this.cipherText = new DEROctetString(cipherText);
    }

    /**
     * Fewer than four elements throws, and any extra elements are ignored.
     */
    private SM2Cipher(ASN1Sequence seq) {
        this.xCoordinate = ASN1Integer.getInstance(seq.getObjectAt(0));
        this.yCoordinate = ASN1Integer.getInstance(seq.getObjectAt(1));
        this.hash = ASN1OctetString.getInstance(seq.getObjectAt(2));
        this.cipherText = ASN1OctetString.getInstance(seq.getObjectAt(3));
    }

    /**
     * @param obj DER编码的字节数组或ASN1Sequence
     * @return SM2Cipher对象
     */
    public static SM2Cipher getInstance(Object obj) {
        // Accepts whatever ASN1Sequence.getInstance accepts, so both an encoded byte array and an
        // already parsed sequence work.
        return new SM2Cipher(ASN1Sequence.getInstance(obj));
    }

    public ASN1Integer getXCoordinate() {
        return xCoordinate;
    }

    public ASN1Integer getYCoordinate() {
        return yCoordinate;
    }

    public ASN1OctetString getHash() {
        return hash;
    }

    public ASN1OctetString getCipherText() {
        return cipherText;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Writing in the order x, y, hash, ciphertext keeps the output readable by the private
        // constructor.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(xCoordinate);
        v.add(yCoordinate);
        v.add(hash);
        v.add(cipherText);
        return new DERSequence(v);
    }
}
