/*
 * Narrows the recruitment process tree and list. Each tree build adds an id filter with a fixed
 * value to the tree model's filters and refreshes the node being built. The list keeps only rows
 * whose group name equals the localized text under RecruitmentProcessTreeListPlugin_0.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public final class RecruitmentProcessTreeListPlugin extends AbstractTreeListPlugin {
	public void buildTreeListFilter(BuildTreeListFilterEvent event) {
		ITreeListView treeView = this.getTreeListView();
		if (null != treeView) {
			TreeListModel treeModel = (TreeListModel) treeView.getTreeModel();
			// The filter is appended to the model's existing filter list and the list is written
			// back, so earlier tree filters still apply.
			List<QFilter> treeFilter = treeModel.getTreeFilter();
			treeFilter.add(new QFilter("id", QCP.equals,1030L));
			treeModel.setTreeFilter(treeFilter);
			treeModel.refreshNode(event.getNodeId());
		}

	}
	
	public void setFilter(SetFilterEvent event) {
		event.addCustomQFilter(new QFilter("group.name", QCP.equals, ResManager.loadKDString("内部招聘", "RecruitmentProcessTreeListPlugin_0", "tsc-tsrbd-formplugin", new Object[0])));
	}
}
