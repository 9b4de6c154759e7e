/*
 * Builds each visible row of a tree list of answer statistics, showing a node's name, question
 * count, correct count and correct rate. The base TreeListViewAdapter supplies the nodes, the
 * inflater and the context, and calls getNodeView once per visible node. Row views are reused
 * through a ParentViewHolder stored in the view's tag. Each row is styled by its node's level and
 * expand state before its layout goes to the inherited bindItemLayout.
 */
package com.example.zonghenggongkao.View.activity.newTopic.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.adapter.MyTreeViewAdapter.Bean1.TreeListViewAdapter;
import com.example.zonghenggongkao.View.adapter.MyTreeViewAdapter.Bean1.TreeNode;

import java.util.List;

public class AnswerSituationAdapter<T> extends TreeListViewAdapter<T> {


    /**
     * Adds no state of its own; the list view, the data and the initial expand depth all go to the
     * base constructor.
     */
    public AnswerSituationAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);

    }


    /**
     * 获取显示的Node对应的View
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getNodeView(final TreeNode node, int position, View convertView, ViewGroup parent) {
        ParentViewHolder parentViewHolder = null;
        // No row to reuse, so inflate against the parent without attaching, since the list
        // attaches the returned view. The holder is kept in the tag so later calls skip the
        // findViewById lookups.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.answer_situation_parent_item, parent, false);
            parentViewHolder = new ParentViewHolder(convertView);
            convertView.setTag(parentViewHolder);
        }else {
            // A reused row carries its holder in the tag, because every row this adapter returns
            // was created in the branch above.
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }
        
        parentViewHolder.nameView.setText(node.getName());
        // For a node with 20 questions and 15 right, these read "共20题，" and "答对15题，".
        parentViewHolder.countView.setText("共"+node.getCount()+"题，");
        parentViewHolder.correctCountView.setText("答对"+node.getCorrectCount()+"题，");
        // correctRate is a decimal fraction string, shown as a percentage rounded to one decimal.
        // For example, "0.75" shows as "正确率75.0%" and "0.29" as "正确率29.0%". A non-numeric
        // value throws NumberFormatException.
        parentViewHolder.correctRateView.setText("正确率"+(Math.round(Double.parseDouble(node.getCorrectRate())*1000)/10.0)+"%");
        boolean expanded = node.isExpand();
        // Levels 0 and 1 are group rows with an expand icon, level 0 in bold, and level 2 rows
        // have no icon. Each branch sets every style it uses because the view may be reused from a
        // row of another level. A level above 2 matches no branch.
        if(node.getLevel() == 0){ //设置加粗字体
            parentViewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            parentViewHolder.nameView.setTextColor(Color.BLACK);
            // Down icon when the node is expanded, up icon when it is collapsed.
            if(expanded){
                parentViewHolder.iconView.setBackgroundResource(R.drawable.icon_circle_yellow_down);
            }else{
                parentViewHolder.iconView.setBackgroundResource(R.drawable.icon_circle_yellow_up);
            }
        }else if(node.getLevel() == 1){
            // Reset to normal weight because a reused view may still be bold from a level-0 row.
            parentViewHolder.nameView.setTextColor(Color.BLACK);
            parentViewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if(expanded){
                parentViewHolder.iconView.setBackgroundResource(R.drawable.icon_circle_yellow_down);
            }else{
                parentViewHolder.iconView.setBackgroundResource(R.drawable.icon_circle_yellow_up);
            }
        }else if (node.getLevel() == 2){
            // Resource 0 removes the background, so a reused group row's icon does not show.
            parentViewHolder.iconView.setBackgroundResource(0);
            parentViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.colorText));
            parentViewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        bindItemLayout(parentViewHolder.itemLayout, position);
        
        //直接返回ViewHolder查询的View
        return convertView;
    }

    /**
     * Caches the row's views so binding does no view lookups.
     */
    private final class ParentViewHolder{
        private final RelativeLayout itemLayout;
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView countView;
        private final TextView correctCountView;
        private final TextView correctRateView;

        private TreeNode node;

        public ParentViewHolder(View itemView) {
            itemLayout = itemView.findViewById(R.id.rela_item);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView= itemView.findViewById(R.id.tv_name);
            countView= itemView.findViewById(R.id.tv_count);
            correctCountView= itemView.findViewById(R.id.tv_correct_count);
            correctRateView= itemView.findViewById(R.id.tv_correct_rate);
            // This tag is replaced by the holder right after construction, and the getTag cast on
            // reuse depends on that.
            itemView.setTag(System.currentTimeMillis());
        }
    }
}
