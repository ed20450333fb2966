package net.norbenix.view.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import net.norbenix.util.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表Adapter: turns a flat list of BaseModel (linked by "id"/"parentid") into a tree shown in
 * a ListView. Nodes above defaultExpandLevel start expanded; tapping a row with children opens or
 * closes it. Rows are indented by level; subclasses draw them in getConvertView.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    private final List<TreeNode> allNodes = new ArrayList<TreeNode>();
    private final List<TreeNode> visibleNodes = new ArrayList<TreeNode>();
    private final int indent;

    /**
     * @throws IllegalArgumentException when an item is not a BaseModel
     */
    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mInflater = LayoutInflater.from(context);
        indent = (int) (20 * context.getResources().getDisplayMetrics().density);
        buildTree(datas, defaultExpandLevel);
        refreshVisible();
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TreeNode node = visibleNodes.get(position);
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    refreshVisible();
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void buildTree(List<T> datas, int defaultExpandLevel) {
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        Map<String, TreeNode> byId = new HashMap<String, TreeNode>();
        if (datas != null) {
            for (T item : datas) {
                if (!(item instanceof BaseModel)) {
                    throw new IllegalArgumentException("tree data must be BaseModel: " + item);
                }
                TreeNode node = new TreeNode((BaseModel) item);
                nodes.add(node);
                if (node.getId() != null) {
                    byId.put(node.getId(), node);
                }
            }
        }
        List<TreeNode> roots = new ArrayList<TreeNode>();
        for (TreeNode node : nodes) {
            TreeNode parent = node.getPId() == null ? null : byId.get(node.getPId());
            if (parent == null || parent == node || isAncestor(node, parent)) {
                roots.add(node);
            } else {
                node.setParent(parent);
            }
        }
        for (TreeNode root : roots) {
            addInOrder(root, 0, defaultExpandLevel);
        }
    }

    /**
     * True when node is already above candidate, which would make a cycle.
     */
    private static boolean isAncestor(TreeNode node, TreeNode candidate) {
        for (TreeNode p = candidate; p != null; p = p.getParent()) {
            if (p == node) {
                return true;
            }
        }
        return false;
    }

    private void addInOrder(TreeNode node, int level, int defaultExpandLevel) {
        node.setLevel(level);
        node.setExpand(level < defaultExpandLevel);
        allNodes.add(node);
        for (TreeNode child : node.getChildren()) {
            addInOrder(child, level + 1, defaultExpandLevel);
        }
    }

    private void refreshVisible() {
        visibleNodes.clear();
        for (TreeNode node : allNodes) {
            if (node.isVisible()) {
                visibleNodes.add(node);
            }
        }
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNode node = visibleNodes.get(position);
        View view = getConvertView(node, position, convertView, parent);
        view.setPadding(node.getLevel() * indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }

    public abstract View getConvertView(TreeNode node, int position, View convertView, ViewGroup parent);
}
