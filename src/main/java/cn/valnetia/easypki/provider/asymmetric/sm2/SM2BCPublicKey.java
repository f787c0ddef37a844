/*
 * Presents a bare SM2 point as a BC ECPublicKey. The curve comes from ECDomainParametersHelper on
 * every call, and the encoding is the raw point rather than an X.509 structure.
 */
package cn.valnetia.easypki.provider.asymmetric.sm2;

import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2公钥，只由公钥点Q构成，曲线参数取自{@link ECDomainParametersHelper}。
 * <p>编码为未压缩的公钥点 04||X||Y (65字节)</p>
 */
public class SM2BCPublicKey implements ECPublicKey {

    private static final long serialVersionUID = 1L;

    private final ECPoint q;

    /**
     * @param q 公钥点Q
     */
    public SM2BCPublicKey(ECPoint q) {
        this.q = q;
    }

    @Override
    public ECPoint getQ() {
        return q;
    }

    @Override
    public ECParameterSpec getParameters() {
        return ECDomainParametersHelper.getECParameterSpec();
    }

    @Override
    public String getAlgorithm() {
        return "SM2";
    }

    @Override
    public String getFormat() {
        // "RAW" matches getEncoded, which returns the bare point rather than a
        // SubjectPublicKeyInfo.
        return "RAW";
    }

    /**
     * @return 未压缩的公钥点 04||X||Y
     */
    @Override
    public byte[] getEncoded() {
        // Uncompressed form: one 0x04 byte, then a 32-byte X and a 32-byte Y, 65 bytes in all.
        return q.getEncoded(false);
    }
}
