package cn.valnetia.cip.sdk;

/**
 * 描述：上传文件项（只出现在ApiUploadRequest的签名中，本版本客户端不上传文件）
 *
 */
public class FileItem {
}
