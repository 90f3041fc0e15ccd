/* Stand-in for the host platform: a tree node with its children. */
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Ignores parentId and text; addChild clamps the index to the list's bounds.
 */
public class TreeNode {

    private final String id;
    private final List<TreeNode> children = new ArrayList<>();

    public TreeNode(String parentId, String id, String text) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void addChild(int index, TreeNode child) {
        children.add(Math.min(Math.max(index, 0), children.size()), child);
    }
}
