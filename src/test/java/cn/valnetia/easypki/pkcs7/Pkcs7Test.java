/*
 * Signs data as PKCS#7 with SM2Q7Signature and RSAP7Signature, then verifies with the same classes
 * and, for RSA, also with Bouncy Castle. Signing calls initSign, addSigner and update before sign
 * or pkcs7Sign. Verifying passes detached content through update first and the Base64 signature to
 * verify, after which the signer certificate and the content can be read back. Both attached and
 * detached forms are tried, and wrong detached content must fail.
 */
package cn.valnetia.easypki.pkcs7;

import static org.junit.Assert.*;

import cn.valnetia.easypki.Fixtures;
import cn.valnetia.easypki.operator.BCSM2PrivateKeyContentSigner;
import cn.valnetia.easypki.operator.RSAPrivateKeyContentSigner;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class Pkcs7Test {

    private static final byte[] DATA = "data to be signed".getBytes();

    /**
     * When detached is null the content comes from p7 and verify is told it is attached; either
     * way the recovered content must equal what was signed or supplied.
     */
    private static boolean sm2Verify(boolean q7, byte[] p7, byte[] detached, X509Certificate cert) throws Exception {
        SM2Q7Signature v = new SM2Q7Signature(q7);
        if (detached != null) {
            v.update(detached);
        }
        boolean ok = v.verify(Base64.toBase64String(p7), detached == null);
        assertArrayEquals(cert.getEncoded(), v.getSignerCert().getEncoded());
        assertArrayEquals(detached == null ? DATA : detached, v.getPrimaryContent());
        return ok;
    }

    @Test
    public void sm2SignThenVerifyAttachedAndDetachedInBothOidModes() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        X509Certificate cert = Fixtures.selfSigned("sm2 signer", kp);
        // All four combinations of the q7 flag and attachment, each verified with the same q7
        // value it was signed with.
        for (boolean q7 : new boolean[] {true, false}) {
            for (boolean attach : new boolean[] {true, false}) {
                SM2Q7Signature s = new SM2Q7Signature(q7);
                s.initSign(kp.getPrivate());
                s.addSigner(cert);
                s.update(DATA);
                byte[] p7 = s.sign(attach);
                // The message names the combination that failed.
                assertTrue(q7 + "/" + attach, sm2Verify(q7, p7, attach ? null : DATA, cert));
            }
        }
        // Output of the no-argument constructor is verified with q7 set to true.
        SM2Q7Signature s = new SM2Q7Signature();
        s.initSign(kp.getPrivate());
        s.addSigner(cert);
        s.update(DATA);
        assertTrue(sm2Verify(true, s.pkcs7Sign().getEncoded(), null, cert));
        // pkcs7Sign with an explicit content signer and false gives a detached result, which is
        // then checked against matching and against other data.
        byte[] detached = s.pkcs7Sign(new BCSM2PrivateKeyContentSigner((ECPrivateKey) kp.getPrivate(),
                (ECPublicKey) kp.getPublic()), false).getEncoded();
        assertTrue(sm2Verify(true, detached, DATA, cert));
        // The signer certificate and the content must still be readable even though the signature
        // check returns false.
        assertFalse(sm2Verify(true, detached, "other data".getBytes(), cert));
    }

    private static boolean rsaVerify(byte[] p7, byte[] detached, X509Certificate cert) throws Exception {
        RSAP7Signature v = new RSAP7Signature();
        if (detached != null) {
            v.update(detached);
        }
        boolean ok = v.verify(Base64.toBase64String(p7), detached == null);
        assertArrayEquals(cert.getEncoded(), v.getSignerCert().getEncoded());
        assertArrayEquals(detached == null ? DATA : detached, v.getPrimaryContent());
        return ok;
    }

    /**
     * Checks only the first signer, against the given certificate, through BC.
     */
    private static boolean bcVerify(CMSSignedData sd, X509Certificate cert) throws Exception {
        SignerInformation si = sd.getSignerInfos().getSigners().iterator().next();
        return si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert));
    }

    @Test
    public void rsaSignThenVerifyAndBouncyCastleAgrees() throws Exception {
        KeyPair kp = Fixtures.rsaKeyPair();
        X509Certificate cert = Fixtures.selfSigned("rsa signer", kp);
        RSAP7Signature s = new RSAP7Signature();
        s.initSign(kp.getPrivate());
        s.addSigner(cert);
        s.update(DATA);
        assertTrue(rsaVerify(s.sign(true), null, cert));
        byte[] detached = s.sign(false);
        assertTrue(rsaVerify(detached, DATA, cert));
        assertFalse(rsaVerify(detached, "other data".getBytes(), cert));

        // pkcs7Sign returns BC's CMSSignedData, so BC can check it directly with no Base64 step.
        CMSSignedData sd = s.pkcs7Sign();
        assertTrue(bcVerify(sd, cert));
        assertTrue(rsaVerify(sd.getEncoded(), null, cert));
        // A content signer built with SHA1withRSA lets the caller choose the signature algorithm,
        // and the result must still verify both ways.
        sd = s.pkcs7Sign(new RSAPrivateKeyContentSigner(kp.getPrivate(), "SHA1withRSA"), true);
        assertTrue(bcVerify(sd, cert));
        assertTrue(rsaVerify(sd.getEncoded(), null, cert));

        // A signed-data structure with no signers at all; verify must return false rather than
        // accept it.
        byte[] unsigned = new CMSSignedDataGenerator().generate(new CMSProcessableByteArray(DATA), true).getEncoded();
        assertFalse(new RSAP7Signature().verify(Base64.toBase64String(unsigned), true));
    }
}
