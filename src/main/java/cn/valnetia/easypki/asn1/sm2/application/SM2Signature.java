/*
 * Holds an SM2 signature as the pair r, s and converts between that pair and a DER SEQUENCE of two
 * INTEGERs. getInstance parses by position, and toASN1Primitive writes the fields back in the same
 * order.
 */
package cn.valnetia.easypki.asn1.sm2.application;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * SM2签名值(GM/T 0009)
 * <pre>
 * SM2Signature ::= SEQUENCE {
 *     R INTEGER,
 *     S INTEGER
 * }
 * </pre>
 */
public class SM2Signature extends ASN1Object {

    private ASN1Integer r;
    private ASN1Integer s;

    /**
     * @param r 签名值r的补码字节(如BigInteger.toByteArray())
     * @param s 签名值s的补码字节(如BigInteger.toByteArray())
     */
    public SM2Signature(byte[] r, byte[] s) {
        // The bytes are read as two's complement. An unsigned value whose first byte is 0x80 or
        // higher needs a leading 0x00, as BigInteger.toByteArray gives, or it becomes negative.
        this.r = new ASN1Integer(r);
        this.s = new ASN1Integer(s);
    }

    /**
     * Elements after the second are ignored, and fewer than two throws.
     */
    private SM2Signature(ASN1Sequence seq) {
        this.r = ASN1Integer.getInstance(seq.getObjectAt(0));
        this.s = ASN1Integer.getInstance(seq.getObjectAt(1));
    }

    /**
     * @param obj DER编码的字节数组
     * @return SM2Signature对象
     */
    public static SM2Signature getInstance(Object obj) {
        return new SM2Signature(ASN1Sequence.getInstance(obj));
    }

    public ASN1Integer getR() {
        return r;
    }

    public ASN1Integer getS() {
        return s;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(r);
        v.add(s);
        return new DERSequence(v);
    }
}
