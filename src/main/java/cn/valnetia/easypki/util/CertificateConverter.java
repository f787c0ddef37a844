/*
 * Converts X.509 certificates between PEM text, Base64, DER bytes and X509Certificate objects,
 * with PEM and Base64 input funneled into fromBinary. fromBinary first parses the bytes with
 * Bouncy Castle to inspect the subject public key. An EC key must name the curve OID from
 * ECDomainParametersHelper.getSM2Algorithm and is then wrapped as SM2X509Certificate, and any
 * other EC key is rejected. Non-EC keys go to the platform's X.509 CertificateFactory.
 */
package cn.valnetia.easypki.util;

import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;
import cn.valnetia.easypki.x509.SM2X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.encoders.Base64;

public class CertificateConverter {

	public static String toPEMFormat(String x509Certificate) throws IOException {
		return StringFormatHelper.toPEMString(x509Certificate, 1);
	}

	public static String toPEMFormat(X509Certificate x509Certificate) throws CertificateEncodingException {
		return StringFormatHelper.toPEMString(x509Certificate);
	}

	public static String toBase64String(X509Certificate x509Certificate)
			throws CertificateEncodingException {
		return Base64.toBase64String(x509Certificate.getEncoded());
	}

	/**
	 * Surrounding whitespace is trimmed before decoding.
	 */
	public static X509Certificate fromBase64(String data) throws CertificateException {
		return fromBinary(Base64.decode(data.trim()));
	}

	public static X509Certificate fromBase64(byte[] data) throws CertificateException {
		return fromBinary(Base64.decode(data));
	}

	//从BinaryData到X509Certificate
	public static X509Certificate fromBinary(byte[] data) throws CertificateException {

		try {
			X509CertificateHolder holder = new X509CertificateHolder(data);
			AlgorithmIdentifier publicKeyAlgorithmIdentifier = holder.getSubjectPublicKeyInfo().getAlgorithm();
			String publicKeyAlgorithm = publicKeyAlgorithmIdentifier.getAlgorithm().getId();
			if (X9ObjectIdentifiers.id_ecPublicKey.getId().equals(publicKeyAlgorithm)) {
				ASN1Encodable parameters = publicKeyAlgorithmIdentifier.getParameters();
				// Explicit curve parameters or absent parameters are not an OID, so such EC
				// certificates are rejected here.
				if (!(parameters instanceof ASN1ObjectIdentifier)) {
					throw new CertificateException("该证书公钥参数为EC，但未包含算法参数！");
				}
				ASN1ObjectIdentifier identifier = (ASN1ObjectIdentifier) parameters;
				// Any curve OID other than the SM2 one is rejected instead of falling through to
				// the platform factory below.
				if (!identifier.getId().equals(ECDomainParametersHelper.getSM2Algorithm())) {
					throw new CertificateException("该证书公钥参数为EC，但参数非SM2椭圆曲线公钥密码算法" + ECDomainParametersHelper.getSM2Algorithm());
				} else {
					return new SM2X509Certificate(holder.toASN1Structure());
				}
			}
		} catch (IOException e) {
			// The IOException is replaced without being attached as the cause.
			throw new CertificateException("failed to parse certificate");
		}

		// Reached only for non-EC keys, since every EC branch above returns or throws.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		X509Certificate x509Certificate = (X509Certificate) factory.generateCertificate(inputStream);

		// A failure to close the byte stream is only printed and does not affect the result.
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return x509Certificate;
	}

	//从PEM内容到X509Certificate
	public static X509Certificate fromPEM(String data) throws CertificateException {

		String sep = "-----";
		String header = "-----BEGIN CERTIFICATE-----";

		// Line breaks are removed so the Base64 body becomes one token between the markers.
		String clearData = data.trim().replace("\n", "").replace("\r", "");
		if (!clearData.contains(header)) {
			throw new IllegalArgumentException("invalid pem certificate");
		}

		// Example: "-----BEGIN CERTIFICATE-----MIIB...-----END CERTIFICATE-----" splits into "",
		// "BEGIN CERTIFICATE", "MIIB..." and "END CERTIFICATE", because split drops the trailing
		// empty string. Text after the footer or a second certificate changes the count and is
		// rejected with IllegalArgumentException.
		String[] values = clearData.split(sep);
		if (4 != values.length) {
			throw new IllegalArgumentException("invalid pem certificate");
		}

		return fromBase64(values[2]);
	}

}
