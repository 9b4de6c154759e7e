package com.example.zonghenggongkao.View.adapter.MyTreeViewAdapter.Bean1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree made from a flat bean list (id and parentId link the nodes) in a ListView: a node's
 * rows show while all its ancestors are expanded, levels below defaultExpandLevel start expanded.
 * Subclasses draw a row in getNodeView and hand its layout to bindItemLayout.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    /** All nodes in tree order, and the shown ones. */
    private final List<TreeNode> nodes = new ArrayList<>(), shown = new ArrayList<>();

    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        this.context = context;
        inflater = LayoutInflater.from(context);
        List<TreeNode> all = new ArrayList<>();
        for (T bean : datas) all.add(TreeNode.of(bean));
        for (TreeNode node : all) for (TreeNode parent : all) if (node.getParent() == null) node.link(parent);
        for (TreeNode node : all) if (node.getParent() == null) add(node, defaultExpandLevel);
        show();
    }

    private void add(TreeNode node, int expandLevel) {
        node.setExpand(node.getLevel() < expandLevel);
        nodes.add(node);
        for (TreeNode child : node.getChildren()) add(child, expandLevel);
    }

    private void show() {
        shown.clear();
        for (TreeNode node : nodes) if (node.isShown()) shown.add(node);
        notifyDataSetChanged();
    }

    /** A tap on the row expands or collapses its node. */
    protected void bindItemLayout(RelativeLayout layout, final int position) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreeNode node = shown.get(position);
                node.setExpand(!node.isExpand());
                show();
            }
        });
    }

    public abstract View getNodeView(TreeNode node, int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getNodeView(shown.get(position), position, convertView, parent);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
