package net.norbenix.view.treeview;

import net.norbenix.util.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点 built from one BaseModel: "id", "parentid" and "name" give its place and label.
 */
public class TreeNode {
    private final String id;
    private final String pId;
    private final String name;
    private final BaseModel data;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<TreeNode>();
    private int level;
    private boolean expand;

    TreeNode(BaseModel data) {
        this.data = data;
        this.id = data.getStr("id");
        this.pId = data.getStr("parentid");
        this.name = data.getStr("name");
    }

    public String getName() {
        return name;
    }

    public BaseModel getData() {
        return data;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isExpand() {
        return expand;
    }

    String getId() {
        return id;
    }

    String getPId() {
        return pId;
    }

    TreeNode getParent() {
        return parent;
    }

    void setParent(TreeNode parent) {
        this.parent = parent;
        parent.children.add(this);
    }

    List<TreeNode> getChildren() {
        return children;
    }

    boolean isLeaf() {
        return children.isEmpty();
    }

    int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * True when every ancestor is expanded.
     */
    boolean isVisible() {
        for (TreeNode p = parent; p != null; p = p.parent) {
            if (!p.expand) {
                return false;
            }
        }
        return true;
    }
}
