// Stand-in for the CIP server (test and example use only): the timestamp service (tss model).
package cipstub;

import static cipstub.CipStubServer.b64;
import static cipstub.CipStubServer.need;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.tsp.TimeStampTokenInfo;

/** RFC 3161 timestamp tokens (SM3withSM2) by a TSA certificate of the stand-in CA, and their checks. */
public class TssHandler implements CipStubServer.Handler {

    /** anyPolicy: the stand-in TSA has no policy of its own. */
    private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("2.5.29.32.0");

    private final CipStubServer server;
    private KeyPair key;
    private X509Certificate cert;

    public TssHandler(CipStubServer server) {
        this.server = server;
    }

    @Override
    public synchronized Map<String, Object> handle(String method, Map<String, String> p) throws Exception {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        tsa();
        String type = SvsHandler.def(p.get("dataType"), "BASE64");
        boolean digested = type.startsWith("DIGEST_");
        if ("issue".equals(method)) {
            byte[] data = SvsHandler.bytes(need(p, "data"), type);
            AlgorithmIdentifier alg = SvsHandler.alg(SvsHandler.def(p.get("algo"), "SM3"));
            if (p.containsKey("signType") && !SvsHandler.matches(cert, p.get("signType"), need(p, "signItemValue"))) {
                throw new CipStubServer.Fail(10002, "no TSA certificate with " + p.get("signType") + " " + p.get("signItemValue"));
            }
            TimeStampRequestGenerator request = new TimeStampRequestGenerator();
            request.setCertReq(!"false".equals(p.get("includeCert")));
            TimeStampRequest req = request.generate(alg.getAlgorithm(), digested ? data : SvsHandler.hash(SvsHandler.digest(alg), data));
            TimeStampTokenGenerator gen = new TimeStampTokenGenerator(
                    new JcaSimpleSignerInfoGeneratorBuilder().setProvider("BC").build("SM3withSM2", key.getPrivate(), cert),
                    new JcaDigestCalculatorProviderBuilder().setProvider("BC").build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
                    POLICY);
            gen.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
            TimeStampToken token = gen.generate(req, new BigInteger(64, CipStubServer.RND), new Date());
            out.put("tsa", b64(token.getEncoded()));
            return signer(out, token.getTimeStampInfo(), cert);
        }
        if (!"tssv".equals(method)) {
            throw new CipStubServer.Fail(10003, "no such method: tss " + method);
        }
        TimeStampToken token = new TimeStampToken(new CMSSignedData(Base64.getDecoder().decode(need(p, "tsa"))));
        byte[] data = SvsHandler.bytes(need(p, "data"), type);
        TimeStampTokenInfo info = token.getTimeStampInfo();
        @SuppressWarnings("unchecked")
        Collection<X509CertificateHolder> found = token.getCertificates().getMatches(token.getSID());
        X509Certificate signer = !found.isEmpty() ? SvsHandler.cert(found.iterator().next().getEncoded())
                : token.getSID().match(new JcaX509CertificateHolder(cert)) ? cert : null;
        String why = null;
        if (signer == null) {
            why = "the TSA certificate is unknown";
        } else {
            try {
                token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(signer));
                why = SvsHandler.problem(server.ca, signer, server.ca.caCert(), true, true, true);
            } catch (TSPException e) {
                why = "the token does not verify: " + e.getMessage();
            }
        }
        if (why == null && !Arrays.equals(info.getMessageImprintDigest(),
                digested ? data : SvsHandler.hash(SvsHandler.digest(info.getHashAlgorithm()), data))) {
            why = "the token is not over this data";
        }
        out.put("verifyResult", why == null);
        out.put("message", why == null ? "verified" : why);
        return signer(out, info, signer);
    }

    private static Map<String, Object> signer(Map<String, Object> out, TimeStampTokenInfo info, X509Certificate signer) {
        out.put("genTime", info.getGenTime().getTime());
        if (signer != null) {
            out.put("signerSn", signer.getSerialNumber().toString(16));
            out.put("signerDn", X500Name.getInstance(signer.getSubjectX500Principal().getEncoded()).toString());
        }
        return out;
    }

    /** The TSA key and its certificate (extendedKeyUsage timeStamping, critical), issued by the CA on first use. */
    private void tsa() throws Exception {
        if (cert == null) {
            key = CipStubServer.sm2();
            Extensions eku = new Extensions(new Extension(Extension.extendedKeyUsage, true,
                    new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping).getEncoded()));
            cert = server.ca.issue(key.getPublic(), "CN=TSA,O=CIP stand-in", -60000L, SvsHandler.YEAR, eku);
        }
    }
}
