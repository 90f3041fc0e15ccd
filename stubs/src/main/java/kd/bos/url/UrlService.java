/* Stand-in for the host platform: the site's URLs; the system property domain.contextUrl sets the root. */
package kd.bos.url;

public final class UrlService {

    private UrlService() {
    }

    public static String getDomainContextUrl() {
        return System.getProperty("domain.contextUrl", "http://localhost:8080");
    }

    public static String getImageFullUrl(String path) {
        if (path.startsWith("http")) {
            return path;
        }
        return getDomainContextUrl() + "/attachment/downloadImage/" + (path.startsWith("/") ? path.substring(1) : path);
    }
}
