/* Stand-in for the host platform: the base of tree list plugins. */
package kd.bos.list.plugin;

import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;

public abstract class AbstractTreeListPlugin extends AbstractListPlugin {

    public ITreeListView getTreeListView() {
        return getView() instanceof ITreeListView ? (ITreeListView) getView() : null;
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent event) {
    }
}
