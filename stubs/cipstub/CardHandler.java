// Stand-in for the CIP server (test and example use only): the crypto cards of the cip model.
package cipstub;

import static cipstub.CipStubServer.RND;
import static cipstub.CipStubServer.need;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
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

    static final ECNamedCurveParameterSpec SM2 = ECNamedCurveTable.getParameterSpec("sm2p256v1");

    static final class Card {
        KeyPair sign = CipStubServer.sm2();
        KeyPair enc = CipStubServer.sm2();
        SecretKey key = new SecretKeySpec(random(16), "SM4");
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
        return card(cipIndex).key.getEncoded();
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
            out.put("dataHexStr", Hex.encodeHexString(random(Integer.parseInt(need(p, "nLength")))));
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
        KeyPair pair = "SIGNATURE".equals(p.get("keyUsageType")) ? c.sign : c.enc;
        if ("sign-sm2".equals(method)) {
            out.put("signedDataHexStr", Hex.encodeHexString(sign(c.sign.getPrivate(), hex(p, "signData"))));
        } else if ("verify-sm2".equals(method)) {
            out.put("verifyResult", verify(q(c.sign.getPublic()), hex(p, "signData"), hex(p, "signedData")));
            return out;
        } else if ("encrypt-sm2".equals(method)) {
            out.put("encryptedDataHexStr", Hex.encodeHexString(crypt("SM2", Cipher.ENCRYPT_MODE, pair.getPublic(), hex(p, "encryptData"))));
        } else if ("d-encrypt-sm2".equals(method)) {
            out.put("decryptedDataHexStr", Hex.encodeHexString(crypt("SM2", Cipher.DECRYPT_MODE, pair.getPrivate(), hex(p, "decryptData"))));
            return out;
        } else if ("gen-hmac".equals(method)) {
            // HMAC_SM3, HMAC_SHA256, ... name BouncyCastle's HMACSM3, HMACSHA256, ...
            Mac mac = Mac.getInstance(need(p, "hmacAlgorithm").replace("_", ""), "BC");
            mac.init(c.key);
            out.put("genMacDataHexStr", Hex.encodeHexString(mac.doFinal(hex(p, "macData"))));
        } else if ("symmetric-encrypt".equals(method)) {
            out.put("dataHexStr", Hex.encodeHexString(crypt("SM4/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE, c.key, hex(p, "data"))));
        } else if ("symmetric-decrypt".equals(method)) {
            out.put("decryptedDataHexStr", Hex.encodeHexString(crypt("SM4/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, c.key, hex(p, "data"))));
        } else if ("p10-gen".equals(method)) {
            out.put("p10", CipStubServer.b64(new JcaPKCS10CertificationRequestBuilder(new X500Name(need(p, "subject")), c.sign.getPublic())
                    .build(new JcaContentSignerBuilder("SM3withSM2").setProvider("BC").build(c.sign.getPrivate())).getEncoded()));
        } else if ("key-pair-recover".equals(method)) {
            boolean ok = c.previous != null;
            if (ok) {
                cards.put(index, c.previous);
            }
            out.put("recoverResult", ok);
            out.put("message", ok ? "key pairs of card " + index + " recovered" : "card " + index + " has no earlier key pairs");
            return out;
        } else if ("sm2-pub-export".equals(method)) {
            ECPoint q = q(pair.getPublic());
            out.put("pubXHexStr", Hex.encodeHexString(q.getAffineXCoord().getEncoded()));
            out.put("pubYHexStr", Hex.encodeHexString(q.getAffineYCoord().getEncoded()));
            return out;
        } else if ("key-pair-import".equals(method)) {
            KeyFactory kf = KeyFactory.getInstance("EC", "BC");
            ECPoint q = SM2.getCurve().createPoint(new BigInteger(1, hex(p, "pubX")), new BigInteger(1, hex(p, "pubY")));
            KeyPair imported = new KeyPair(kf.generatePublic(new ECPublicKeySpec(q, SM2)),
                    kf.generatePrivate(new ECPrivateKeySpec(new BigInteger(1, hex(p, "privateKey")), SM2)));
            Card next = c.copy();
            next.previous = c;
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
    static byte[] sign(PrivateKey key, byte[] digest) throws Exception {
        BigInteger d = ((ECPrivateKey) key).getD();
        BigInteger n = SM2.getN();
        BigInteger e = new BigInteger(1, digest);
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RND);
            BigInteger r = e.add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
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
        BigInteger n = SM2.getN();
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
        BigInteger x1 = ECAlgorithms.sumOfTwoMultiplies(SM2.getG(), rs[1], q, t).normalize().getAffineXCoord().toBigInteger();
        return new BigInteger(1, digest).add(x1).mod(n).equals(rs[0]);
    }

    /** The point of an SM2 public key. */
    static ECPoint q(PublicKey key) throws CipStubServer.Fail {
        if (!(key instanceof ECPublicKey)) {
            throw new CipStubServer.Fail(10002, "not an SM2 key");
        }
        return ((ECPublicKey) key).getQ().normalize();
    }

    private static byte[] crypt(String transformation, int mode, Key key, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation, "BC");
        cipher.init(mode, key, RND);
        return cipher.doFinal(in);
    }

    private static byte[] random(int n) {
        byte[] r = new byte[n];
        RND.nextBytes(r);
        return r;
    }

    private static byte[] hex(Map<String, String> p, String name) throws Exception {
        return Hex.decodeHex(need(p, name).toCharArray());
    }
}
