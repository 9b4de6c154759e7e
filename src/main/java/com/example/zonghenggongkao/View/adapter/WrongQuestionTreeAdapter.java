/*
 * Renders a tree of wrong-question categories in a ListView, each row with an expand icon, a done
 * count and a checkbox, and tracks the ids of checked nodes in a sorted set. getNodeView, the row
 * hook of TreeListViewAdapter, styles nodes of levels 0 to 2 differently. It also attaches a click
 * listener that sets the node's checked flag, pushes it down to descendants and re-derives the
 * ancestors, mirroring each change into checkedIds before a redraw. Each bind also prunes ids from
 * checkedIds to match the bound node. getCheckedIds formats the set as a bracketed list, and
 * clearSelection empties it and unticks the nodes.
 */
package com.example.zonghenggongkao.View.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.adapter.MyTreeViewAdapter.Bean1.TreeListViewAdapter;
import com.example.zonghenggongkao.View.adapter.MyTreeViewAdapter.Bean1.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class WrongQuestionTreeAdapter<T> extends TreeListViewAdapter<T> {
    /**
     * Holds the text last built by getCheckedIds; clearSelection resets it to empty.
     */
    private String selectedIdsText = "";
    /**
     * Gives the anonymous click listener a direct handle on this adapter for redrawing.
     */
    private WrongQuestionTreeAdapter self = this;
    /**
     * A TreeSet keeps the ids ascending and free of duplicates, so adding an id that is already
     * there changes nothing.
     */
    private Set<Integer> checkedIds = new TreeSet<>();
    /**
     * Holds only the holder bound last.
     */
    private TreeViewHolder holder;
    public WrongQuestionTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getNodeView(final TreeNode node, int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row builds a holder; recycled rows fetch theirs from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.exportwrong_item, parent, false);
            holder = new TreeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TreeViewHolder) convertView.getTag();
        }

        holder.title.setText(node.getName());
        // Shows done/total when both counts are non-zero, otherwise the done count with the 题
        // suffix: done 3 of total 10 gives 3/10, while done 0 of 10 gives 0题 and done 5 of total 0
        // gives 5题.
        if (!(node.getDoneCount()==0||node.getTotalCount()==0)) {
            holder.count.setText(node.getDoneCount()+"/"+node.getTotalCount());
        } else {
            holder.count.setText(node.getDoneCount()+"题");
        }
        boolean isExpand = node.isExpand();
        // Each level sets background, padding and icon itself because a recycled row may last have
        // shown a node of another level. Level 0 gets a white row with 30 pixels of top padding,
        // while levels 1 and 2 get a colorBack row with none.
        if (node.getLevel()==0) {
            holder.itemLayout.setBackgroundResource(R.color.colorWhite);
            holder.listLayout.setPadding(0,30,0,0);
            if (!isExpand) {
                holder.detailIcon.setBackgroundResource(R.color.colorWhite);
                holder.icon.setImageResource(R.drawable.add_empty_list);
            } else {
                holder.detailIcon.setBackgroundResource(R.color.colorWhite);
                holder.icon.setImageResource(R.drawable.minus_empty_list);
            }
        }else if (node.getLevel()==1){
            holder.itemLayout.setBackgroundResource(R.color.colorBack);
            holder.detailIcon.setBackgroundResource(R.color.colorBack);
            holder.listLayout.setPadding(0,0,0,0);
            if (!isExpand) {
                holder.icon.setImageResource(R.drawable.add_full_list);
            } else {
                holder.icon.setImageResource(R.drawable.minus_full_list);
            }
            holder.detailIcon.setBackgroundResource(R.color.colorBack);
        }else if (node.getLevel()==2){
            holder.detailIcon.setBackgroundResource(R.color.colorBack);
            holder.itemLayout.setBackgroundResource(R.color.colorBack);
            holder.listLayout.setPadding(0,0,0,0);
            // Level 2 always shows minus_sub_empty_list, whatever its expanded flag.
            holder.icon.setImageResource(R.drawable.minus_sub_empty_list);
        }
        // bindItemLayout is given the row layout and position, so the whole row, not just the icon,
        // takes part in item handling.
        bindItemLayout(holder.itemLayout, position);

        // Checking a node checks its descendants; a parent becomes checked only when all its children are
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch sets the node's state from the box and pushes it down to every
                // descendant; a parent whose children all end checked is added too.
                Log.e("ExportWrong",node.getId()+"-"+node.isChecked()+"-"+((CheckBox)view).isChecked());
                // A level 0 click pushes the box's state to its children and grandchildren, two
                // levels down, adding or removing each id to match.
                if (node.getLevel()==0) {
                    node.setChecked(((CheckBox) view).isChecked());
                    if (node.isChecked()) {
                        checkedIds.add(node.getId());
                    } else {
                        checkedIds.remove((Integer) node.getId());
                    }
                    for (int j = 0; j < node.getChildren().size(); j++) {
                        node.getChildren().get(j).setChecked(((CheckBox) view).isChecked());
                        if (node.getChildren().get(j).isChecked()) {
                            checkedIds.add((node.getChildren().get(j).getId()));
                        } else {
                            checkedIds.remove((Integer) node.getChildren().get(j).getId());
                        }
                        for (int k = 0; k < node.getChildren().get(j).getChildren().size(); k++) {
                            node.getChildren().get(j).getChildren().get(k).setChecked(((CheckBox) view).isChecked());
                            if (node.getChildren().get(j).getChildren().get(k).isChecked()) {
                                checkedIds.add(node.getChildren().get(j).getChildren().get(k).getId());
                            } else {
                                checkedIds.remove((Integer) node.getChildren().get(j).getChildren().get(k).getId());
                            }
                        }
                    }
                }else if (node.getLevel()==1){
                    node.setChecked(((CheckBox) view).isChecked());
                    if (node.isChecked()) {
                        checkedIds.add(node.getId());
                    } else {
                        checkedIds.remove((Integer) node.getId());
                    }
                    for (int j = 0; j < node.getChildren().size(); j++) {
                        node.getChildren().get(j).setChecked(((CheckBox) view).isChecked());
                        if (node.getChildren().get(j).isChecked()) {
                            checkedIds.add((node.getChildren().get(j).getId()));
                        } else {
                            checkedIds.remove((Integer) node.getChildren().get(j).getId());
                        }
                    }
                    // Counts unchecked siblings; zero means every sibling is checked, so the
                    // parent becomes checked, otherwise unchecked.
                    int uncheckedSiblings = 0;
                    // This step needs a parent on every level 1 node. Example: siblings A checked
                    // and B unchecked give a count of 1, so the parent is unticked and its id
                    // removed.
                    for (int j = 0; j < node.getParent().getChildren().size(); j++) {
                        if (node.getParent().getChildren().get(j).isChecked()) {
                            uncheckedSiblings += 0;
                        } else {
                            uncheckedSiblings++;
                        }
                    }
                    if (uncheckedSiblings == 0) {
                        node.getParent().setChecked(true);
                        checkedIds.add(node.getParent().getId());
                    } else {
                        node.getParent().setChecked(false);
                        checkedIds.remove((Integer) node.getParent().getId());
                    }
                }else if (node.getLevel()==2){
                    node.setChecked(((CheckBox) view).isChecked());
                    if (node.isChecked()){
                        checkedIds.add(node.getId());
                    } else {
                        checkedIds.remove((Integer) node.getId());
                    }
                    // A level 2 node needs both a parent and a grandparent, since both are read
                    // and may be changed here.
                    int uncheckedSiblings = 0;
                    for (int j = 0; j < node.getParent().getChildren().size(); j++) {
                        if (node.getParent().getChildren().get(j).isChecked()) {
                            uncheckedSiblings += 0;
                        } else {
                            uncheckedSiblings++;
                        }
                    }
                    if (uncheckedSiblings == 0) {
                        node.getParent().setChecked(true);
                        checkedIds.add(node.getParent().getId());
                        // Only when the parent has just become checked are the grandparent's
                        // children counted, the same way, to decide the grandparent.
                        int uncheckedParentSiblings = 0;
                        for (int j = 0; j < node.getParent().getParent().getChildren().size(); j++) {
                            if (node.getParent().getParent().getChildren().get(j).isChecked()) {
                                uncheckedParentSiblings += 0;
                            } else {
                                uncheckedParentSiblings++;
                            }
                        }
                        if (uncheckedParentSiblings == 0) {
                            node.getParent().getParent().setChecked(true);
                            checkedIds.add(node.getParent().getParent().getId());
                        } else {
                            node.getParent().getParent().setChecked(false);
                            checkedIds.remove((Integer) node.getParent().getParent().getId());
                        }
                    } else {
                        // One unchecked sibling is enough to untick both ancestors, so they are
                        // cleared together without counting the grandparent's children.
                        node.getParent().setChecked(false);
                        node.getParent().getParent().setChecked(false);
                        checkedIds.remove((Integer) node.getParent().getId());
                        checkedIds.remove((Integer) node.getParent().getParent().getId());
                    }
                }
                // Redraws all rows so that ancestors and descendants changed above show their new
                // state.
                self.notifyDataSetChanged();
            }
        });
        // The cascade lives in an OnClickListener, which setChecked does not fire, so restoring a
        // recycled row's box here starts no cascade.
        holder.checkBox.setChecked(node.isChecked());
        // Right after the line above, the box mirrors the node, so this only tests whether the
        // node is checked. Every bind reconciles checkedIds for the bound node. A checked node
        // drops its parent's id when the parent is unchecked, and its grandparent's id when that
        // is unchecked too. An unchecked node drops its own id.
        if (node.isChecked()&&holder.checkBox.isChecked()){
            if (!(node.getParent()==null)){
                if (!node.getParent().isChecked()){
                    checkedIds.remove((Integer) node.getParentId());
                    if (!(node.getParent().getParent()==null)){
                        if (!node.getParent().getParent().isChecked()){
                            // getParentId on the parent gives the grandparent's id.
                            checkedIds.remove((Integer) node.getParent().getParentId());
                        }
                    }
                }
            }
        }else {
            checkedIds.remove((Integer) node.getId());
        }

        return convertView;
    }

    private final class TreeViewHolder {
        ImageView icon;
        TextView title;
        TextView count;
        RelativeLayout detailIcon;
        RelativeLayout titleLayout;
        LinearLayout listLayout;
        RelativeLayout itemLayout;
        private final CheckBox checkBox;
        private TreeNode node;
        public TreeViewHolder(View itemView) {
            icon = itemView.findViewById(R.id.rv_item_tree_icon);
            title = itemView.findViewById(R.id.title_name);
            count = itemView.findViewById(R.id.do_count);
            detailIcon = itemView.findViewById(R.id.rv_item_tree_detail_icon);
            titleLayout = itemView.findViewById(R.id.rv_item_tree_title);
            listLayout = itemView.findViewById(R.id.arl_tree_list);
            itemLayout = itemView.findViewById(R.id.left_list_item);
            checkBox = itemView.findViewById(R.id.item_checkbox);
            // The view's tag is set to a timestamp here, but getNodeView replaces it with the
            // holder right after construction.
            itemView.setTag(System.currentTimeMillis());
        }
    }
    /**
     * Copies checkedIds into a new TreeSet and formats it with Arrays.toString, so ids 12, 3 and 7
     * give "[3, 7, 12]" and an empty set gives "[]".
     */
    public String getCheckedIds(){
        Set<Integer> set = new TreeSet<Integer>();

        for (Integer id : checkedIds){
            set.add(id);
        }


        Integer[] sortedIds = set.toArray(new Integer[0]);

            int[] results = new int[sortedIds.length];
            for (int i = 0; i < results.length; i ++) {
                results[i] = sortedIds[i];
            }

        selectedIdsText = Arrays.toString(sortedIds);

        return selectedIdsText;
    }

    /**
     * Unticks every node, shown or not, so that the next bind shows no box ticked.
     */
    public void clearSelection(){
        checkedIds.clear();
        // getItem must return a TreeNode here; each listed node is unticked together with all its
        // descendants.
        for (int i = 0; i < getCount(); i++) uncheck((TreeNode) getItem(i));
        selectedIdsText = "";
        notifyDataSetChanged();
    }

    /**
     * Recurses through getChildren, which must not be null on any node; a node reached twice is
     * simply unticked twice.
     */
    private void uncheck(TreeNode node) {
        node.setChecked(false);
        for (TreeNode child : node.getChildren()) uncheck(child);
    }

}
