/*
 * Shapes a tree-list selection dialog. preOpenForm sets the caption from the "fromF7" custom
 * parameter before the form opens. afterBindData sets "vi" to false on the tree button panel and
 * the two include-checkbox controls. When the caller passes an "id" custom parameter,
 * buildTreeListFilter limits the tree to tsrbd_recrustgtyp records whose "recrutyp" entries point
 * at that id.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public final class TreeListHideSearchPanelPlugin extends AbstractTreeListPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        Map<String, Object> customParams = args.getFormShowParameter().getCustomParams();
        // If "fromF7" is absent, the value is null and matches neither branch, so the default
        // caption stays.
        String fromF7 = (String) customParams.get("fromF7");
        if (HRStringUtils.equals(fromF7, "offerletter.letterstatus.name")) {
            args.getFormShowParameter().setCaption(
                ResManager.loadKDString("Offer Letter状态", "TreeListHideSearchPanelPlugin_0", "tsc-tsrbd-formplugin",
                    new Object[0]));
        } else if (HRStringUtils.equals(fromF7, "offerletter.replystatus.name")) {
            args.getFormShowParameter().setCaption(
                ResManager.loadKDString("候选人回复状态", "TreeListHideSearchPanelPlugin_1", "tsc-tsrbd-formplugin",
                    new Object[0]));
        }
    }

    @Override
    public void afterBindData(EventObject event) {
        // One property map is built and applied to all three controls, so each gets the same "vi"
        // = false setting.
        Map<String, Object> control = Maps.newHashMapWithExpectedSize(2);
        control.put("vi", Boolean.FALSE);
        this.getView().updateControlMetadata("flexpanel_treebtn", control);
        this.getView().updateControlMetadata("iscontainnow", control);
        this.getView().updateControlMetadata("iscontainlower", control);
    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent event) {
        FormShowParameter formShowParameter =
            getTreeListView().getTreeView().getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        if (customParams.containsKey("id")) {
            // The int id is widened to long when it is compared with getLong below, so matching
            // works for any id in int range.
            int id = (int) formShowParameter.getCustomParam("id");
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrbd_recrustgtyp");
            // An empty filter array loads every tsrbd_recrustgtyp record, and the matching is then
            // done in memory over each record's "recrutyp" entries.
            DynamicObject[] objects = serviceHelper.loadDynamicObjectArray(new QFilter[0]);
            List<Long> ids = new ArrayList<Long>(16);
            for (DynamicObject object : objects) {
                DynamicObjectCollection recrutyp = object.getDynamicObjectCollection("recrutyp");
                for (DynamicObject dynamicObject : recrutyp) {
                    if (dynamicObject.getDynamicObject("fbasedataid").getLong("id") == id) {
                        // A record with several entries that point at the id is added once per
                        // match, so ids can hold duplicates; the "in" filter below gives the same
                        // result either way.
                        ids.add(object.getLong("id"));
                    }
                }
            }
            ITreeListView treeView = getTreeListView();
            if (null != treeView) {
                TreeListModel treeModel = (TreeListModel)treeView.getTreeModel();

                List<QFilter> treeFilter = treeModel.getTreeFilter();
                // The condition is appended to the model's existing filter list, so earlier
                // conditions still apply and a node must meet all of them.
                treeFilter.add(new QFilter("id", "in", ids));

                treeModel.setTreeFilter(treeFilter);
                // The filter change only shows once the node named by the event is refreshed.
                treeModel.refreshNode(event.getNodeId());
            }
        }
    }

}
