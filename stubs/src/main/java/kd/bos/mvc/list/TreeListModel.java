/* Stand-in for the host platform: the tree of a tree list: its filters and the nodes they keep. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class TreeListModel {

    private final String treeEntity;
    private List<QFilter> treeFilter = new ArrayList<>();
    private List<DynamicObject> nodes = new ArrayList<>();

    public TreeListModel(String treeEntity) {
        this.treeEntity = treeEntity;
    }

    public List<QFilter> getTreeFilter() {
        return treeFilter;
    }

    public void setTreeFilter(List<QFilter> treeFilter) {
        this.treeFilter = treeFilter;
    }

    public void refreshNode(Object nodeId) {
        nodes = ORM.create().query(treeEntity, treeFilter.toArray(new QFilter[0]));
    }

    /** The tree's records as the last refresh left them. */
    public List<DynamicObject> getNodes() {
        return nodes;
    }
}
