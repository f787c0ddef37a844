/*
 * Tests the time-stamp service. `issue` sends Base64 data with SM3 as the digest algorithm, and
 * the token that comes back is checked with BouncyCastle. The token's signature is validated with
 * the TSA certificate embedded in it, that certificate is checked under the stub CA, and the
 * imprint must be the SM3 digest of the data. The reported time, serial and DN must match the
 * token. `tssv` must accept the token with its own data and reject it with other data.
 */
package cn.valnetia.cip.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valnetia.cip.sdk.StubTestBase;
import cn.valnetia.cip.sdk.constant.DataType;
import cn.valnetia.cip.sdk.constant.DegistEnum;
import cn.valnetia.cip.sdk.request.sop.tss.TssGenerateRequest;
import cn.valnetia.cip.sdk.request.sop.tss.TssVerifyRequest;
import cn.valnetia.cip.sdk.response.sop.tss.TssGenerateResponse;
import cn.valnetia.cip.sdk.response.sop.tss.TssVerifyResponse;
import cn.valnetia.cip.sdk.service.impl.TssSopApiImpl;
import cn.valnetia.easypki.pkcs7.AuthenticatedAttributesBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.Test;

public class TssSopApiTest extends StubTestBase {

    private static final byte[] MSG = "tss data".getBytes(StandardCharsets.UTF_8);
    private final TssSopApi api = new TssSopApiImpl(client());

    private TssGenerateResponse.Result issue(byte[] data) throws Exception {
        TssGenerateRequest req = new TssGenerateRequest();
        req.setData(Base64.getEncoder().encodeToString(data));
        req.setDataType(DataType.BASE64);
        req.setAlgo(DegistEnum.SM3);
        // The response is unwrapped through `getResult()`, not through `getData()` as in the other
        // service tests.
        return api.issue(req).getResult();
    }

    @Test
    public void issueGivesTokenOverDataWithGenTimeAndSigner() throws Exception {
        TssGenerateResponse.Result issued = issue(MSG);
        // `getTsa()` is Base64 of a CMS SignedData that holds the time-stamp token.
        TimeStampToken token = new TimeStampToken(new CMSSignedData(Base64.getDecoder().decode(issued.getTsa())));
        // The TSA certificate is found among the token's certificates by the token's signer ID.
        X509CertificateHolder tsa = (X509CertificateHolder) token.getCertificates().getMatches(token.getSID()).iterator().next();
        // `validate` throws if the token is not signed by that certificate.
        token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(tsa));
        assertTrue(tsa.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC").build(new X509CertificateHolder(stub.ca.caCert().getEncoded()))));
        assertEquals(GMObjectIdentifiers.sm3.getId(), token.getTimeStampInfo().getMessageImprintAlgOID().getId());
        // The imprint must be the SM3 digest of the data that was sent.
        assertArrayEquals(AuthenticatedAttributesBuilder.makeSM3DigestWithoutPublicKey(MSG), token.getTimeStampInfo().getMessageImprintDigest());
        assertEquals(token.getTimeStampInfo().getGenTime(), issued.getGenTime());
        // The reported serial is lowercase hex, and the DN is the subject's string form.
        assertEquals(tsa.getSerialNumber().toString(16), issued.getSignerSn());
        assertEquals(tsa.getSubject().toString(), issued.getSignerDn());
    }

    @Test
    public void tssvPassesTokenWithItsDataOnly() throws Exception {
        TssVerifyRequest req = new TssVerifyRequest();
        req.setTsa(issue(MSG).getTsa());
        req.setData(Base64.getEncoder().encodeToString(MSG));
        TssVerifyResponse.Result ok = api.tssv(req).getResult();
        // The service message is shown if a failure occurs.
        assertTrue(ok.getMessage(), ok.getVerifyResult());
        req.setData(Base64.getEncoder().encodeToString("other data".getBytes(StandardCharsets.UTF_8)));
        assertFalse(api.tssv(req).getResult().getVerifyResult());
    }
}
