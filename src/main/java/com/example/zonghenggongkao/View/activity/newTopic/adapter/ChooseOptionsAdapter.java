/*
 * Lists a question's answer options, each row showing an option key and its formatted text. The
 * key is marked when chosen and, if showAnswer is on, when it is a right option. Theme and text
 * size come from the "isDark" and "TiKuFragment" preferences, read through SpUtils on every bind.
 * Clicks on the key or on the checked layout both reach the one OptionClickListener, with the
 * option's index taken from the view tag. setDarkMode and setTextSize touch only the last created
 * holder, then rebind every row.
 */
package com.example.zonghenggongkao.View.activity.newTopic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zonghenggongkao.Bean.question.QuestionOption;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.View.activity.newTopic.ContentFormatter;

import java.util.List;

public class ChooseOptionsAdapter extends RecyclerView.Adapter<ChooseOptionsAdapter.ViewHolder> implements View.OnClickListener{

    private Context context;
    private OptionClickListener listener;
    private List<QuestionOption> options;
    /**
     * The holder made by the latest onCreateViewHolder call. The theme and size setters reach rows
     * only through it and the rebind that follows.
     */
    private ViewHolder currentHolder;
    private View currentView;
    /**
     * Used only as the loop counter in setTextSize.
     */
    private int currentIndex;
    private String type;
    private boolean showAnswer;


    /**
     * showAnswer turns on highlighting of the correct options. type "multiple" selects the
     * multi-choice drawables; any other value uses the single-choice ones.
     */
    public ChooseOptionsAdapter(OptionClickListener listener, List<QuestionOption> questionOptions, final String type, Context context,boolean showAnswer) {
        this.showAnswer = showAnswer;
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.options = questionOptions;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {

        // Read on each bind so a reused row follows the stored theme. The casts expect a Boolean
        // here and an Integer below, with 16 as the default size.
        if((Boolean) SpUtils.get(context,"isDark",false)){
            holder.itemLayout.setBackgroundResource(R.color.colorDark);
        }else {
            holder.itemLayout.setBackgroundResource(R.color.colorWhite);
        }

        int textSize = (Integer) SpUtils.get(context,"TiKuFragment",16);
        holder.nameView.setTextSize(textSize);
        holder.describeView.setTextSize(textSize);

        holder.nameView.setText(options.get(position).getKey());
        // The value must be wrapped as "<p>…</p>". The last four characters and then the first
        // three are cut, so "<p>Paris</p>" becomes "Paris" before formatting. A value under seven
        // characters makes substring throw StringIndexOutOfBoundsException.
        String value = options.get(position).getValue();
        // 去掉首尾的<p>标签
        value =value.substring(0,value.length()-4);
        holder.describeView.setText(ContentFormatter.getInstance().format(value.substring(3)));

        // The "multiple" type uses the drawables ending in 1. getChoose is unboxed here, so each
        // option needs a non-null choice flag.
        if ("multiple".equals(type)) {
            if (!options.get(position).getChoose()) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextChecked));
                holder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans1); //透明背景
            } else {
                holder.nameView.setBackgroundResource(R.drawable.choosed_yellow_bg1); //黄色背景
                holder.nameView.setTextColor(context.getResources().getColor(R.color.colorWhite));

            }
        } else {
            if (!options.get(position).getChoose()) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextChecked));
                holder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans); //透明背景
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                holder.nameView.setBackgroundResource(R.drawable.choosed_yellow_bg); //黄色背景

            }
        }


        // Tags are reset on every bind because a holder moves between positions. onClick passes
        // the tag on as the option index.
        holder.nameView.setTag(position);
        holder.nameView.setOnClickListener(this);

        holder.checkedLayout.setTag(position);
        holder.checkedLayout.setOnClickListener(this);

        // Comes after the choice styling, so a right option's background replaces the chosen or
        // plain one while the text colour from the choice step stays. getRight must be non-null.
        if(showAnswer){
            if("multiple".equals(type)){
                if (options.get(position).getRight()) {
                    holder.nameView.setBackgroundResource(R.drawable.choosed_green_bg1);
                }
            }else {
                if (options.get(position).getRight()) {
                    holder.nameView.setBackgroundResource(R.drawable.choosed_bg);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder replaces the previous one in currentHolder and currentView.
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment, parent, false);
        currentHolder = new ViewHolder(currentView);

        int textSize = (Integer) SpUtils.get(context,"TiKuFragment",16);
        currentHolder.describeView.setTextSize(textSize);

        return currentHolder;
    }

    /**
     * Before any holder exists there is nothing to recolour. The rebind that follows re-applies the
     * preference-based background to every row.
     */
    public void setDarkMode(boolean isDarkMode){
        if (currentHolder == null) return;
        if (isDarkMode) {
            currentHolder.itemLayout.setBackgroundResource(R.color.colorDark);
        }else {
            currentHolder.itemLayout.setBackgroundResource(R.color.colorWhite);
        }
        notifyDataSetChanged();
    }

    public void setTextSize(int size){
        // Every pass sets the same size on the same holder. The rebind then reapplies the stored
        // "TiKuFragment" size to each row, so rows keep the argument only when it matches the
        // stored value.
        for (currentIndex = 0; currentIndex < options.size(); currentIndex++) {
            if(currentHolder != null){
                currentHolder.nameView.setTextSize(size);
                currentHolder.describeView.setTextSize(size);
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // options must not be null, and the constructor keeps the list it is given.
        return options.size();
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks do nothing. The tag is the Integer set during bind.
        if(listener != null){
            listener.onItemClick(view, (Integer) view.getTag());
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView, describeView;
        public RelativeLayout checkedLayout;

        private final RelativeLayout itemLayout;
        public ViewHolder(View itemView){
            super(itemView);
            describeView = itemView.findViewById(R.id.tv_checked_describe);
            nameView = itemView.findViewById(R.id.tv_checked_name);
            checkedLayout = itemView.findViewById(R.id.lv_checked);

            itemLayout =  itemView.findViewById(R.id.rela_item);
        }


    }
}
