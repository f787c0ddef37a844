/*
 * Reads a PKCS#12 PFX holding SM2 keys and certificates, using Bouncy Castle's low-level PKCS#12
 * classes. loadKeyStore checks the MAC with the PIN, then walks the content infos: encrypted
 * contents are decrypted into safe bags whose certificates are collected, and plain data contents
 * are parsed by hand for shrouded key bags and certificate bags. Each certificate is recorded in a
 * list and in a map keyed by its public point. The public point of the decrypted private key is
 * computed from the private scalar, so getX509Certificate returns the certificate that matches the
 * key. Nothing is cleared between loads, so repeated loads accumulate certificates.
 */
package cn.valnetia.easypki.pkcs12;

import cn.valnetia.easypki.crypto.ECKeyGenerator;
import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;
import cn.valnetia.easypki.util.CertificateConverter;
import cn.valnetia.easypki.x509.SM2X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DLTaggedObject;
import org.bouncycastle.asn1.pkcs.CertBag;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.operator.bc.BcDefaultDigestProvider;
import org.bouncycastle.pkcs.PKCS12PfxPdu;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagFactory;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.pkcs.bc.BcPKCS12MacCalculatorBuilderProvider;
import org.bouncycastle.pkcs.bc.BcPKCS12PBEInputDecryptorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;

public class SM2KeyStore {
    /**
     * 证书对象列表
     */
    private List<X509Certificate> certificateList;
    /**
     * Holds the last non-null key returned by parsePrivateKey; stays null until a shrouded key bag
     * is decrypted.
     */
    private ECPrivateKey privateKey;
    /**
     * Public point of the most recently decrypted key, used as the lookup key into certificateMap.
     */
    private ECPoint ecPointQ;
    /**
     * Lookup relies on ECPoint equality; a later certificate with the same public point replaces
     * the earlier one in the map but not in the list.
     */
    private Map<ECPoint,X509Certificate> certificateMap = new HashMap<>();

    public SM2KeyStore(){
        certificateList = new ArrayList<>();
    }

