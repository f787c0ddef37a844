/*
 * Extends the library's timestamp request so that validation also recognizes SM3 message imprints.
 * validate runs four checks in order: algorithm, policy, extensions and imprint length. It throws
 * TSPValidationException with a PKIFailureInfo code on the first failure. The allowed-OID sets may
 * hold ASN1ObjectIdentifier objects or dotted strings, since containsOid matches either, and a
 * null set skips its check, while the length check always runs against DIGEST_LENGTHS.
 */
package cn.valnetia.easypki.tsp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TSPValidationException;
import org.bouncycastle.tsp.TimeStampRequest;

public class EPTimeStampRequest extends TimeStampRequest {

    /**
     * Keyed by dotted OID string, with the digest length in bytes; an algorithm missing here fails
     * validate with badAlg even if the caller's algorithms set admits it.
     */
    private static final Map<String, Integer> DIGEST_LENGTHS = new HashMap<String, Integer>();

    static {
        DIGEST_LENGTHS.put(EPTSPAlgorithms.GOST3411.getId(), 32);
        DIGEST_LENGTHS.put(EPTSPAlgorithms.MD5.getId(), 16);
        DIGEST_LENGTHS.put(EPTSPAlgorithms.SHA1.getId(), 20);
        DIGEST_LENGTHS.put(EPTSPAlgorithms.SHA224.getId(), 28);
        DIGEST_LENGTHS.put(EPTSPAlgorithms.SHA256.getId(), 32);
        DIGEST_LENGTHS.put(EPTSPAlgorithms.SHA384.getId(), 48);
        DIGEST_LENGTHS.put(EPTSPAlgorithms.SHA512.getId(), 64);
        DIGEST_LENGTHS.put(EPTSPAlgorithms.SM3.getId(), 32);
        DIGEST_LENGTHS.put(EPTSPAlgorithms.RIPEMD128.getId(), 16);
        DIGEST_LENGTHS.put(EPTSPAlgorithms.RIPEMD160.getId(), 20);
        DIGEST_LENGTHS.put(EPTSPAlgorithms.RIPEMD256.getId(), 32);
    }

    public EPTimeStampRequest(TimeStampReq req){
        super(req);
    }

    public EPTimeStampRequest(byte[] req) throws IOException{
        super(req);
    }

    public EPTimeStampRequest(InputStream in) throws IOException{
        super(in);
    }

    // Checks the request's algorithm, policy, extensions and imprint length, including SM3 imprints
    @Override
	public void validate(Set algorithms, Set policies, Set extensions) throws TSPException 
    {
        // Rebuilt from the dotted string so the same object can be tested against the caller's set
        // and, through getId, looked up in DIGEST_LENGTHS.
        ASN1ObjectIdentifier algOid = new ASN1ObjectIdentifier(this.getMessageImprintAlgOID().toString());
        if (algorithms != null && !containsOid(algorithms, algOid)) {
            throw new TSPValidationException("request contains unknown algorithm", PKIFailureInfo.badAlg);
        }

        // A request without a policy passes this check whatever the policies set holds.
        if (policies != null && this.getReqPolicy() != null
                && !containsOid(policies, new ASN1ObjectIdentifier(this.getReqPolicy().toString()))) {
            throw new TSPValidationException("request contains unknown policy", PKIFailureInfo.unacceptedPolicy);
        }

        if (extensions != null) {
            Extensions exts;
            try {
                // Extensions are read by re-parsing the encoded request, and a parse failure is
                // reported as badDataFormat rather than as an IOException.
                exts = this.getExtensions();
            } catch (IOException e) {
                throw new TSPValidationException("request contains malformed extensions", PKIFailureInfo.badDataFormat);
            }
            if (exts != null) {
                Enumeration oids = exts.oids();
                while (oids.hasMoreElements()) {
                    ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) oids.nextElement();
                    if (!containsOid(extensions, oid)) {
                        throw new TSPValidationException("request contains unknown extension", PKIFailureInfo.unacceptedExtension);
                    }
                }
            }
        }

        // Example: an SM3 request maps to 32, so a 20-byte imprint is rejected below with
        // badDataFormat while a 32-byte one passes.
        Integer digestLength = DIGEST_LENGTHS.get(algOid.getId());
        if (digestLength == null) {
            throw new TSPValidationException("request contains unknown algorithm", PKIFailureInfo.badAlg);
        }
        byte[] digest = this.getMessageImprintDigest();
        if (digest == null || digest.length != digestLength.intValue()) {
            throw new TSPValidationException("imprint digest the wrong length", PKIFailureInfo.badDataFormat);
        }
    }

    /**
     * A set holding the string "1.2.156.10197.1.401" matches the SM3 object, so callers may build
     * their sets either way.
     */
    private static boolean containsOid(Set set, ASN1ObjectIdentifier oid) {
        return set.contains(oid) || set.contains(oid.getId());
    }

    /**
     * Encodes this request and parses it again as a TimeStampReq to reach its extensions; an
     * encoding or parse failure surfaces as IOException.
     */
    public Extensions getExtensions() throws IOException {
        TimeStampReq timeStampReq = TimeStampReq.getInstance(this.getEncoded());
        return timeStampReq.getExtensions();
    }
}
