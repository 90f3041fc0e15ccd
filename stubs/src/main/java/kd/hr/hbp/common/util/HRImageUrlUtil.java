/* Stand-in for the host platform: full URLs of stored images. */
package kd.hr.hbp.common.util;

import kd.bos.url.UrlService;

public final class HRImageUrlUtil {

    private HRImageUrlUtil() {
    }

    public static String getImageFullUrl(String path) {
        return path == null || path.isEmpty() ? "" : UrlService.getImageFullUrl(path);
    }
}
