// Stand-in for the CIP server (test and example use only): the in-memory SM2 CA of the cert model.
package cipstub;

import static cipstub.CipStubServer.need;

import com.alibaba.fastjson.JSON;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

/** An SM2 CA: certificates for PKCS#10 keys, kept by serial and account; revocations; CRLs signed by the CA. */
public class CaHandler implements CipStubServer.Handler {

    /** The certificate properties a request sends (BaseCertificate and its subclasses) and certJson gives back. */
    private static final String[] PROPS = {"certId", "commonName", "organization", "organizationUnit", "country", "province", "city",
            "districtCounty", "email", "algo", "length", "certificateType", "medium", "accountId", "idType", "idNumber",
            "phoneNumber", "ownerName", "enterprise", "department"};

    /** One issued certificate with what the request said of it. */
    private static final class Rec {
        final X509CertificateHolder holder;
        final X509Certificate cert;
        final String account;
        final Map<String, Object> info;
        Date revoked;

        Rec(X509CertificateHolder holder, X509Certificate cert, String account, Map<String, Object> info) {
            this.holder = holder;
            this.cert = cert;
            this.account = account;
            this.info = info;
        }
    }

    private final KeyPair caKeys;
    private final X500Name caName = new X500Name("CN=Stand-in SM2 CA,O=Stand-in,C=CN");
    private final X509Certificate caCert;
    private final Map<BigInteger, Rec> certs = new LinkedHashMap<BigInteger, Rec>();
    /** keyId, certSerial, methodName, timestamp of each certificate made. */
    private final List<Map<String, Object>> keyLog = new ArrayList<Map<String, Object>>();

