/* Stand-in for the host platform: which application parameters are meant (cloud, app, view, org). */
package kd.bos.entity.param;

public class AppParam {

    private String cloudId;
    private String appId;
    private String viewType;
    private long orgId;

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    @Override
    public String toString() {
        return cloudId + "/" + appId + "/" + viewType + "/" + orgId;
    }
}
