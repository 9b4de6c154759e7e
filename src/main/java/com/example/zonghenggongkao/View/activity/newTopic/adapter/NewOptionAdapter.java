/*
 * Lists a question's answer options like ChooseOptionsAdapter, but options, user answer and
 * show-answer flag are set through setters after construction, and clicks go to an
 * OnCheckedClickListener. Each bind styles a row in layers, later ones overriding earlier: theme
 * from "isDark", text size from "TiKuFragment", choice state, a match against userAnswer, then the
 * right-answer highlight. setOptions must come before the RecyclerView asks for the item count.
 * The options, answer and flag setters refresh no rows. A static helper turns on StrictMode
 * logging for disk, network and leaked SQLite objects, and a VM policy violation ends the process.
 */
package com.example.zonghenggongkao.View.activity.newTopic.adapter;

import android.content.Context;
import android.os.StrictMode;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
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

public class NewOptionAdapter extends RecyclerView.Adapter<NewOptionAdapter.ViewHolder> {

    /**
     * Holder from the latest onCreateViewHolder call. setDarkMode and setTextSize reach rows
     * through it and the rebind that follows.
     */
    private ViewHolder currentHolder;
    /**
     * Only the loop counter of setTextSize.
     */
    private int currentIndex;
    private String type;
    private boolean showAnswer;
    private Context context;
    private LayoutInflater inflater;
    private OnCheckedClickListener checkedListener = null;

    /**
     * Current chosen answer
     */
    private String userAnswer;
    /**
     * Null until setOptions is called. getItemCount and every bind read it.
     */
    public List<QuestionOption> options;
    public int  selectedIndex;

    /**
     * Keeps an inflater from this context for all rows. Type "multiple" picks the multi-choice
     * drawables.
     */
    public NewOptionAdapter(Context context, String type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;

    }

    /**
     * 开启StrictMode，检测磁盘读写、网络操作以及未关闭的SQLite对象。
     */
    public static void enableStrictMode() {

        // 线程策略
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());

