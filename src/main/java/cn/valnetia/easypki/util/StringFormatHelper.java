/*
 * Wraps DER certificate bytes in PEM CERTIFICATE armour. The certificate overload Base64-encodes
 * the certificate's DER and passes it to the string overload, which decodes it again for
 * PemWriter. Any IOException from that path is rethrown as a CertificateEncodingException.
 */
package cn.valnetia.easypki.util;

import java.io.IOException;
import java.io.StringWriter;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

/**
 * PEM 格式转换
 */
public class StringFormatHelper {

	/** 证书 */
	private static final int TYPE_CERTIFICATE = 1;

	/**
	 * Base64 数据转为 PEM 格式
	 * @param b64 Base64 编码的数据
	 * @param type 数据类型，1：证书
	 * @return
	 * @throws IOException
	 */
	public static String toPEMString(String b64, int type) throws IOException {
		// Only type 1 (certificate) is accepted; any other value throws before the Base64 text is
		// decoded.
		if (type != TYPE_CERTIFICATE) {
			throw new IOException("unsupported pem type: " + type);
		}

		StringWriter stringWriter = new StringWriter();
		PemWriter pemWriter = new PemWriter(stringWriter);
		pemWriter.writeObject(new PemObject("CERTIFICATE", Base64.decode(b64)));
		// Closing flushes the PemWriter, so the END line has reached the StringWriter before its
		// text is read.
		pemWriter.close();
		return stringWriter.toString();
	}

	/**
	 * 证书转为 PEM 格式
	 * @param x509Certificate
	 * @return
	 * @throws CertificateEncodingException
	 */
	public static String toPEMString(X509Certificate x509Certificate) throws CertificateEncodingException {
		try {
			return toPEMString(Base64.toBase64String(x509Certificate.getEncoded()), TYPE_CERTIFICATE);
		} catch (IOException e) {
			throw new CertificateEncodingException(e.getMessage(), e);
		}
	}

}
