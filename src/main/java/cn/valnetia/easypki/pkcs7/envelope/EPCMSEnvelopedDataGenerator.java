/*
 * Generates enveloped data the usual BC way, then puts the GM/T enveloped-data type on the outer
 * ContentInfo.
 */
package cn.valnetia.easypki.pkcs7.envelope;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.operator.OutputEncryptor;

/**
 * 国密数字信封生成（GM/T 0010）：外层内容类型为国密数字信封类型
 */
public class EPCMSEnvelopedDataGenerator extends CMSEnvelopedDataGenerator {

    /** GM/T 0010 数字信封类型 */
    private static final ASN1ObjectIdentifier GMT_ENVELOPED_DATA_TYPE = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");

    @Override
    public CMSEnvelopedData generate(CMSTypedData content, OutputEncryptor contentEncryptor) throws CMSException {
        CMSEnvelopedData envelopedData = super.generate(content, contentEncryptor);

        // Only the outer content type changes. The recipient infos and encrypted content from
        // super.generate are reused as they are.
        return new CMSEnvelopedData(new ContentInfo(GMT_ENVELOPED_DATA_TYPE, envelopedData.toASN1Structure().getContent()));
    }
}
