/*
 * ASN.1 CHOICE that holds only the named-curve object identifier form; it encodes as the bare OID,
 * with no tag of its own.
 */
package cn.valnetia.easypki.asn1.ec;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

public class ECParameters extends ASN1Object implements ASN1Choice {

    private ASN1Primitive params = null;

    public ECParameters(ASN1ObjectIdentifier namedCurve) {
        params = namedCurve;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return params;
    }

}
