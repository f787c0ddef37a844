/*
 * Picks a DigestCalculator from an algorithm identifier's OID. The SM3 and SM2-with-SM3 OIDs, or a
 * missing OID, give SM3, the SHA-256 and SHA-1 OIDs give their own calculators, and any other OID
 * raises OperatorCreationException.
 */
package cn.valnetia.easypki.digest;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;

public class LCADigestCalculatorProvider implements DigestCalculatorProvider {

	/**
	 * Each call returns a new calculator with its own digest state; a null identifier fails with
	 * NullPointerException on the first check.
	 */
	@Override
	public DigestCalculator get(AlgorithmIdentifier algorithmIdentifier)
			throws OperatorCreationException {

		// SM3 is used when no algorithm is given, or for SM2withSM3 / SM3
		if(null == algorithmIdentifier.getAlgorithm() || "1.2.156.10197.1.501".equals(algorithmIdentifier.getAlgorithm().getId()) ||
				"1.2.156.10197.1.401".equals(algorithmIdentifier.getAlgorithm().getId())) {
			return new SM3DigestCaculator();
		} else if(algorithmIdentifier.getAlgorithm().getId().equals("2.16.840.1.101.3.4.2.1")) {
			return new SHA256DigestCalculator();
		} else if(algorithmIdentifier.getAlgorithm().getId().equals("1.3.14.3.2.26")) {
			return new SHA1DigestCalculator();
		} else {
			throw new OperatorCreationException("unsupported algorithm: "+algorithmIdentifier.getAlgorithm().getId());
		}
		
	}

}
