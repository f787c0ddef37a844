package cn.valnetia.cip.sdk;

import cn.valnetia.cip.sdk.internal.util.FileContentTypeUtils;

/**
 * 描述：上传文件项
 *
 */
public class FileItem {

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 文件Mime类型，为空时按文件扩展名推断
     */
    private String mimeType;

    /**
     * 文件内容
     */
    private byte[] content;

    public FileItem(String fileName, byte[] content) {
        this(fileName, content, null);
    }

    public FileItem(String fileName, byte[] content, String mimeType) {
        this.fileName = fileName;
        this.content = content;
        this.mimeType = mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getContent() {
        return content;
    }

    public String getMimeType() {
        if (mimeType != null) {
            return mimeType;
        }
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return FileContentTypeUtils.mimeType(dot < 0 ? null : fileName.substring(dot + 1));
    }
}
