/*
 * Hashes a fixed UTF-8 message with SM3 into a 32-byte digest, asks the CIP service to sign that
 * digest with the SM2 key at card index 0, then sends the same digest and the returned signature
 * back to be verified. The three arguments are the server URL, the app key and the app secret, in
 * that order. Each response is printed, and a failed step stops the run with an
 * IllegalStateException.
 */
package cipexample;

import cn.valnetia.cip.sdk.DefaultApiClient;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipSignSm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipVerifySm2Request;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipSignSm2Response;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipVerifySm2Response;
import cn.valnetia.cip.sdk.service.CipSopApi;
import cn.valnetia.cip.sdk.service.impl.CipSopApiImpl;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.SM3Digest;

/** Signs a 32-byte SM3 digest on card 0 and verifies it. Args: serverUrl (with %s) appKey appSecret. */
public class CipExample {

    public static void main(String[] args) throws Exception {
        // The arguments are read by position, so fewer than three throws
        // ArrayIndexOutOfBoundsException before any call is made.
        DefaultApiClient client = new DefaultApiClient(args[0], args[1], args[2]);
        CipSopApi cip = new CipSopApiImpl(client);

        byte[] message = "hello, CIP".getBytes(StandardCharsets.UTF_8);
        SM3Digest sm3 = new SM3Digest();
        sm3.update(message, 0, message.length);
        // SM3 always yields 32 bytes, so this buffer is exactly filled by doFinal from offset 0.
        byte[] digest = new byte[32];
        sm3.doFinal(digest, 0);

        ApiByteCipSignSm2Request sign = new ApiByteCipSignSm2Request();
        sign.setCipIndex(0);
        sign.setSignData(digest);
        ApiByteCipSignSm2Response signed = cip.SDF_InternalSign_ECC(sign);
        System.out.println("sign:   " + signed);
        if (!signed.isSuccess()) {
            throw new IllegalStateException("signing failed");
        }

        ApiByteCipVerifySm2Request verify = new ApiByteCipVerifySm2Request();
        verify.setCipIndex(0);
        verify.setSignData(digest);
        // The verify request must carry the same digest and card index as the sign request,
        // together with the signature bytes exactly as returned.
        verify.setSignedData(signed.getData().getSignedData());
        ApiByteCipVerifySm2Response verified = cip.SDF_InternalVerify_ECC(verify);
        System.out.println("verify: " + verified);
        // A 200 code alone is not enough: a null or false verifyResult also counts as failure.
        if (!verified.isSuccess() || !Boolean.TRUE.equals(verified.getData().getVerifyResult())) {
            throw new IllegalStateException("the signature did not verify");
        }
    }
}
