// Stand-in for the CIP server (test and example use only): the crypto cards of the cip model.
package cipstub;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.BigIntegers;

/** Cards by cipIndex, each with an SM2 signing pair, an SM2 encryption pair and an SM4 key, made on first use. */
public class CardHandler implements CipStubServer.Handler {

    static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters DOM = new ECDomainParameters(X9);
    static final ECNamedCurveParameterSpec SPEC = new ECNamedCurveParameterSpec("sm2p256v1", X9.getCurve(), X9.getG(), X9.getN(), X9.getH());
    static final SecureRandom RND = new SecureRandom();

    /** An SM2 key pair. */
    static final class Pair {
        final BigInteger d;
        final ECPoint q;

        Pair(BigInteger d, ECPoint q) {
            this.d = d;
            this.q = q.normalize();
        }

        static Pair fresh() {
            BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, X9.getN().subtract(BigInteger.ONE), RND);
            return new Pair(d, X9.getG().multiply(d));
        }
    }

    static final class Card {
        Pair sign = Pair.fresh();
        Pair enc = Pair.fresh();
        byte[] key = BigIntegers.asUnsignedByteArray(16, new BigInteger(128, RND));
        Card previous;

        Card copy() {
            Card c = new Card();
            c.sign = sign;
            c.enc = enc;
            c.key = key;
            return c;
        }
    }

    private final CipStubServer server;
    private final Map<Integer, Card> cards = new LinkedHashMap<Integer, Card>();

    CardHandler(CipStubServer server) {
        this.server = server;
    }

    /** The SM4 (and HMAC) key of a card, for checks in-process. */
    public synchronized byte[] symmetricKey(int cipIndex) {
        return card(cipIndex).key.clone();
    }

    private Card card(int index) {
        Card c = cards.get(index);
        if (c == null) {
            c = new Card();
            cards.put(index, c);
        }
        return c;
    }

    @Override
    public synchronized Map<String, Object> handle(String method, Map<String, String> p) throws Exception {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if ("random".equals(method)) {
            byte[] r = new byte[Integer.parseInt(need(p, "nLength"))];
            RND.nextBytes(r);
            out.put("dataHexStr", Hex.encodeHexString(r));
            return out;
        }
        boolean apply = "key-pair-apply".equals(method);
        int index = Integer.parseInt(apply && !p.containsKey("cipIndex") ? "0" : need(p, "cipIndex"));
        if (apply) {
            boolean had = cards.containsKey(index);
            Card c = card(index);
            boolean ok = !had || "true".equals(need(p, "repeat"));
            if (had && ok) {
                Card next = new Card();
                next.previous = c.copy();
                cards.put(index, next);
            }
            out.put("applyResult", ok);
            out.put("cipIndex", index);
            return out;
        }
        Card c = card(index);
        Pair pair = "SIGNATURE".equals(p.get("keyUsageType")) || "2".equals(p.get("keyUsageType")) ? c.sign : c.enc;
        if ("sign-sm2".equals(method)) {
            out.put("signedDataHexStr", Hex.encodeHexString(sign(c.sign.d, hex(p, "signData"))));
        } else if ("verify-sm2".equals(method)) {
            out.put("verifyResult", verify(c.sign.q, hex(p, "signData"), hex(p, "signedData")));
            return out;
        } else if ("encrypt-sm2".equals(method)) {
            out.put("encryptedDataHexStr", Hex.encodeHexString(sm2(true, new ParametersWithRandom(new ECPublicKeyParameters(pair.q, DOM), RND), hex(p, "encryptData"))));
        } else if ("d-encrypt-sm2".equals(method)) {
            out.put("decryptedDataHexStr", Hex.encodeHexString(sm2(false, new ECPrivateKeyParameters(pair.d, DOM), hex(p, "decryptData"))));
            return out;
        } else if ("gen-hmac".equals(method)) {
            HMac mac = new HMac(digest(need(p, "hmacAlgorithm")));
            mac.init(new KeyParameter(c.key));
            byte[] data = hex(p, "macData");
            mac.update(data, 0, data.length);
            byte[] r = new byte[mac.getMacSize()];
            mac.doFinal(r, 0);
            out.put("genMacDataHexStr", Hex.encodeHexString(r));
        } else if ("symmetric-encrypt".equals(method)) {
            out.put("dataHexStr", Hex.encodeHexString(sm4(true, c.key, hex(p, "data"))));
        } else if ("symmetric-decrypt".equals(method)) {
            out.put("decryptedDataHexStr", Hex.encodeHexString(sm4(false, c.key, hex(p, "data"))));
        } else if ("p10-gen".equals(method)) {
            KeyFactory kf = KeyFactory.getInstance("EC", "BC");
            byte[] der = new JcaPKCS10CertificationRequestBuilder(new X500Name(need(p, "subject")), kf.generatePublic(new ECPublicKeySpec(c.sign.q, SPEC)))
                    .build(new JcaContentSignerBuilder("SM3withSM2").setProvider("BC").build(kf.generatePrivate(new ECPrivateKeySpec(c.sign.d, SPEC))))
                    .getEncoded();
            out.put("p10", Base64.getEncoder().encodeToString(der));
        } else if ("key-pair-recover".equals(method)) {
            boolean ok = c.previous != null;
            if (ok) {
                cards.put(index, c.previous);
            }
            out.put("recoverResult", ok);
            out.put("message", ok ? "key pairs of card " + index + " recovered" : "card " + index + " has no earlier key pairs");
            return out;
        } else if ("sm2-pub-export".equals(method)) {
            out.put("pubXHexStr", Hex.encodeHexString(BigIntegers.asUnsignedByteArray(32, pair.q.getAffineXCoord().toBigInteger())));
            out.put("pubYHexStr", Hex.encodeHexString(BigIntegers.asUnsignedByteArray(32, pair.q.getAffineYCoord().toBigInteger())));
            return out;
        } else if ("key-pair-import".equals(method)) {
            need(p, "keyUsageType");
            Card next = c.copy();
            next.previous = c;
            Pair imported = new Pair(new BigInteger(1, hex(p, "privateKey")), X9.getCurve().createPoint(new BigInteger(1, hex(p, "pubX")), new BigInteger(1, hex(p, "pubY"))));
            if (pair == c.sign) {
                next.sign = imported;
            } else {
                next.enc = imported;
            }
            cards.put(index, next);
            out.put("importResult", true);
            return out;
        } else {
            throw new CipStubServer.Fail(10003, "no such method: cip " + method);
        }
        out.put("ipAddress", server.address());
        out.put("index", index);
        out.put("cipIndex", index);
        return out;
    }

    /** SM2 signature (DER r, s) over a 32-byte digest e as given, as the card's internal sign does. */
    static byte[] sign(BigInteger d, byte[] digest) throws Exception {
        BigInteger n = X9.getN();
        BigInteger e = new BigInteger(1, digest);
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RND);
            BigInteger r = e.add(X9.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() != 0) {
                return StandardDSAEncoding.INSTANCE.encode(n, r, s);
            }
        }
    }

    static boolean verify(ECPoint q, byte[] digest, byte[] signature) {
        BigInteger n = X9.getN();
        BigInteger[] rs;
        try {
            rs = StandardDSAEncoding.INSTANCE.decode(n, signature);
        } catch (Exception e) {
            return false;
        }
        BigInteger t = rs[0].add(rs[1]).mod(n);
        if (rs[0].signum() <= 0 || rs[0].compareTo(n) >= 0 || rs[1].signum() <= 0 || rs[1].compareTo(n) >= 0 || t.signum() == 0) {
            return false;
        }
        BigInteger x1 = ECAlgorithms.sumOfTwoMultiplies(X9.getG(), rs[1], q, t).normalize().getAffineXCoord().toBigInteger();
        return new BigInteger(1, digest).add(x1).mod(n).equals(rs[0]);
    }

    private static byte[] sm2(boolean encrypt, org.bouncycastle.crypto.CipherParameters key, byte[] in) throws Exception {
        SM2Engine engine = new SM2Engine();
        engine.init(encrypt, key);
        return engine.processBlock(in, 0, in.length);
    }

    private static byte[] sm4(boolean encrypt, byte[] key, byte[] in) throws Exception {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(encrypt, new KeyParameter(key));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        return java.util.Arrays.copyOf(out, n);
    }

    private static Digest digest(String name) throws CipStubServer.Fail {
        switch (name) {
            case "HMAC_SM3": return new SM3Digest();
            case "HMAC_SHA1": return new SHA1Digest();
            case "HMAC_SHA224": return new SHA224Digest();
            case "HMAC_SHA256": return new SHA256Digest();
            case "HMAC_SHA384": return new SHA384Digest();
            case "HMAC_SHA512": return new SHA512Digest();
            default: throw new CipStubServer.Fail(10002, "unknown hmacAlgorithm: " + name);
        }
    }

    private static String need(Map<String, String> p, String name) throws CipStubServer.Fail {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new CipStubServer.Fail(10002, "missing parameter: " + name);
        }
        return v;
    }

    private static byte[] hex(Map<String, String> p, String name) throws Exception {
        return Hex.decodeHex(need(p, name).toCharArray());
    }
}
