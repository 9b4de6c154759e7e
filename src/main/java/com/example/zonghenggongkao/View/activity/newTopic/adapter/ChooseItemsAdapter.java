/*
 * Shows one numbered cell per question as an answer card, in one of two modes fixed at
 * construction. In TYPE_CHOICE mode each cell is coloured by the question's status and opens
 * NewTopicActivity at that question's sort number. In TYPE_RESULT mode a cell is marked when
 * answered or when a per-position preference flag is set, and clicks go to an OnItemClickListener.
 * Both create and bind branch on the viewType field rather than the RecyclerView view type, so
 * every row uses one layout. setContext must come before a choice cell is clicked, and
 * setOnItemClickListener before a result cell is clicked.
 */
package com.example.zonghenggongkao.View.activity.newTopic.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zonghenggongkao.Bean.study.report.QuestionItem;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.newTopic.NewTopicActivity;

import java.util.List;

public class ChooseItemsAdapter extends RecyclerView.Adapter<ChooseItemsAdapter.ViewHolder> {

    /**
     * Values for the mode. Any other mode makes onCreateViewHolder return null.
     */
    public static final int TYPE_CHOICE = 1;
    public static final int TYPE_RESULT = 2;

    private int viewType = TYPE_RESULT;
    private List<QuestionItem> questions;
    /**
     * Set only through setContext and used only to start the activity from a choice cell.
     */
    private Context context;
    private int knowledgeId;
    private int readType;

    private OnItemClickListener listener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Keeps the caller's list itself, so the caller can change it and then notify the adapter.
     */
    public ChooseItemsAdapter(List<QuestionItem> questions, int type, int knowledgeId, int readType){
        this.viewType = type;
        this.questions = questions;
        Log.e("TAG","questionList"+ this.questions);
        this.knowledgeId = knowledgeId;
        this.readType = readType;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  final int position) {

        // Each of "none", "correct" and "incorrect" picks a background, and the text is always
        // white. Any other status keeps whatever background the reused cell last had.
        if(viewType == TYPE_CHOICE){
            ChoiceViewHolder viewHolder = (ChoiceViewHolder) holder;
            //设置答题卡文字颜色
            viewHolder.catView.setTextColor(Color.WHITE);
            if("none".equals(questions.get(position).getStatus())){
                viewHolder.catView.setBackgroundResource(R.drawable.choosed_bg_gay1);
            }
            //设置背景颜色，根据答题不同结果
            if("correct".equals(questions.get(position).getStatus())){
                viewHolder.catView.setBackgroundResource(R.drawable.choosed_bg1);
            }
            if("incorrect".equals(questions.get(position).getStatus())){
                viewHolder.catView.setBackgroundResource(R.drawable.choosed_bg_red1);
            }
            // sort is the question's own number, not the adapter position. It becomes both the
            // label and the root view's tag, which the click handler reads back.
            int sort = questions.get(position).getSort();
            viewHolder.catView.setText(sort+"");
            viewHolder.rootView.setTag(sort);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewTopicActivity.class);
                    intent.putExtra("knowledgeId",knowledgeId);
                    intent.putExtra("type","answer");
                    intent.putExtra("IsAnswer",true);
                    // The tag holds the boxed sort, so a cell labelled 7 opens the activity with
                    // parentPager 7. Extra keys are case-sensitive, so "IsAnswer" and "isAnswer"
                    // are two separate extras.
                    intent.putExtra("parentPager",(int)v.getTag());
                    Log.e("RootView",knowledgeId+ "-"+ v.getTag());
                    intent.putExtra("isAnswer",true);
                    context.startActivity(intent);
                }
            });
        }else if(viewType == TYPE_RESULT){
            ResultViewHolder viewHolder = (ResultViewHolder) holder;
            // Evaluated left to right as position + 1 and then made a string, so position 0 shows
            // "1".
            viewHolder.choiceView.setText(position+1+"");

            if("none".equals(questions.get(position).getStatus())){
                viewHolder.choiceView.setTextColor(Color.BLACK);
                viewHolder.choiceView.setBackgroundResource(R.drawable.choosed_bg_trans);
            }else{
                viewHolder.choiceView.setTextColor(Color.WHITE);
                viewHolder.choiceView.setBackgroundResource(R.drawable.choosed_yellow_bg);
            }

            SharedPreferences spf;
            // Each position has its own preferences file named by the position, with a boolean
            // under the same key: position 3 reads file "3", key "3". A true flag gives the
            // answered look even when the status is "none".
            spf = MyApplication.getInstance().getSharedPreferences(position + "", Context.MODE_PRIVATE);
            if (spf.getBoolean(position + "", false)) {
                viewHolder.choiceView.setTextColor(Color.WHITE);
                viewHolder.choiceView.setBackgroundResource(R.drawable.choosed_yellow_bg);
            }
            viewHolder.choiceView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it is current even if rows moved
                    // after binding.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Uses the mode field, not the viewType argument, because getItemViewType is not
        // overridden and every row shares one mode.
        if(this.viewType == TYPE_CHOICE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose, parent, false);
            return new ChoiceViewHolder(view);
        }else if(this.viewType == TYPE_RESULT){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_result, parent, false);
            return new ResultViewHolder(view);
        }
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        int size = 0;
        if(questions != null){
            size  = questions.size();
        }
        return  size;
    }

    private class ChoiceViewHolder extends ViewHolder {
        public View rootView;
        public TextView catView;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            catView = itemView.findViewById(R.id.tvCat);
        }
    }
    private class ResultViewHolder extends ViewHolder {
        private TextView choiceView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            choiceView = itemView.findViewById(R.id.tv_choice);
        }
    }

}