        // Vm策略
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        // Only the row background from this step survives, because the type branch below always
        // resets the key's background and text colour.
        if ((Boolean) SpUtils.get(context, "isDark", false)) {
            holder.itemLayout.setBackgroundResource(R.color.colorDark);
            holder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans_dark);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextHui));
        } else {
            holder.itemLayout.setBackgroundResource(R.color.colorWhite);
            holder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextChecked));
        }

        // The casts expect the preferences stored as Boolean and Integer, and the size defaults to
        // 16.
        int textSize = (Integer) SpUtils.get(context, "TiKuFragment", 16);
        holder.nameView.setTextSize(textSize);
        holder.describeView.setTextSize(textSize);

        //实现文本内容的滚动
        holder.nameView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A TextView holds one movement method, so this replaces the scrolling one set just
        // before. LinkMovementMethod extends ScrollingMovementMethod, so scrolling still works and
        // links in the text become clickable.
        holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.nameView.setText(options.get(position).getKey());
        // Same "<p>…</p>" stripping as ChooseOptionsAdapter: "<p>B</p>" gives "B". A value under
        // seven characters makes substring throw StringIndexOutOfBoundsException.
        String value = options.get(position).getValue();
        // 去掉首尾的<p>标签
        value =value.substring(0,value.length()-4);
        holder.describeView.setText(ContentFormatter.getInstance().format(value.substring(3)));


        holder.checkedLayout.setTag(position);
        // A new listener is attached on each bind. The key and the checked layout report the same
        // position from their tags, and the view argument tells them apart.
        holder.checkedLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(checkedListener != null){
                    checkedListener.onCheckedItemClick(v, (Integer) v.getTag());
                }
            }
        });

        holder.nameView.setTag(position);
        holder.nameView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(checkedListener != null){
                    checkedListener.onCheckedItemClick(v, (Integer) v.getTag());
                }
            }
        });

        // Each branch first resets the key to the plain look. A null choice returns at once, which
        // also skips the userAnswer and showAnswer steps for that row.
        if ("multiple".equals(type)) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextChecked));
            holder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans1);
            if (options.get(position).getChoose() == null) {
                return;
            }
            if (options.get(position).getChoose()) {
                holder.nameView.setBackgroundResource(R.drawable.choosed_yellow_bg1);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextChecked));
                holder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans1);
            }
        } else {
            // The single-choice default is choosed_bg_trans1, and it becomes choosed_bg_trans only
            // for a false choice.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextChecked));
            holder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans1);
            if (options.get(position).getChoose() == null) {
                return;
            }
            if (options.get(position).getChoose()) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                holder.nameView.setBackgroundResource(R.drawable.choosed_yellow_bg);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextChecked));
                holder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans);
            }
        }


        // A set userAnswer overrides the choice background for either type. The row whose trimmed
        // key equals it gets the single-choice yellow drawable, and every other row gets the plain
        // one. With userAnswer "B", only key "B" is marked, and the text colour stays as the
        // choice step left it.
        if (userAnswer != null) {
            if (holder.nameView.getText().toString().trim().equals(userAnswer)) {
                holder.nameView.setBackgroundResource(R.drawable.choosed_yellow_bg);
            } else {
                holder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans);
            }
        }
        // This is the last step, so a right option's green drawable wins over both earlier ones.
        // getRight must be non-null.
        if (showAnswer) {
            if ("multiple".equals(type)) {
                if (options.get(position).getRight()) {
                    holder.nameView.setBackgroundResource(R.drawable.choosed_green_bg1);
                }
            } else {
                if (options.get(position).getRight()) {
                    holder.nameView.setBackgroundResource(R.drawable.choosed_bg);
                }
            }

        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, describeView;
        public RelativeLayout checkedLayout;

        private final RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            describeView = itemView.findViewById(R.id.tv_checked_describe);
            nameView = itemView.findViewById(R.id.tv_checked_name);
            checkedLayout = itemView.findViewById(R.id.lv_checked);

            itemLayout = itemView.findViewById(R.id.rela_item);
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the inflater from the constructor's context, then stored as the latest
        // holder.
        View view = inflater.inflate(R.layout.item_fragment, parent, false);
        currentHolder = new ViewHolder(view);
        return currentHolder;
    }

    /**
     * Before any holder exists there is nothing to recolour. The rebind then re-applies the
     * preference-based look to every row.
     */
    public void setDarkMode(boolean isDarkMode) {
        if (currentHolder == null) return;
        if (isDarkMode) {
            currentHolder.itemLayout.setBackgroundResource(R.color.colorDark);
            currentHolder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans_dark);
            currentHolder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextHui));
        } else {
            currentHolder.itemLayout.setBackgroundResource(R.color.colorWhite);
            currentHolder.nameView.setBackgroundResource(R.drawable.choosed_bg_trans);
            currentHolder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextChecked));
        }
        // Rebinding reapplies the stored "isDark" value to every row, so the argument lasts only
        // while it matches that preference.
        notifyDataSetChanged();
    }

    /**
     * Takes effect at the next bind, so call notifyDataSetChanged to show it.
     */
    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    /**
       * 设置监听
       */
          public void setOnCheckedClickListener(OnCheckedClickListener checkedListener) {
              this.checkedListener = checkedListener;
          }

      /**
       * Receives the tapped key or checked-layout view and the option's index.
       */
      public interface OnCheckedClickListener {
          void onCheckedItemClick(View view, int position);
      }


    /**
     * 设置考试选项
     * @param questionOptionModels
     */
    public void setOptions(List<QuestionOption> questionOptionModels) {
        // Keeps the list itself and refreshes nothing, so notify the adapter after replacing it.
        this.options = questionOptionModels;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void setTextSize(int size){
        // Each pass sets the same size on the same holder. The rebind then gives each row the
        // stored "TiKuFragment" size.
        for (currentIndex = 0; currentIndex < options.size(); currentIndex++) {
            if(currentHolder != null){
                currentHolder.nameView.setTextSize(size);
                currentHolder.describeView.setTextSize(size);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Used from the next bind, and null turns the match step off.
     */
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
