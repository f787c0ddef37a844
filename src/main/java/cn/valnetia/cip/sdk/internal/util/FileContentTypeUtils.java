/*
 * Maps a file extension to a MIME type string by case-insensitive comparison against a fixed set,
 * falling back to application/octet-stream.
 */
package cn.valnetia.cip.sdk.internal.util;

public class FileContentTypeUtils {

	/**
	 * 获取文件Mime类型（Multipurpose Internet Mail Extensions）
	 * 
	 * @param fileExtensionName
	 * @return
	 */
	public static String mimeType(String fileExtensionName) {
		// Empty input gets the generic binary type rather than failing.
		if (StringUtils.isEmpty(fileExtensionName)) {
			return "application/octet-stream";
		}

		// Expects the extension without a dot: "BMP" matches here, but ".bmp" falls through to the
		// default.
		if (fileExtensionName.equalsIgnoreCase("bmp")) {
			return "image/bmp";
		}

		if (fileExtensionName.equalsIgnoreCase("gif")) {
			return "image/gif";
		}

		if (fileExtensionName.equalsIgnoreCase("jpeg") || fileExtensionName.equalsIgnoreCase("jpg")) {
			return "image/jpeg";
		}

		if (fileExtensionName.equalsIgnoreCase("png")) {
			return "image/png";
		}

		if (fileExtensionName.equalsIgnoreCase("html")) {
			return "text/html";
		}

		if (fileExtensionName.equalsIgnoreCase("txt")) {
			return "text/plain";
		}

		if (fileExtensionName.equalsIgnoreCase("vsd")) {
			return "application/vnd.visio";
		}

		// The old and new Office extensions share one type per application.
		if (fileExtensionName.equalsIgnoreCase("pptx") || fileExtensionName.equalsIgnoreCase("ppt")) {
			return "application/vnd.ms-powerpoint";
		}

		if (fileExtensionName.equalsIgnoreCase("docx") || fileExtensionName.equalsIgnoreCase("doc")) {
			return "application/msword";
		}

		if (fileExtensionName.equalsIgnoreCase("xml")) {
			return "text/xml";
		}

		if (fileExtensionName.equalsIgnoreCase("pdf")) {
			return "application/pdf";
		}
		// Any extension not listed above, e.g. "zip", ends here.
		return "application/octet-stream";
	}
}
