/*
 * Builds a dialog with three side-by-side list columns and keeps the picked row of each in picked.
 * setPicker stores the three nested option lists and fills the first column. Filling a column
 * picks its first row, and a pick in column 0 or 1 refills the next column, so a choice cascades
 * down to the last column. A tap on 确定 closes the dialog and hands the three positions to the
 * builder's listener. Styling comes from Builder fields, read when the views are made or a row is
 * drawn.
 */
package com.example.zonghenggongkao.Utils.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A three-level picker in a dialog: one column per level; a tap in a column fills the next one,
 * and 确定 reports the three picked positions.
 */
public class OptionsPickerView<T> {
    private final Builder builder;
    private final Dialog dialog;
    private final ListView[] columns = new ListView[3];
    /**
     * Picked position for each column, indexed like columns. A refilled column resets its entry to
     * 0, but a column filled with an empty list keeps its earlier entry.
     */
    private final int[] picked = new int[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        LinearLayout row = new LinearLayout(context);
        // The column row is 240 dp tall, turned into pixels with the screen density; at density 2
        // that is 480 px. The confirm bar below uses 48 dp the same way.
        root.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * context.getResources().getDisplayMetrics().density));
        for (int i = 0; i < 3; i++) {
            final int level = i;
            columns[i] = new ListView(context);
            columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            columns[i].setDivider(new ColorDrawable(builder.dividerColor));
            columns[i].setDividerHeight(1);
            columns[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pick(level, position);
                }
            });
            // Width 0 with weight 1 gives each of the three columns an equal third of the row.
            row.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs. The listener gets the positions
                // as they stand at the tap, not the option values.
                dialog.dismiss();
                builder.listener.onOptionsSelect(picked[0], picked[1], picked[2], v);
            }
        });
        root.addView(confirm, ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * context.getResources().getDisplayMetrics().density));
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
    }

    /**
     * Must be called before show for the columns to hold anything. options2 holds one list per
     * first-level item, and options3 holds one list per first- and second-level pair, indexed the
     * same way as the columns.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(0, options1);
    }

    public void show() {
        dialog.show();
    }

    /** Shows the items in a column and picks the first, which fills the columns after it. */
    private void fill(int level, List<T> items) {
        columns[level].setAdapter(new ArrayAdapter<T>(builder.context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(builder.contentTextSize);
                // Only the checked row takes textColorCenter; every other row is drawn gray.
                view.setTextColor(columns[level].isItemChecked(position) ? builder.textColorCenter : Color.GRAY);
                return view;
            }
        });
        // Picking row 0 here is what cascades: filling column 1 picks its row 0, and that fills
        // column 2.
        if (!items.isEmpty()) pick(level, 0);
    }

    /**
     * Example: a tap on row 2 of column 0 sets picked[0] to 2, fills column 1 from options2.get(2)
     * and picks its row 0. That fills column 2 from options3.get(2).get(0) and picks row 0 there,
     * giving 2, 0, 0. A pick in column 2 changes only picked[2].
     */
    private void pick(int level, int position) {
        picked[level] = position;
        columns[level].setItemChecked(position, true);
        if (level == 0) fill(1, options2.get(position));
        // picked[0] is read here rather than passed in, so column 2 always follows the current
        // first-column choice.
        if (level == 1) fill(2, options3.get(picked[0]).get(position));
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;
        /**
         * When true, a touch outside the dialog closes it without calling the listener.
         */
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