    public void loadKeyStore(byte[] binary ,char[] pin) throws KeyStoreException {
        // Parsing happens before the try block, so malformed input is not converted into
        // KeyStoreException.
        Pfx pfx = Pfx.getInstance(binary);
        PKCS12PfxPdu pdu = new PKCS12PfxPdu(pfx);
        BcPKCS12MacCalculatorBuilderProvider macCalcProviderBuilder = new BcPKCS12MacCalculatorBuilderProvider(BcDefaultDigestProvider.INSTANCE);
        try{
            // A wrong PIN fails here, before any decryption, and reaches the caller as
            // KeyStoreException carrying "invalid password!".
            boolean validDigest = pdu.isMacValid(macCalcProviderBuilder, pin);
            if (!validDigest) {
                throw new Exception("invalid password!");
            }

            ContentInfo[] contentInfos = pdu.getContentInfos();
            BcPKCS12PBEInputDecryptorProviderBuilder idpBuilder = new BcPKCS12PBEInputDecryptorProviderBuilder();
            // One decryptor built from the PIN serves both certificate contents and shrouded keys,
            // so both must be encrypted under that same password.
            InputDecryptorProvider inputDecryptorProvider = idpBuilder.build(pin);

            // Encrypted contents hold certificate bags, plain data contents hold the key bags;
            // a data content without a shrouded key bag leaves privateKey as it is.
            for(ContentInfo contentInfo :contentInfos){
                ASN1ObjectIdentifier oid = contentInfo.getContentType();
                if(oid.equals(PKCSObjectIdentifiers.encryptedData)){
                    // 解密并解析ContentInfo
                    parseCertificate(contentInfo, inputDecryptorProvider);
                } else if(oid.equals(PKCSObjectIdentifiers.data)){
                    // 解密并解析Private Key
                    ECPrivateKey key = parsePrivateKey(contentInfo, inputDecryptorProvider);
                    if (key != null) {
                        this.privateKey = key;
                    }
                } else{
                    // Unknown content types are only reported and skipped; they do not abort the
                    // load.
                    System.out.println("unknown oid type: " + oid.getId());
                }
            }
        } catch (Exception e){
            // Every failure, including cast errors and unsupported bag types, becomes
            // KeyStoreException with only the cause's message.
            throw new KeyStoreException("fail to load key store, cause:" + e.getMessage());
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter the store's state.
     */
    public List<X509Certificate> getCertificateList() {
        return certificateList;
    }

    public ECPrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Returns null when no key has been loaded or when no loaded certificate has the key's public
     * point.
     */
    public X509Certificate getX509Certificate(){
        return certificateMap.get(ecPointQ);
    }

    private void parseCertificate(ContentInfo contentInfo, InputDecryptorProvider inputDecryptorProvider)
            throws PKCSException, IOException, CertificateException {
        X509Certificate x509Certificate = null;
        // The factory decrypts the encryptedData content with the PIN-based decryptor; bags other
        // than certificate bags are ignored.
        PKCS12SafeBagFactory factory = new PKCS12SafeBagFactory(contentInfo, inputDecryptorProvider);
        PKCS12SafeBag[] safeBags = factory.getSafeBags();
        for(PKCS12SafeBag sfb :safeBags){
            if(sfb.getType().equals(PKCSObjectIdentifiers.certBag)){
                X509CertificateHolder certificateHolder = (X509CertificateHolder) sfb.getBagValue();
                x509Certificate = CertificateConverter.fromBinary(certificateHolder.getEncoded());
                // The certificate must convert to SM2X509Certificate with an SM2BCPublicKey;
                // otherwise the cast fails and the load aborts.
                SM2X509Certificate sm2X509Certificate = (SM2X509Certificate)x509Certificate;
                certificateMap.put(((SM2BCPublicKey)sm2X509Certificate.getPublicKey()).getQ(), x509Certificate);
                certificateList.add(x509Certificate);
            }
        }
    }

    /**
     * Treats the data content's octets as a SEQUENCE of SafeBags whose first element is the bag
     * type OID. Shrouded key bags are decrypted, certificate bags are decoded inline, and plain
     * key bags or other types abort. The last decrypted key is returned, or null if there is none.
     */
    private ECPrivateKey parsePrivateKey(ContentInfo contentInfo,InputDecryptorProvider inputDecryptorProvider) throws PKCSException,
            IOException, InvalidKeyException, CertificateException {
        BCECPrivateKey privateKey = null;
        // The content must be an OCTET STRING; any other type fails this cast.
        ASN1OctetString octectString = (ASN1OctetString) contentInfo.getContent();
        ASN1Sequence sequence = ASN1Sequence.getInstance(octectString.getOctets());
        int size = sequence.size();
        for(int i = 0;i < size;i ++){
            ASN1Sequence seq = ASN1Sequence.getInstance(sequence.getObjectAt(i));
            ASN1ObjectIdentifier identifier = ASN1ObjectIdentifier.getInstance(
                    seq.getObjectAt(0));
            // BagType：keyBag
            if(identifier.equals(PKCSObjectIdentifiers.keyBag)){
                throw new PKCSException("暂不支持该SafeBag Type：" + identifier.getId());
            }
            // BagType：pkcs8ShroudedKeyBag
            else if(identifier.equals(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag)){
                SafeBag sb = SafeBag.getInstance(seq);
                // 0.获取EncryptedPrivateKeyInfo
                EncryptedPrivateKeyInfo encInfo = EncryptedPrivateKeyInfo.getInstance(sb.getBagValue());
                // 1.获取PKCS8EncryptedPrivateKeyInfo对象
                PKCS8EncryptedPrivateKeyInfo pkcs8EncryptedPrivateKeyInfo = new PKCS8EncryptedPrivateKeyInfo(encInfo);
                // 2.解密PKCS8EncryptedPrivateKeyInfo对象，得到PrivateKeyInfo
                PrivateKeyInfo privateKeyInfo = pkcs8EncryptedPrivateKeyInfo.decryptPrivateKeyInfo(inputDecryptorProvider);
                // 3.生成PrivateKey

                // 使用独立的Generator生成私钥
                privateKey = ECKeyGenerator.generate(
                        ASN1Sequence.getInstance(privateKeyInfo.getEncoded()));
                // Multiplies the helper's base point by the private scalar d to get the public
                // point Q; each later shrouded key overwrites it.
                ecPointQ = ECDomainParametersHelper.getECPointG().multiply(privateKey.getD());
            }
            // BagType：certBag
            else if(identifier.equals(PKCSObjectIdentifiers.certBag)){
                String b64Certificate = null;
                CertBag certBag = CertBag.getInstance(seq);
                // The certificate value is a SEQUENCE of a certificate-type OID followed by a
                // tagged value.
                ASN1Sequence cvSeq = ASN1Sequence.getInstance(certBag.getCertValue());
                ASN1ObjectIdentifier certType = ASN1ObjectIdentifier.getInstance(
                        cvSeq.getObjectAt(0));

                // 证书类型：X509-Cert
                if(certType.equals(PKCSObjectIdentifiers.x509Certificate)){
                    DLTaggedObject taggedObject =(DLTaggedObject) DLTaggedObject
                            .getInstance(cvSeq.getObjectAt(1));
                    DEROctetString cvString = (DEROctetString) DEROctetString.getInstance(taggedObject.getObject());
                    // The X.509 DER bytes are Base64-encoded here only so that both certificate
                    // types reach the shared decode step below as text.
                    b64Certificate = Base64.toBase64String(cvString.getOctets());
                }
                // 证书类型：SDSI-cert
                else if(certType.equals(PKCSObjectIdentifiers.sdsiCertificate)){
                    DLTaggedObject taggedObject =(DLTaggedObject) DLTaggedObject
                            .getInstance(cvSeq.getObjectAt(1));
                    DERIA5String cvString = DERIA5String.getInstance(taggedObject.getObject());
                    // For the SDSI type, the IA5String itself is taken as Base64 text.
                    b64Certificate = cvString.getString();
                }
                // 其他类型
                else{
                    throw new PKCSException("解析证书失败，未知的证书OID：" + certType);
                }
                X509Certificate x509Certificate = CertificateConverter.fromBinary(Base64.decode(b64Certificate));
                // The same bytes are decoded a second time only to read the public point; the map
                // and the list store the first instance.
                SM2X509Certificate sm2X509Certificate = (SM2X509Certificate)CertificateConverter.fromBinary(Base64.decode(b64Certificate));
                certificateMap.put(((SM2BCPublicKey)sm2X509Certificate.getPublicKey()).getQ(), x509Certificate);
                certificateList.add(x509Certificate);
            }
            // 不支持的Bag类型
            else{
                // Any unrecognised bag type aborts the whole load.
                throw new PKCSException("暂不支持该SafeBag Type：" + identifier.getId());
            }
        }
        // A null result, when no shrouded key bag is present, leaves loadKeyStore's earlier key in
        // place.
        return privateKey;
    }

}
