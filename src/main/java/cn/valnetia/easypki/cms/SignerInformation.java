/*
 * Binds an existing signer record to its signed content so BC can verify it. The signer is wrapped
 * in a minimal SignedData, the content is attached through CMSSignedData, and the signer is then
 * read back out.
 */
package cn.valnetia.easypki.cms;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSSignedData;

/**
 * 绑定了签名原文的签名者信息
 */
public class SignerInformation extends org.bouncycastle.cms.SignerInformation {

    /**
     * Copies the state of the given signer through the BC copy constructor.
     */
    protected SignerInformation(org.bouncycastle.cms.SignerInformation baseInfo) {
        super(baseInfo);
    }

    /**
     * 由签名者信息和签名原文构建
     *
     * @param baseInfo 签名者信息
     * @param content  签名原文
     * @return
     * @throws CMSException
     */
    public static SignerInformation getInstance(org.bouncycastle.cms.SignerInformation baseInfo, CMSProcessable content)
            throws CMSException {
        // 仅含该签名者的 SignedData，签名者信息由 BC 与原文关联
        SignedData signedData = new SignedData(
                new DERSet(baseInfo.getDigestAlgorithmID()),
                new ContentInfo(baseInfo.getContentType(), null),
                null,
                null,
                new DERSet(baseInfo.toASN1Structure()));
        // CMSSignedData pairs the signer with the given content. Without this step, the signer
        // read back would have no content to check its digest against.
        CMSSignedData cmsSignedData = new CMSSignedData(content,
                new ContentInfo(CMSObjectIdentifiers.signedData, signedData));

        // The set built above holds exactly one signer, so the first element from the iterator is
        // that signer.
        return new SignerInformation(cmsSignedData.getSignerInfos().getSigners().iterator().next());
    }
}
