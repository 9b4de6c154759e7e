/*
 * Binds a list of PaperIndexModel entries into RecyclerView rows built from the combo_itme layout,
 * showing each paper's name, practice counts and average score, and reports taps to an
 * OnProvinceItemClickListener. The type given at construction decides whether rows are built at
 * all: only types 1 and 2 get a ComboViewHolder and filled rows. Each bind re-reads the
 * "is_Checked" flag from shared preferences into the checked field. That flag picks the row icon
 * and is sent with every tap.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zonghenggongkao.Bean.study.combo.PaperIndexModel;
import com.example.zonghenggongkao.R;

import java.util.List;

public class MyProvinceItemAdapter extends RecyclerView.Adapter<MyProvinceItemAdapter.ViewHolder> {


    /**
     * Computed once when the class loads, from the external storage root plus "/Movies/".
     */
    public static String moviesDir = Environment.getExternalStorageDirectory().getPath() + "/Movies/";
    private Context context;
    private List<PaperIndexModel> items;
    private LayoutInflater inflater;
    private OnProvinceItemClickListener listener = null;
    private int type;
    /**
     * Shared by all rows and overwritten on each bind, so a tap reports the value read by the
     * latest bind of any row.
     */
    private boolean checked;


    public MyProvinceItemAdapter(List<PaperIndexModel> items, Context context, int type) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        // The flag is read from the application context's "isChecked" preferences on every bind,
        // so a change there shows up as rows are rebound.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("isChecked", Context.MODE_PRIVATE);
        checked = sp.getBoolean("is_Checked", false);
        // Only types 1 and 2 use the combo item layout
        if (type == 1 || type == 2) {
            // The cast holds because onCreateViewHolder builds a ComboViewHolder for exactly these
            // two types.
            ComboViewHolder viewHolder = (ComboViewHolder) holder;
            viewHolder.titleView.setText(items.get(position).getName());
            // Appending "" turns each number into a string, so setText shows the value instead of
            // treating an int as a resource id.
            viewHolder.completeView.setText(items.get(position).getPracticeTotalCount() + "");
            viewHolder.countView.setText(items.get(position).getPersonPracticeCount() + "");
            viewHolder.scoreView.setText(items.get(position).getAverageScore() + "");
            viewHolder.scoreLayout.setVisibility(View.VISIBLE);
            viewHolder.describeLayout.setVisibility(View.VISIBLE);

            // Essay and error papers hide the score block but keep its space (INVISIBLE), and drop
            // the description entirely (GONE).
            if (items.get(position).getType().equals("essay") || items.get(position).getType().equals("error")) {
                viewHolder.iconView.setImageResource(R.drawable.icon_eye_active);
                viewHolder.scoreLayout.setVisibility(View.INVISIBLE);
                viewHolder.describeLayout.setVisibility(View.GONE);
            }
            // For other papers the icon follows the checked flag: icon_eye_active when set,
            // icon_dati otherwise.
            if (checked) {
                viewHolder.iconView.setImageResource(R.drawable.icon_eye_active);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.icon_dati);
            }
            // Repeated after the checked branch because that branch overwrites the icon, so essay
            // and error papers always end with icon_eye_active.
            if ("essay".equals(items.get(position).getType()) || "error".equals(items.get(position).getType())) {
                viewHolder.iconView.setImageResource(R.drawable.icon_eye_active);
            }
            viewHolder.liveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener gets the tapped view, the bound position, the paper id and
                        // the current checked flag.
                        listener.onItemClick(v, position, items.get(position).getPaperId(), checked);
                    }
                }
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any other type produces no holder.
        if (type != 1 && type != 2) {
            return null;
        }
        View view = inflater.inflate(R.layout.combo_itme, viewGroup, false);
        return new ComboViewHolder(view);
    }


    public void setOnProvinceItemClickListener(OnProvinceItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts come straight from the list passed to the constructor, which is held by
        // reference.
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * A private subtype of ViewHolder, so onBindViewHolder must cast to reach its views.
     */
    private class ComboViewHolder extends ViewHolder {

        private TextView titleView;
        private ImageView iconView;
        private TextView countView;
        private TextView completeView;
        private TextView scoreView;
        private LinearLayout scoreLayout;
        private RelativeLayout liveLayout;
        private LinearLayout describeLayout;

        public ComboViewHolder(View view) {
            super(view);
            titleView = itemView.findViewById(R.id.tv_province_titele);
            iconView = itemView.findViewById(R.id.iv_icon);
            countView = itemView.findViewById(R.id.tv_count_do);
            completeView = itemView.findViewById(R.id.tv_complete);
            scoreView = itemView.findViewById(R.id.tv_score);
            scoreLayout = itemView.findViewById(R.id.ll_score);
            liveLayout = itemView.findViewById(R.id.rl_live);
            describeLayout = itemView.findViewById(R.id.ll_describe);
        }
    }

    public interface OnProvinceItemClickListener {
        void onItemClick(View view, int position, int id, boolean checked);
    }


}
