/*
 * Builds tree nodes by copying, via reflection, the fields of any bean into same-named fields
 * here, then wires parents and children with link, after which isShown and getLevel walk up the
 * parent chain. A node only gets a parent when link is called with it, so until then every node is
 * a root at level 0 and is shown.
 */
package com.example.zonghenggongkao.View.adapter.MyTreeViewAdapter.Bean1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A node of a TreeListViewAdapter's tree; its fields are filled from the bean fields of the same names. */
public class TreeNode {
    /**
     * Matched against other nodes' parentId in link.
     */
    private int id;
    private int parentId;
    private String name;
    private int count;
    private int correctCount;
    private String correctRate;
    private TreeNode parentNode;
    /**
     * Filled only by link; the list is final but its contents change.
     */
    private final List<TreeNode> childNodes = new ArrayList<>();
    private boolean expand;
    private int doneCount;
    private int totalCount;
    private boolean checked;

    /**
     * Only fields declared on the bean's own class are read, not inherited ones, and bean fields
     * with no same-named field here are skipped. A matching name whose value cannot be assigned to
     * this field's type makes set throw IllegalArgumentException.
     */
    static TreeNode of(Object bean) throws IllegalAccessException {
        TreeNode node = new TreeNode();
        for (Field field : bean.getClass().getDeclaredFields()) {
            try {
                Field own = TreeNode.class.getDeclaredField(field.getName());
                field.setAccessible(true);
                own.set(node, field.get(bean));
            } catch (NoSuchFieldException e) {
                // a bean field the tree does not show
            }
        }
        return node;
    }

    /** Makes this node the child of parent when the ids say so. */
    void link(TreeNode parent) {
        // A node whose parentId equals its own id is not made its own child. Each call that
        // matches appends again, so linking the same pair twice lists the child twice.
        if (parent != this && parent.id == parentId) {
            parentNode = parent;
            parent.childNodes.add(this);
        }
    }

    /** True when every ancestor is expanded. */
    boolean isShown() {
        // Recurses to the root, which is always shown; for a grandchild both the parent and the
        // grandparent must be expanded.
        return parentNode == null || parentNode.expand && parentNode.isShown();
    }

    void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public TreeNode getParent() {
        return parentNode;
    }

    public List<TreeNode> getChildren() {
        return childNodes;
    }

    public boolean isExpand() {
        return expand;
    }

    public int getLevel() {
        // Counts the parents up to the root: a root is 0, and a child of a root is 1.
        return parentNode == null ? 0 : parentNode.getLevel() + 1;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
