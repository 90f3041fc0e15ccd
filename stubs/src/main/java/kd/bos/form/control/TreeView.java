/* Stand-in for the host platform: a tree; keeps its nodes, focus and click listeners. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

public class TreeView extends Control {

    private final List<TreeNode> nodes = new ArrayList<>();
    private final List<TreeNodeClickListener> listeners = new ArrayList<>();
    private final TreeState treeState = new TreeState();

    public void setMulti(boolean multi) {
        // The client's selection mode; there is no client here.
    }

    public void setRootVisible(boolean rootVisible) {
        // Drawn on the client; there is no client here.
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    public void focusNode(TreeNode node) {
        treeState.focusNode.put("id", node.getId());
    }

    public TreeState getTreeState() {
        return treeState;
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        listeners.add(listener);
    }

    public void fireNodeClick(String nodeId) {
        treeState.focusNode.put("id", nodeId);
        for (TreeNodeClickListener listener : new ArrayList<>(listeners)) {
            listener.treeNodeClick(new TreeNodeEvent(this, nodeId));
        }
    }

    /** The client's state of the tree. */
    public static class TreeState {

        private final Map<String, Object> focusNode = new HashMap<>();

        public Map<String, Object> getFocusNode() {
            return focusNode;
        }
    }
}