    /** The CA of the given server: a fresh SM2 key and a self-signed certificate. */
    public CaHandler(CipStubServer server) {
        try {
            caKeys = CipStubServer.sm2();
            Date now = new Date();
            X509v3CertificateBuilder b = new X509v3CertificateBuilder(caName, serial(), new Date(now.getTime() - 3600000L),
                    new Date(now.getTime() + 3650L * 86400000L), caName, SubjectPublicKeyInfo.getInstance(caKeys.getPublic().getEncoded()));
            b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign | KeyUsage.digitalSignature));
            caCert = new JcaX509CertificateConverter().setProvider("BC").getCertificate(b.build(signer()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public X509Certificate caCert() {
        return caCert;
    }

    /** A certificate signed by the CA (SM3withSM2) for the key, valid from..to (ms from now), kept by its fresh serial. */
    public synchronized X509Certificate issue(PublicKey key, String subjectDn, long from, long to, Extensions extensions) {
        long now = System.currentTimeMillis();
        return store(SubjectPublicKeyInfo.getInstance(key.getEncoded()), new X500Name(subjectDn), new Date(now + from), new Date(now + to),
                extensions, null, new LinkedHashMap<String, Object>()).cert;
    }

    /** Records the revocation time now. */
    public synchronized void revoke(BigInteger serial) throws CipStubServer.Fail {
        Rec r = rec(serial);
        if (r.revoked != null) {
            throw new CipStubServer.Fail(10002, "already revoked: " + hex(serial));
        }
        r.revoked = new Date();
    }

    public synchronized boolean isRevoked(BigInteger serial) {
        Rec r = certs.get(serial);
        return r != null && r.revoked != null;
    }

    /** A CRL signed by the CA listing all revocations. */
    public synchronized X509CRL crl() {
        try {
            Date now = new Date();
            X509v2CRLBuilder b = new X509v2CRLBuilder(caName, now);
            b.setNextUpdate(new Date(now.getTime() + 86400000L));
            for (Map.Entry<BigInteger, Rec> e : certs.entrySet()) {
                if (e.getValue().revoked != null) {
                    b.addCRLEntry(e.getKey(), e.getValue().revoked, CRLReason.unspecified);
                }
            }
            return new JcaX509CRLConverter().setProvider("BC").getCRL(b.build(signer()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized Map<String, Object> handle(String method, Map<String, String> p) throws Exception {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if ("issue".equals(method)) {
            PKCS10CertificationRequest csr = csr(p);
            Date nb = p.containsKey("notBefore") ? date(p.get("notBefore")) : new Date();
            Date na = p.containsKey("notAfter") ? date(p.get("notAfter")) : yearAfter(nb);
            X500NameBuilder dn = new X500NameBuilder(BCStyle.INSTANCE);
            rdn(dn, BCStyle.CN, p.get("commonName"));
            rdn(dn, BCStyle.OU, p.containsKey("organizationUnit") ? p.get("organizationUnit") : p.get("department"));
            rdn(dn, BCStyle.O, p.containsKey("organization") ? p.get("organization") : p.get("enterprise"));
            rdn(dn, BCStyle.L, p.get("city"));
            rdn(dn, BCStyle.ST, p.get("province"));
            rdn(dn, BCStyle.C, p.get("country"));
            rdn(dn, BCStyle.E, p.get("email"));
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            for (String k : PROPS) {
                if (p.get(k) != null) {
                    info.put(k, p.get(k));
                }
            }
            Extensions exts = extensions(p, info);
            return made(method, p, store(csr.getSubjectPublicKeyInfo(), dn.build(), nb, na, exts, p.get("accountId"), info), out);
        } else if ("apply-server-cert".equals(method)) {
            PKCS10CertificationRequest csr = csr(p);
            X500NameBuilder dn = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, need(p, "commonName"));
            for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
                if (e.getKey().startsWith("extend[") && e.getKey().endsWith("]")) {
                    dn.addRDN(BCStyle.INSTANCE.attrNameToOID(e.getKey().substring(7, e.getKey().length() - 1)), e.getValue());
                }
            }
            Date nb = new Date();
            Date na = new Date(nb.getTime() + (p.containsKey("hours") ? Long.parseLong(p.get("hours")) : 8760L) * 3600000L);
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("commonName", p.get("commonName"));
            return made(method, p, store(csr.getSubjectPublicKeyInfo(), dn.build(), nb, na, null, null, info), out);
        } else if ("reissue".equals(method)) {
            // the new key under the subject and end of the certificate it replaces (or the PKCS#10's subject)
            PKCS10CertificationRequest csr = csr(p);
            Rec old = p.containsKey("serial") ? rec(serial(p.get("serial"))) : null;
            Map<String, Object> info = old == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(old.info);
            Date nb = new Date();
            Extensions exts = extensions(p, info);
            Rec r = store(csr.getSubjectPublicKeyInfo(), old == null ? csr.getSubject() : old.holder.getSubject(), nb,
                    old == null ? yearAfter(nb) : old.cert.getNotAfter(), exts, old == null ? p.get("accountId") : old.account, info);
            return made(method, p, r, out);
        } else if ("postpone".equals(method)) {
            // the same subject and extensions, valid from now to the old end plus the old length; the old key unless userOldKey=false
            Rec old = rec(serial(need(p, "serial")));
            if (old.revoked != null) {
                throw new CipStubServer.Fail(10002, "certificate revoked: " + p.get("serial"));
            }
            SubjectPublicKeyInfo key = "false".equals(p.get("userOldKey")) ? csr(p).getSubjectPublicKeyInfo() : old.holder.getSubjectPublicKeyInfo();
            long end = old.cert.getNotAfter().getTime();
            Date na = new Date(end + end - old.cert.getNotBefore().getTime());
            Rec r = store(key, old.holder.getSubject(), new Date(), na, old.holder.getExtensions(), old.account, new LinkedHashMap<String, Object>(old.info));
            return made(method, p, r, out);
        } else if ("revoke".equals(method)) {
            BigInteger serial = serial(need(p, "serial"));
            revoke(serial);
            out.put("serial", hex(serial));
            out.put("certStatus", status(certs.get(serial)));
            out.put("revokeTime", certs.get(serial).revoked.getTime());
        } else if ("query-by-serial".equals(method)) {
            Rec r = rec(serial(need(p, "serial")));
            Map<String, Object> json = new LinkedHashMap<String, Object>(r.info);
            json.put("status", status(r));
            out.put("certJson", JSON.toJSONString(json));
        } else if ("query-by-account".equals(method)) {
            String account = need(p, "accountId");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Rec r : certs.values()) {
                if (account.equals(r.account)) {
                    Map<String, Object> c = new LinkedHashMap<String, Object>();
                    c.put("certSerial", r.info.get("certSerial"));
                    c.put("subject", r.info.get("subject"));
                    if (r.info.containsKey("certificateType")) {
                        c.put("certificateType", r.info.get("certificateType"));
                    }
                    c.put("status", status(r));
                    c.put("notBefore", r.cert.getNotBefore().getTime());
                    c.put("notAfter", r.cert.getNotAfter().getTime());
                    list.add(c);
                }
            }
            out.put("simpleCertList", list);
        } else if ("check-by-serial".equals(method)) {
            BigInteger serial = serial(need(p, "serial"));
            out.put("serial", hex(serial));
            out.put("certStatus", status(rec(serial)));
        } else if ("certKeyId-by-timestamp".equals(method)) {
            long from = p.containsKey("timeStamp") ? Long.parseLong(p.get("timeStamp")) : Long.MIN_VALUE;
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> k : keyLog) {
                if (Long.parseLong((String) k.get("timestamp")) > from) {
                    Map<String, Object> dto = new LinkedHashMap<String, Object>(k);
                    dto.put("certStatus", status(certs.get(serial((String) k.get("certSerial")))));
                    list.add(dto);
                }
            }
            out.put("certKeyDtos", list);
        } else if ("get-crl-by-timestamp".equals(method)) {
            // revocations after startTimestamp, oldest first, at most count
            long from = p.containsKey("startTimestamp") ? Long.parseLong(p.get("startTimestamp")) : Long.MIN_VALUE;
            int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : Integer.MAX_VALUE;
            List<Rec> revoked = new ArrayList<Rec>();
            for (Rec r : certs.values()) {
                if (r.revoked != null && r.revoked.getTime() > from) {
                    revoked.add(r);
                }
            }
            revoked.sort(Comparator.comparing((Rec r) -> r.revoked));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Rec r : revoked.subList(0, Math.min(count, revoked.size()))) {
                Map<String, Object> c = new LinkedHashMap<String, Object>();
                c.put("id", r.info.containsKey("certId") ? r.info.get("certId") : r.info.get("certSerial"));
                c.put("serial", r.info.get("certSerial"));
                c.put("certDn", r.info.get("subject"));
                c.put("timestamp", r.revoked.getTime());
                c.put("notAfter", r.cert.getNotAfter().getTime());
                list.add(c);
            }
            out.put("crlDtos", list);
        } else if ("get-all-crl-file".equals(method)) {
            out.put("crlFileHexStr", Hex.encodeHexString(crl().getEncoded()));
        } else {
            throw new CipStubServer.Fail(10003, "no such method: cert " + method);
        }
        return out;
    }

    /** Signs and keeps a certificate; info gets what certJson gives back of it. */
    private Rec store(SubjectPublicKeyInfo key, X500Name subject, Date notBefore, Date notAfter, Extensions extensions,
                      String account, Map<String, Object> info) {
        try {
            BigInteger serial = serial();
            X509v3CertificateBuilder b = new X509v3CertificateBuilder(caName, serial, notBefore, notAfter, subject, key);
            if (extensions != null) {
                for (ASN1ObjectIdentifier oid : extensions.getExtensionOIDs()) {
                    b.addExtension(extensions.getExtension(oid));
                }
            }
            X509CertificateHolder holder = b.build(signer());
            X509Certificate cert = new JcaX509CertificateConverter().setProvider("BC").getCertificate(holder);
            info.put("certSerial", hex(serial));
            info.put("subject", subject.toString());
            info.put("notBefore", cert.getNotBefore().getTime());
            info.put("notAfter", cert.getNotAfter().getTime());
            info.put("sigCertificate", CipStubServer.b64(cert.getEncoded()));
            Rec r = new Rec(holder, cert, account, info);
            certs.put(serial, r);
            return r;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to a call that made a certificate; logs its key id (keyId, else the SHA-1 of the key). */
    private Map<String, Object> made(String method, Map<String, String> p, Rec r, Map<String, Object> out) throws Exception {
        String keyId = p.get("keyId");
        if (keyId == null || keyId.trim().isEmpty()) {
            keyId = Hex.encodeHexString(MessageDigest.getInstance("SHA-1").digest(r.holder.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()));
        }
        Map<String, Object> k = new LinkedHashMap<String, Object>();
        k.put("keyId", keyId);
        k.put("certSerial", r.info.get("certSerial"));
        k.put("methodName", method);
        k.put("timestamp", String.valueOf(System.currentTimeMillis()));
        keyLog.add(k);
        out.put("signatureCert", r.info.get("sigCertificate"));
        out.put("serial", r.info.get("certSerial"));
        if (r.info.containsKey("medium")) {
            out.put("medium", r.info.get("medium"));
        }
        return out;
    }

    /** extensions[oid]=text and extraExtension[i].oid/.value, as non-critical UTF8String extensions. */
    private static Extensions extensions(Map<String, String> p, Map<String, Object> info) throws Exception {
        ExtensionsGenerator gen = new ExtensionsGenerator();
        List<Map<String, String>> extra = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            String k = e.getKey();
            if (k.startsWith("extensions[") && k.endsWith("]")) {
                gen.addExtension(new ASN1ObjectIdentifier(k.substring(11, k.length() - 1)), false, new DERUTF8String(e.getValue()));
            } else if (k.startsWith("extraExtension[") && k.endsWith("].oid")) {
                String value = need(p, k.substring(0, k.length() - 3) + "value");
                gen.addExtension(new ASN1ObjectIdentifier(e.getValue()), false, new DERUTF8String(value));
                Map<String, String> x = new LinkedHashMap<String, String>();
                x.put("oid", e.getValue());
                x.put("value", value);
                extra.add(x);
            }
        }
        if (!extra.isEmpty()) {
            info.put("extraExtension", extra);
        }
        return gen.isEmpty() ? null : gen.generate();
    }

    /** The request's PKCS#10 (base64 DER, PEM armour allowed); its signature must verify with its key. */
    private static PKCS10CertificationRequest csr(Map<String, String> p) throws Exception {
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(
                Base64.getMimeDecoder().decode(need(p, "pkCS10").replaceAll("-----[^-]+-----", "")));
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC").build(csr.getSubjectPublicKeyInfo()))) {
            throw new CipStubServer.Fail(10002, "PKCS#10 signature does not verify");
        }
        return csr;
    }

    private Rec rec(BigInteger serial) throws CipStubServer.Fail {
        Rec r = certs.get(serial);
        if (r == null) {
            throw new CipStubServer.Fail(10004, "no such certificate: " + hex(serial));
        }
        return r;
    }

    private static String status(Rec r) {
        return r.revoked != null ? "REVOKED" : r.cert.getNotAfter().before(new Date()) ? "EXPIRED" : "VALID";
    }

    private ContentSigner signer() throws Exception {
        return new JcaContentSignerBuilder("SM3withSM2").setProvider("BC").build(caKeys.getPrivate());
    }

    private static BigInteger serial() {
        return new BigInteger(120, CipStubServer.RND).setBit(119);
    }

    private static BigInteger serial(String hex) {
        return new BigInteger(hex, 16);
    }

    private static String hex(BigInteger serial) {
        return serial.toString(16).toUpperCase();
    }

    private static void rdn(X500NameBuilder dn, ASN1ObjectIdentifier oid, String value) {
        if (value != null && !value.isEmpty()) {
            dn.addRDN(oid, value);
        }
    }

    /** A date as the client formats it (yyyy-MM-dd HH:mm:ss). */
    private static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
    }

    private static Date yearAfter(Date from) {
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        c.add(Calendar.YEAR, 1);
        return c.getTime();
    }
}
