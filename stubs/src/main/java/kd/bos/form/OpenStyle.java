/* Stand-in for the host platform: how and where a form is shown. */
package kd.bos.form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Defaults to MainNewTabPage with no target key and an empty, changeable parameter map.
 */
public class OpenStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private ShowType showType = ShowType.MainNewTabPage;
    private String targetKey;
    private Map<String, String> custParam = new HashMap<>();

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public Map<String, String> getCustParam() {
        return custParam;
    }

    public void setCustParam(Map<String, String> custParam) {
        this.custParam = custParam;
    }
}
