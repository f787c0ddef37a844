/*
 * Models an EC private key as an ASN.1 SEQUENCE of a version, the private key, an optional [0]
 * curve identifier and an optional [1] public key bit string. Public constructors build it from
 * values, getInstance parses an encoding through the private sequence constructor, and
 * toASN1Primitive writes the elements back in the same order. The private key is held either as an
 * INTEGER or as an OCTET STRING, and every construction path sets exactly one of the two.
 */
package cn.valnetia.easypki.asn1.ec;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class ECPrivateKey extends ASN1Object {

    private ASN1Integer version;
    private ASN1Integer privateKey;
    /**
     * Alternative to privateKey; exactly one of the two is non-null.
     */
    private DEROctetString privateKeyString = null;
    private ECParameters parameters;
    private DERBitString publicKey;

    /**
     * Version is fixed at 1. No public key is stored, so the encoding omits the [1] element.
     */
    public ECPrivateKey(BigInteger privateKey, ASN1ObjectIdentifier namedCurve) {
        this.version = new ASN1Integer(1);
        this.privateKey = new ASN1Integer(privateKey);
        this.parameters = new ECParameters(namedCurve);
    }


    /**
     * ASN1Integer reads the bytes as a two's-complement integer, so a key whose top bit is set
     * becomes negative unless a leading zero byte is supplied.
     */
    public ECPrivateKey(BigInteger version, byte[] privateKey, ASN1ObjectIdentifier namedCurve) {
        this.version = new ASN1Integer(version);
        this.privateKey = new ASN1Integer(privateKey);
        this.parameters = new ECParameters(namedCurve);
    }


    public ECPrivateKey(byte[] privateKey, ASN1ObjectIdentifier namedCurve, byte[] publicKey) {
        this.version = new ASN1Integer(1);
        this.privateKey = new ASN1Integer(privateKey);
        this.parameters = new ECParameters(namedCurve);
        this.publicKey = new DERBitString(publicKey);
    }


    /**
     * Keeps the key as an OCTET STRING, so it encodes in octet form rather than as an INTEGER.
     */
    public ECPrivateKey(DEROctetString privateKey, ASN1ObjectIdentifier namedCurve, byte[] publicKey) {
        this.version = new ASN1Integer(1);
        this.privateKeyString = privateKey;
        this.parameters = new ECParameters(namedCurve);
        this.publicKey = new DERBitString(publicKey);
    }


    /**
     * Element 0 must be an ASN1Integer or the cast throws, and element 1 decides which key field
     * is set. Each later element must be tagged: tag 0 is read as the curve OID and any other tag
     * as the public key, both unwrapped as explicit tags. Without a [0] element, parameters stay
     * null and are omitted when re-encoded.
     */
    private ECPrivateKey(ASN1Sequence seq) {
        this.version = (ASN1Integer) seq.getObjectAt(0);
        if (seq.getObjectAt(1) instanceof ASN1Integer) {
            this.privateKey = (ASN1Integer) seq.getObjectAt(1);
        } else {
            this.privateKeyString = new DEROctetString(ASN1OctetString.getInstance(seq.getObjectAt(1)).getOctets());
        }
        for (int i = 2; i < seq.size(); i++) {
            ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
            if (tagged.getTagNo() == 0) {
                this.parameters = new ECParameters(ASN1ObjectIdentifier.getInstance(tagged.getObject()));
            } else {
                this.publicKey = DERBitString.getInstance(tagged.getObject());
            }
        }
    }

    /**
     * Accepts an existing instance, encoded bytes or a sequence. Any other argument, including
     * null, yields null instead of an exception, while malformed bytes make
     * ASN1Sequence.getInstance throw.
     */
    public static ECPrivateKey getInstance(Object obj) {
        ECPrivateKey instance = null;
        if (obj instanceof ECPrivateKey) {
            instance = (ECPrivateKey) obj;
        } else if (obj instanceof byte[]) {
            ASN1Sequence seq = ASN1Sequence.getInstance(obj);
            instance = new ECPrivateKey(seq);
        } else if (obj instanceof ASN1Sequence) {
            instance = new ECPrivateKey((ASN1Sequence) obj);
        }
        return instance;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.version);
        if (this.privateKey != null) {
            v.add(this.privateKey);
        }
        if (this.privateKeyString != null) {
            v.add(this.privateKeyString);
        }
        // Optional elements are added with explicit tags 0 and 1, matching how the parsing
        // constructor unwraps them, and are skipped when null.
        this.addOptional(v, 0, this.parameters);
        this.addOptional(v, 1, this.publicKey);
        return new DERSequence(v);
    }

    private void addOptional(ASN1EncodableVector v, int tagNo, ASN1Encodable obj) {
        if (obj != null) {
            v.add(new DERTaggedObject(true, tagNo, obj));
        }
    }
}
