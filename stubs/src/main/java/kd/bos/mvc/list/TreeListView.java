/* Stand-in for the host platform: a list with a tree of another entity beside it. */
package kd.bos.mvc.list;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.metadata.FormMetadata;
import kd.bos.mvc.form.FormView;

public class TreeListView extends ListView implements ITreeListView {

    private final TreeListModel treeModel;
    private final TreeView treeView = new TreeView();

    public TreeListView(FormShowParameter parameter, FormView parentView) {
        super(parameter, parentView);
        treeModel = new TreeListModel(FormMetadata.get(getBillFormId()).getTreeEntity());
        treeView.setKey("treeview");
        treeView.setView(this);
    }

    @Override
    protected void afterBind() {
        BuildTreeListFilterEvent event = new BuildTreeListFilterEvent(this, "root");
        fireListPlugins(plugin -> {
            if (plugin instanceof AbstractTreeListPlugin) {
                ((AbstractTreeListPlugin) plugin).buildTreeListFilter(event);
            }
        });
    }

    @Override
    public TreeListModel getTreeModel() {
        return treeModel;
    }

    @Override
    public TreeView getTreeView() {
        return treeView;
    }
}
