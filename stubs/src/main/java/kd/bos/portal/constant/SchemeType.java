/* Stand-in for the host platform: kinds of portal schemes ("1" is the business default). */
package kd.bos.portal.constant;

public enum SchemeType {
    UserScheme("2");

    private final String value;

    SchemeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
