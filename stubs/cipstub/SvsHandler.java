// Stand-in for the CIP server (test and example use only): the signature verification service (svs model).
package cipstub;

import static cipstub.CipStubServer.b64;
import static cipstub.CipStubServer.need;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.bc.BcDefaultDigestProvider;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/** Certificate checks against the stand-in CA, PKCS#1 and PKCS#7 SM2 signatures, and keys held by index. */
public class SvsHandler implements CipStubServer.Handler {

    /** The one certificate template: CA signature, validity and revocation. */
    static final String TEMPLATE = "UNIS_TEMPLATE0001";
    /** A year in ms: how long the certificates of held keys are valid. */
    static final long YEAR = 365L * 86400000L;
    private static final byte[] USER_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    /** A key held by index: a key pair (with its certificate once issued) or a secret key. */
    static final class Held {
        final String index;
        final KeyPair pair;
        final SecretKey secret;
        X509Certificate cert;

        Held(String index, KeyPair pair, SecretKey secret) {
            this.index = index;
            this.pair = pair;
            this.secret = secret;
        }
    }

    private final CipStubServer server;
    private final Map<String, Held> held = new LinkedHashMap<String, Held>();
    private final Map<String, String> apps = new LinkedHashMap<String, String>();
    private final List<X509CRL> crls = new ArrayList<X509CRL>();
    private Held svs;
    private int next;

    public SvsHandler(CipStubServer server) {
        this.server = server;
    }

    @Override
    public synchronized Map<String, Object> handle(String method, Map<String, String> p) throws Exception {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        X509Certificate ca = server.ca.caCert();
        if ("cert-verify".equals(method)) {
            X509Certificate c = cert(need(p, "cert"));
            X509Certificate issuer = p.containsKey("caCert") ? cert(p.get("caCert")) : ca;
            String why = problem(server.ca, c, issuer, !"false".equals(p.get("verifyChain")),
                    !"false".equals(p.get("verifyNotBefore")), !"false".equals(p.get("verifyNotAfter")));
            if (why == null && p.containsKey("subject")) {
                String want = need(p, "subjectValue");
                boolean found = false;
                for (RDN rdn : X500Name.getInstance(c.getSubjectX500Principal().getEncoded()).getRDNs(item(p.get("subject")))) {
                    found |= want.equals(rdn.getFirst().getValue().toString());
                }
                why = found ? null : "subject " + p.get("subject") + " is not " + want;
            }
            return verdict(out, "verifyResult", why);
        } else if ("template-verify".equals(method)) {
            X509Certificate c = cert(need(p, "cert"));
            template(p);
            return verdict(out, "verifyResult", problem(server.ca, c, ca, true, true, true));
        } else if ("crl-verify".equals(method)) {
            X509CRL crl;
            if (p.containsKey("crlId")) {
                int i = Integer.parseInt(p.get("crlId")) - 1;
                if (i < 0 || i >= crls.size()) {
                    throw new CipStubServer.Fail(10002, "no such crlId: " + p.get("crlId"));
                }
                crl = crls.get(i);
            } else {
                crl = server.ca.crl();
            }
            crl.verify(ca.getPublicKey(), "BC");
            BigInteger sn = p.containsKey("cert") ? cert(p.get("cert")).getSerialNumber() : new BigInteger(need(p, "certSn"), 16);
            X509CRLEntry entry = crl.getRevokedCertificate(sn);
            return verdict(out, "verifyResult", entry == null ? null : "revoked at " + entry.getRevocationDate());
        } else if ("get-crl".equals(method)) {
            crls.add(server.ca.crl());
            out.put("crlId", String.valueOf(crls.size()));
            out.put("crl", b64(crls.get(crls.size() - 1).getEncoded()));
        } else if ("p1-verify".equals(method)) {
            X509Certificate c = p.containsKey("cert") ? cert(p.get("cert")) : signer(p);
            if (p.containsKey("templateId")) {
                template(p);
            }
            ECPoint q = CardHandler.q(c.getPublicKey());
            boolean ok = CardHandler.verify(q, p1Digest(p, q), Base64.getDecoder().decode(need(p, "signature")));
            verdict(out, "verifyResult", ok ? problem(server.ca, c, ca, true, true, true) : "signature does not match the data");
            if ("true".equals(p.get("returnCert"))) {
                out.put("cert", b64(c.getEncoded()));
            }
        } else if ("p7-verify".equals(method)) {
            p7Verify(p, ca, out);
        } else if ("p1-sign".equals(method)) {
            Held h = p.containsKey("signType") ? held(signer(p)) : own();
            out.put("signature", enc(p, CardHandler.sign(h.pair.getPrivate(), p1Digest(p, CardHandler.q(h.cert.getPublicKey())))));
            out.put("cert", enc(p, h.cert.getEncoded()));
        } else if ("p7-sign".equals(method)) {
            Held h = p.containsKey("signType") ? held(signer(p)) : own();
            if (p.containsKey("data")) {
                out.put("signature", enc(p, p7Sign(h, p)));
            }
            out.put("cert", enc(p, h.cert.getEncoded()));
        } else if ("get-secret".equals(method)) {
            Held h = secret(p);
            held.put(h.index, h);
            out.put("indexId", h.index);
            if (h.pair != null) {
                out.put("publicKey", b64(h.pair.getPublic().getEncoded()));
                out.put("privateKey", b64(h.pair.getPrivate().getEncoded()));
            } else {
                out.put("secretKey", b64(h.secret.getEncoded()));
            }
        } else if ("revoke-secret".equals(method)) {
            Held h = held.remove(need(p, "indexId"));
            if (h != null && h.cert != null) {
                server.ca.revoke(h.cert.getSerialNumber());
            }
            out.put("result", h != null);
            out.put("message", h != null ? "key " + h.index + " revoked" : "no key at index " + p.get("indexId"));
        } else if ("cert-by-index".equals(method)) {
            Held h = held.get(need(p, "keyIndex"));
            if (h == null || h.pair == null) {
                throw new CipStubServer.Fail(10002, "no key pair at index " + p.get("keyIndex"));
            }
            certify(h, "CN=svs-key-" + h.index + ",O=CIP stand-in");
            out.put("keyIndex", h.index);
            out.put("cert", b64(h.cert.getEncoded()));
        } else if ("cert-by-app".equals(method)) {
            String app = need(p, "appKey");
            Held h = held.get(String.valueOf(apps.get(app)));
            if (h == null) {
                h = new Held(String.valueOf(++next), CipStubServer.sm2(), null);
                held.put(h.index, h);
                apps.put(app, h.index);
            }
            certify(h, "CN=" + app + ",O=CIP stand-in");
            out.put("keyIndex", h.index);
            out.put("cert", b64(h.cert.getEncoded()));
        } else {
            throw new CipStubServer.Fail(10003, "no such method: svs " + method);
        }
        return out;
    }

