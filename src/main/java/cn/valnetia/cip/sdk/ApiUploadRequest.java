package cn.valnetia.cip.sdk;

import java.util.List;
import java.util.Map;

/**
 * 描述：上传文件请求接口
 *
 * @param <T> 范型继承自ApiResponse
 */
public interface ApiUploadRequest<T extends ApiResponse> extends ApiRequest<T> {

    /**
     * 获取文件参数
     *
     * @return Map
     */
    Map<String, FileItem> getFileParams();

    /**
     * 获取文件List参数
     *
     * @return 请求文件参数
     */
    Map<String, List<FileItem>> getFileListParams();
}
