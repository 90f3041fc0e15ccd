/*
 * Tests the application parameter configuration form. The set-up gives user 1 rights on org 100
 * only, links account book 7 to it and makes 100 the context org. Each test therefore opens with
 * org 100 selected and the tsirm parameter page embedded in appparamflex. stored loads what was
 * saved, using the same cloud id, app id, view type and org that the form hands its page, which is
 * how saves are checked.
 */
package kd.tsc.tsrbd.formplugin.web.appconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.tsc.tsrbd.Host;

class TsrbdAppParamConfigPluginTest {

    /**
     * The cloud id sent to parameter pages as paramcloudid, which stored also uses to read saves
     * back.
     */
    private static final String CLOUD = "15DWQTD1X7EK";

    private FormView view;

    /** User 1 may act on org 100 (account book 7) only; the context org is 100. */
    @BeforeEach
    void open() {
        Host.reset(1L);
        Host.insert("bos_user", "{\"id\":1,\"name\":\"u\"}");
        Host.insert("bos_org", "{\"id\":100,\"name\":\"HQ\"}");
        Host.insert("bos_org", "{\"id\":200,\"name\":\"Branch\"}");
        Host.insert("bos_acctbook", "{\"id\":7,\"org\":100}");
        Host.insert("perm_userperm", "{\"user\":1,\"org\":100}");
        RequestContext.get().setOrgId(100L);
        view = Host.open("tsrbd_appparamconfig");
    }

    private FormShowParameter lastShown() {
        return view.getShownForms().get(view.getShownForms().size() - 1);
    }

    private static Map<String, Object> stored(String appId, long orgId) {
        AppParam appParam = new AppParam();
        appParam.setCloudId(CLOUD);
        appParam.setAppId(appId);
        appParam.setViewType("15");
        appParam.setOrgId(orgId);
        return SystemParamServiceHelper.loadAppParameter(appParam);
    }

    @Test
    void savesTheInternalRecruitmentParametersOfTheContextOrg() {
        assertEquals(100L, ((DynamicObject) view.getModel().getValue("org")).getLong("id"));
        TreeNode root = view.<TreeView>getControl("treeviewap").getNodes().get(0);
        assertEquals("root", root.getId());
        assertEquals(Arrays.asList("tsirm", "tsrsc"),
            root.getChildren().stream().map(TreeNode::getId).collect(Collectors.toList()));
        FormShowParameter shown = lastShown();
        assertEquals("tsirm_appparam", shown.getFormId());
        assertEquals("appparamflex", shown.getOpenStyle().getTargetKey());
        assertEquals(JSON.parseObject("{\"orgid\":100,\"acctbookid\":7,\"paramcloudid\":\"" + CLOUD
            + "\",\"paramappid\":\"tsirm\",\"viewtype\":\"15\"}"), shown.getCustomParams());
        // Visibility follows edit mode while enablement follows org permission, so for the
        // permitted org save starts hidden yet enabled and the page starts disabled.
        assertFalse(view.isVisible("save"));
        assertFalse(view.isEnable("appparamflex"));
        assertTrue(view.isEnable("save"));

        // modify swaps the two buttons and unlocks the embedded page.
        view.invokeOperation("modify");
        assertTrue(view.isVisible("save"));
        assertFalse(view.isVisible("modify"));
        assertTrue(view.isEnable("appparamflex"));

        // Values are set on the embedded page, and the parent's save reads them from there.
        FormView parameters = Host.child(view, "tsirm_appparam");
        parameters.getModel().setValue("laborreltypecls", "1");
        parameters.getModel().setValue("changerangefield", "2");
        // Saving stores the values under org 100 and returns the form to read mode.
        view.invokeOperation("save");
        assertEquals("1", stored("tsirm", 100L).get("laborreltypecls"));
        assertEquals("2", stored("tsirm", 100L).get("changerangefield"));
        assertFalse(view.isVisible("save"));
        assertTrue(view.isVisible("modify"));
        assertFalse(view.isEnable("appparamflex"));
    }

    @Test
    void saveWithoutEmployeeScopeIsRefused() {
        view.invokeOperation("modify");
        // laborreltypecls stays empty, so the save is refused with one error, nothing is stored
        // and the form stays in edit mode.
        Host.child(view, "tsirm_appparam").getModel().setValue("changerangefield", "2");
        view.invokeOperation("save");
        assertEquals(Collections.singletonList("员工适用范围不能为空，请填写后再保存。"), view.getErrors());
        assertTrue(stored("tsirm", 100L).isEmpty());
        assertTrue(view.isVisible("save"));
    }

    @Test
    void nodeClickAndOrgChangesOpenTheMatchingParameterForm() {
        // The clicked node decides which parameter form opens and what its paramappid is.
        view.clickTreeNode("treeviewap", "tsrsc");
        assertEquals("tsrbd_tsrscparam", lastShown().getFormId());
        assertEquals("tsrsc", lastShown().getCustomParams().get("paramappid"));

        // Clearing the org falls back to the context org 100.
        view.getModel().setValue("org", null);
        assertEquals(100L, ((DynamicObject) view.getModel().getValue("org")).getLong("id"));

        // Changing the org reopens the selected node's form for org 200, where user 1 has no
        // rights, so save is disabled.
        view.getModel().setValue("org", 200L);
        assertEquals("tsrbd_tsrscparam", lastShown().getFormId());
        // Compared against the int 200, so orgid must be an Integer, as in the JSON checked at
        // start-up.
        assertEquals(200, lastShown().getCustomParams().get("orgid"));
        assertFalse(view.isEnable("save"));
    }

    @Test
    void saveIsDisabledForAUserWithoutPermittedOrgs() {
        // User 2 has no perm_userperm rows, so the org still defaults to 100 but save is disabled.
        RequestContext.get().setCurrUserId(2L);
        view = Host.open("tsrbd_appparamconfig");
        assertEquals(100L, ((DynamicObject) view.getModel().getValue("org")).getLong("id"));
        assertFalse(view.isEnable("save"));
    }

    @Test
    void closeButtonHidesTheTips() {
        view.click("closebtn");
        assertFalse(view.isVisible("tipspanel"));
    }
}