    /** The SM2 digest e a PKCS#1 signature is over: data itself for DIGEST_ types, else H(Z || data) with digestAlgorithm. */
    private static byte[] p1Digest(Map<String, String> p, ECPoint q) throws Exception {
        String type = def(p.get("dataType"), "ORIGINAL");
        byte[] data = bytes(need(p, "data"), type);
        return type.startsWith("DIGEST_") ? data : e(digest(alg(def(p.get("digestAlgorithm"), "SM3"))), q, data);
    }

    private void p7Verify(Map<String, String> p, X509Certificate ca, Map<String, Object> out) throws Exception {
        if (p.containsKey("templateId")) {
            template(p);
        }
        CMSSignedData sd = new CMSSignedData(Base64.getDecoder().decode(need(p, "signature")));
        boolean attach = "true".equals(p.get("attach"));
        String type = attach ? "ORIGINAL" : def(p.get("dataType"), "ORIGINAL");
        byte[] content;
        if (attach) {
            if (sd.getSignedContent() == null) {
                throw new CipStubServer.Fail(10002, "the signature carries no data");
            }
            content = (byte[]) sd.getSignedContent().getContent();
        } else {
            content = bytes(need(p, "data"), type);
        }
        String why = null;
        X509Certificate signer = null;
        Collection<SignerInformation> signers = sd.getSignerInfos().getSigners();
        for (SignerInformation si : signers) {
            @SuppressWarnings("unchecked")
            Collection<X509CertificateHolder> found = sd.getCertificates().getMatches(si.getSID());
            if (found.isEmpty()) {
                why = "the signer certificate is not in the signature";
                break;
            }
            signer = cert(found.iterator().next().getEncoded());
            ECPoint q = CardHandler.q(signer.getPublicKey());
            Digest d = digest(si.getDigestAlgorithmID());
            byte[] signed = content;
            if (si.getSignedAttributes() != null) {
                Attribute md = si.getSignedAttributes().get(CMSAttributes.messageDigest);
                byte[] want = type.startsWith("DIGEST_") ? content : hash(d, content);
                if (md == null || !Arrays.equals(want, ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets())) {
                    why = "the message digest does not match the data";
                    break;
                }
                signed = si.getEncodedSignedAttributes();
            }
            if (!CardHandler.verify(q, e(d, q, signed), si.getSignature())) {
                why = "signature does not match the data";
                break;
            }
            why = problem(server.ca, signer, ca, true, true, true);
            if (why != null) {
                break;
            }
        }
        verdict(out, "verifyResult", signers.isEmpty() ? "no signer in the signature" : why);
        if ("true".equals(p.get("returnCert")) && signer != null) {
            out.put("cert", b64(signer.getEncoded()));
        }
    }

