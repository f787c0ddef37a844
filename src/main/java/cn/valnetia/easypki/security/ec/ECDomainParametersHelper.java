/*
 * Builds two prime-field elliptic curves from the hex constants below. Each has its generator
 * point, group order and a cofactor of one, and is exposed both as a JCE-style ECParameterSpec and
 * as lightweight ECDomainParameters. All objects are created once in the static initializer and
 * shared as static state, so every getter hands back the same instances. The no-argument getters
 * always return the main set, and the boolean overloads return the test_ set when passed true.
 * getSM2Algorithm supplies the curve OID string that CertificateConverter checks public-key
 * parameters against.
 */
package cn.valnetia.easypki.security.ec;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

public class ECDomainParametersHelper {

    /**
     * Set once by the static initializer from the same curve, generator and order as params, so
     * both API styles describe one group.
     */
    private static ECDomainParameters ecDomainParameters = null;
    private static ECParameterSpec params = null;

    private static ECPoint ecc_point_g;
    private static ECCurve.Fp ecc_curve;

    /**
     * These constants are declared before the static block, so Java initializes them first; moving
     * the block above them would hand null values to ECCurve.Fp.
     */
    public static final BigInteger ecc_p = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    public static final BigInteger ecc_a = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    public static final BigInteger ecc_b = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    public static final BigInteger ecc_gx = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    public static final BigInteger ecc_gy = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
    public static final BigInteger ecc_n = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);


    private static ECDomainParameters test_ecDomainParameters = null;
    private static ECParameterSpec test_params = null;

    private static ECPoint test_ecc_point_g;
    private static ECCurve.Fp test_ecc_curve;

    public static final BigInteger test_ecc_p = new BigInteger("8542D69E4C044F18E8B92435BF6FF7DE457283915C45517D722EDB8B08F1DFC3", 16);
    public static final BigInteger test_ecc_a = new BigInteger("787968B4FA32C3FD2417842E73BBFEFF2F3C848B6831D7E0EC65228B3937E498", 16);
    public static final BigInteger test_ecc_b = new BigInteger("63E4C6D3B23B0C849CF84241484BFE48F61D59A5B16BA06E6E12D1DA27C5249A", 16);
    public static final BigInteger test_ecc_gx = new BigInteger("421DEBD61B62EAB6746434EBC3CC315E32220B3BADD50BDC4C4E6C147FEDD43D", 16);
    public static final BigInteger test_ecc_gy = new BigInteger("0680512BCBB42C07D47349D2153B70C4E5D7FDFCBFA36EA1A85841B9E46E09A2", 16);
    public static final BigInteger test_ecc_n = new BigInteger("8542D69E4C044F18E8B92435BF6FF7DD297720630485628D5AE74EE7C32E79B7", 16);

    static {
        BigInteger cofactor = BigInteger.ONE;
        // The curve's own order and cofactor are passed as null; the order ecc_n and the cofactor
        // are supplied only to the parameter objects built below.
        ecc_curve = new ECCurve.Fp(ecc_p, ecc_a, ecc_b, null, null);
        // The generator is created on the curve just built, so the curve must exist first; the
        // same point instance is shared by params and ecDomainParameters.
        ecc_point_g = ecc_curve.createPoint(ecc_gx, ecc_gy);
        params = new ECParameterSpec(ecc_curve, ecc_point_g, ecc_n, cofactor);
        ecDomainParameters = new ECDomainParameters(ecc_curve, ecc_point_g, ecc_n, cofactor);

        test_ecc_curve = new ECCurve.Fp(test_ecc_p, test_ecc_a, test_ecc_b, null, null);
        test_ecc_point_g = test_ecc_curve.createPoint(test_ecc_gx, test_ecc_gy);
        test_params = new ECParameterSpec(test_ecc_curve, test_ecc_point_g, test_ecc_n, cofactor);
        test_ecDomainParameters = new ECDomainParameters(test_ecc_curve, test_ecc_point_g, test_ecc_n, cofactor);
    }

    public static ECCurve getECCurve() {
        return ecc_curve;
    }

    public static ECPoint getECPointG() {
        return ecc_point_g;
    }

    public static ECDomainParameters getECDomainParameters() {
        return ecDomainParameters;
    }

    public static ECParameterSpec getECParameterSpec() {
        return params;
    }

    public static String getSM2Algorithm() {
        return "1.2.156.10197.1.301";
    }

    /**
     * Passing false returns the same object as getECCurve(); the three overloads below select the
     * same way.
     */
    public static ECCurve getECCurve(boolean isTest) {
        return isTest ? test_ecc_curve : ecc_curve;
    }

    public static ECPoint getECPointG(boolean isTest) {
        return isTest ? test_ecc_point_g : ecc_point_g;
    }

    public static ECDomainParameters getECDomainParameters(boolean isTest) {
        return isTest ? test_ecDomainParameters : ecDomainParameters;
    }

    public static ECParameterSpec getECParameterSpec(boolean isTest) {
        return isTest ? test_params : params;
    }

}
