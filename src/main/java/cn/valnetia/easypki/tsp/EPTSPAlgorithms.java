/*
 * Adds an SM3 digest OID to the library's timestamp algorithm constants and collects eleven OIDs
 * into ALLOWED, a set suited as the algorithms argument of EPTimeStampRequest.validate.
 */
package cn.valnetia.easypki.tsp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.tsp.TSPAlgorithms;

public interface EPTSPAlgorithms extends TSPAlgorithms {
    ASN1ObjectIdentifier SM3 = new ASN1ObjectIdentifier("1.2.156.10197.1.401");

    @SuppressWarnings("rawtypes")
	Set ALLOWED = new HashSet(Arrays.asList(new ASN1ObjectIdentifier[]{
            GOST3411,
            MD5,
            SHA1,
            SHA224,
            SHA256,
            SHA384,
            SHA512,
            SM3,
            RIPEMD128,
            RIPEMD160,
            RIPEMD256}));
}