    /** A PKCS#7 SignedData by the held key over data (a given digest for DIGEST_ types, then detached). */
    private byte[] p7Sign(Held h, Map<String, String> p) throws Exception {
        String type = def(p.get("dataType"), "ORIGINAL");
        final byte[] data = bytes(p.get("data"), type);
        final boolean digested = type.startsWith("DIGEST_");
        AlgorithmIdentifier dig = alg(def(p.get("digestAlgorithm"), "SHA1"));
        final Digest d = digest(dig);
        final ECPoint q = CardHandler.q(h.cert.getPublicKey());
        final PrivateKey key = h.pair.getPrivate();
        final ASN1ObjectIdentifier sigOid = GMObjectIdentifiers.sm3.equals(dig.getAlgorithm()) ? GMObjectIdentifiers.sm2sign_with_sm3
                : OIWObjectIdentifiers.idSHA1.equals(dig.getAlgorithm()) ? GMObjectIdentifiers.sm2sign_with_sha1 : GMObjectIdentifiers.sm2sign_with_sha256;
        ContentSigner signer = new ContentSigner() {
            private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return new AlgorithmIdentifier(sigOid);
            }

            public OutputStream getOutputStream() {
                return buf;
            }

            public byte[] getSignature() {
                try {
                    return CardHandler.sign(key, e(d, q, buf.toByteArray()));
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }
        };
        final DigestCalculatorProvider real = new JcaDigestCalculatorProviderBuilder().setProvider("BC").build();
        DigestCalculatorProvider calc = !digested ? real : new DigestCalculatorProvider() {
            public DigestCalculator get(final AlgorithmIdentifier a) {
                return new DigestCalculator() {
                    public AlgorithmIdentifier getAlgorithmIdentifier() {
                        return a;
                    }

                    public OutputStream getOutputStream() {
                        return new ByteArrayOutputStream();
                    }

                    public byte[] getDigest() {
                        return data;
                    }
                };
            }
        };
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(calc).setContentDigest(dig).build(signer, h.cert));
        gen.addCertificates(new JcaCertStore(Collections.singletonList(h.cert)));
        return gen.generate(new CMSProcessableByteArray(data), !digested && "true".equals(p.get("attach"))).getEncoded();
    }

    /** A new key of the asked algorithm and size, or the given pair. */
    private Held secret(Map<String, String> p) throws Exception {
        String algorithm = def(p.get("algorithm"), "SM2");
        String index = String.valueOf(++next);
        boolean sm2 = "SM2".equals(algorithm);
        if (p.containsKey("privateKey")) {
            KeyFactory kf = KeyFactory.getInstance(sm2 ? "EC" : algorithm, "BC");
            return new Held(index, new KeyPair(kf.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(need(p, "publicKey")))),
                    kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(p.get("privateKey"))))), null);
        }
        int size = Integer.parseInt(def(p.get("keySize"), sm2 ? "256" : "RSA".equals(algorithm) ? "2048" : "128"));
        if (sm2) {
            if (size != 256) {
                throw new CipStubServer.Fail(10002, "SM2 keys are 256 bits, not " + size);
            }
            return new Held(index, CipStubServer.sm2(), null);
        }
        if ("RSA".equals(algorithm)) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "BC");
            gen.initialize(size);
            return new Held(index, gen.generateKeyPair(), null);
        }
        KeyGenerator gen = KeyGenerator.getInstance(algorithm, "BC");
        gen.init(size);
        return new Held(index, null, gen.generateKey());
    }

    /** The held key whose certificate signType and signItemValue name. */
    private X509Certificate signer(Map<String, String> p) throws Exception {
        String type = need(p, "signType");
        String value = need(p, "signItemValue");
        if ("KEY_INDEX".equals(type) || "CERT_ID".equals(type)) {
            Held h = held.get(value);
            if (h != null && h.pair != null) {
                return certify(h, "CN=svs-key-" + h.index + ",O=CIP stand-in");
            }
        }
        own();
        for (Held h : held.values()) {
            if (h.cert != null && matches(h.cert, type, value)) {
                return h.cert;
            }
        }
        throw new CipStubServer.Fail(10002, "no certificate with " + type + " " + value);
    }

    private Held held(X509Certificate cert) {
        for (Held h : held.values()) {
            if (cert.equals(h.cert)) {
                return h;
            }
        }
        throw new IllegalStateException("no key for " + cert.getSubjectX500Principal());
    }

    /** Whether a certificate is the one signType and signItemValue name (but by index). */
    static boolean matches(X509Certificate c, String type, String value) throws Exception {
        X500Name subject = X500Name.getInstance(c.getSubjectX500Principal().getEncoded());
        switch (type) {
            case "CERT": return Arrays.equals(c.getEncoded(), Base64.getDecoder().decode(value));
            case "SN_HEX": return c.getSerialNumber().equals(new BigInteger(value, 16));
            case "SN_DEC": return c.getSerialNumber().equals(new BigInteger(value));
            case "CERT_DN": return subject.equals(new X500Name(value));
            case "CERT_CN": return subject.getRDNs(BCStyle.CN).length > 0 && value.equals(subject.getRDNs(BCStyle.CN)[0].getFirst().getValue().toString());
            default: return false;
        }
    }

    /** Why a certificate fails: CA signature, validity, revocation; null when it passes. */
    static String problem(CaHandler ca, X509Certificate c, X509Certificate issuer, boolean chain, boolean notBefore, boolean notAfter) {
        if (chain) {
            try {
                c.verify(issuer.getPublicKey(), "BC");
            } catch (Exception e) {
                return "not signed by the CA";
            }
        }
        Date now = new Date();
        if (notBefore && now.before(c.getNotBefore())) {
            return "not yet valid";
        }
        if (notAfter && now.after(c.getNotAfter())) {
            return "expired";
        }
        return ca.isRevoked(c.getSerialNumber()) ? "revoked" : null;
    }

    private static Map<String, Object> verdict(Map<String, Object> out, String name, String why) {
        out.put(name, why == null);
        out.put("message", why == null ? "verified" : why);
        return out;
    }

    private static void template(Map<String, String> p) throws CipStubServer.Fail {
        if (!TEMPLATE.equals(def(p.get("templateId"), TEMPLATE))) {
            throw new CipStubServer.Fail(10002, "no such template: " + p.get("templateId"));
        }
    }

    private static ASN1ObjectIdentifier item(String subject) throws CipStubServer.Fail {
        switch (subject) {
            case "C": return BCStyle.C;
            case "S": return BCStyle.ST;
            case "L": return BCStyle.L;
            case "O": return BCStyle.O;
            case "OU": return BCStyle.OU;
            case "CN": return BCStyle.CN;
            default: throw new CipStubServer.Fail(10002, "unknown subject: " + subject);
        }
    }

    private Held own() throws Exception {
        if (svs == null || !held.containsKey(svs.index)) {
            svs = new Held(String.valueOf(++next), CipStubServer.sm2(), null);
            held.put(svs.index, svs);
            certify(svs, "CN=SVS,O=CIP stand-in");
        }
        return svs;
    }

    private X509Certificate certify(Held h, String dn) throws Exception {
        if (h.cert == null) {
            h.cert = server.ca.issue(h.pair.getPublic(), dn, -60000L, YEAR, null);
        }
        return h.cert;
    }

    /** The SM2 digest e = H(Z || msg) with the default user ID, as SM3withSM2 makes it for H = SM3. */
    static byte[] e(Digest d, ECPoint q, byte[] msg) {
        int bits = USER_ID.length * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(USER_ID, 0, USER_ID.length);
        ECPoint g = CardHandler.SM2.getG().normalize();
        for (ECFieldElement v : new ECFieldElement[]{CardHandler.SM2.getCurve().getA(), CardHandler.SM2.getCurve().getB(),
                g.getAffineXCoord(), g.getAffineYCoord(), q.getAffineXCoord(), q.getAffineYCoord()}) {
            d.update(v.getEncoded(), 0, 32);
        }
        return hash(d, hash(d), msg);
    }

    static byte[] hash(Digest d, byte[]... parts) {
        for (byte[] part : parts) {
            d.update(part, 0, part.length);
        }
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }

    static AlgorithmIdentifier alg(String name) {
        return new DefaultDigestAlgorithmIdentifierFinder().find(name);
    }

    static Digest digest(AlgorithmIdentifier alg) throws Exception {
        return BcDefaultDigestProvider.INSTANCE.get(alg);
    }

    /** The bytes of data as dataType says. */
    static byte[] bytes(String data, String type) throws Exception {
        switch (type) {
            case "BASE64":
            case "DIGEST_BASE64": return Base64.getDecoder().decode(data);
            case "HEX":
            case "DIGEST_HEX": return Hex.decodeHex(data.toCharArray());
            case "ORIGINAL": return data.getBytes(StandardCharsets.UTF_8);
            default: throw new CipStubServer.Fail(10002, "unknown dataType: " + type);
        }
    }

    static X509Certificate cert(String b64) throws Exception {
        return cert(Base64.getDecoder().decode(b64));
    }

    static X509Certificate cert(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(der));
    }

    private static String enc(Map<String, String> p, byte[] b) {
        return "HEX".equals(p.get("signDataType")) ? Hex.encodeHexString(b) : b64(b);
    }

    static String def(String v, String dflt) {
        return v == null ? dflt : v;
    }
}
