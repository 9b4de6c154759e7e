/*
 * Shows search results in a RecyclerView for one of two page types, chosen by the mode string:
 * "tiny" lists micro courses, and "special" lists questions whose HTML fields may embed images.
 * getItemCount and getItemViewType decide whether a footer row appears, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder fills it. Row taps and footer taps all reach the
 * single onClick. It forwards the id stored in the row's tag to OnItemClickListener, or the footer
 * view to OnMoreListener. appendQuestions grows the question list for the next page but does not
 * notify RecyclerView itself.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zonghenggongkao.Bean.bean.MicroCourseSearch;
import com.example.zonghenggongkao.Bean.study.PageModel;
import com.example.zonghenggongkao.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class SearchViewAdapter extends RecyclerView.Adapter<SearchViewAdapter.ViewHolder> implements View.OnClickListener{
     /**
      * Must differ from normalViewType, since getItemViewType and onCreateViewHolder tell footer
      * and normal rows apart only by this value.
      */
     private final int footViewType = 1111;
     private final  int normalViewType =0;

    private  FragmentTransaction transaction;
    private LayoutInflater inflater;
    private List<PageModel.QuestionSearch> questions;
    private List<MicroCourseSearch> courses;
    private Context context;
    private String footText = "";//底部显示文本如"已全部加载",
    private Boolean footVisible = false;//底部是否可见,true可见,false不可见
    private String footMode = "111";//底部显示模式,创建FootView时为"foot"
    private OnItemClickListener itemClickListener = null;
    private OnMoreListener moreListener = null;
    private String pageType;
    private int way;

    /**
     * Question mode. way selects the tag stored on each row: 2 tags the question id, any other
     * value tags the simple id. questionPage must be non-null, because its list is read here.
     */
    public SearchViewAdapter(String mode, Context mContext, PageModel questionPage,int way){
        this.way = way;
        pageType = mode;
        context = mContext;
        Log.e("TAG","specialPractice"+questionPage);
        // courses stays null in this mode, so getItemViewType falls through to the question rules.
        questions = questionPage.getDataList();
        inflater = LayoutInflater.from(mContext);
    }

    public SearchViewAdapter(String mode, Context mContext, List<MicroCourseSearch> courseMyList) {

        pageType = mode;
        context = mContext;
        // questions stays null in this mode, so getItemViewType decides by courses alone.
        courses = courseMyList;
        inflater = LayoutInflater.from(mContext);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 底部FootViewHolder
     */
    private class FootViewHolder extends ViewHolder{
        public TextView footText=null;
        public FootViewHolder(View footView, int foot_type){
            super(footView);
            // The footer layout's root must itself be the TextView, because itemView is cast to
            // TextView directly.
            footText=(TextView) itemView;
        }
    }
    private class SpecialViewHolder extends ViewHolder{
        public TextView sourceText;
        public TextView choiceText;
        public TextView titleText;
        public RelativeLayout allSpecialLayout;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            sourceText = itemView.findViewById(R.id.tv_source_special);
            choiceText = itemView.findViewById(R.id.tv_choice_special);
            titleText = itemView.findViewById(R.id.tv_title_special);
            allSpecialLayout = itemView.findViewById(R.id.all_special);

        }
    }
    private  class TinySearchViewHolder extends ViewHolder {
        private TextView titleText;
        private TextView nameText;
        private TextView teacherText;
        private RelativeLayout recentLayout;
        private RelativeLayout allTitleLayout;

        public TinySearchViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_search_title);
            nameText = itemView.findViewById(R.id.tv_search_name);
            teacherText = itemView.findViewById(R.id.tv_search_teacher);
            recentLayout = itemView.findViewById(R.id.rl_search_recent);
            allTitleLayout = itemView.findViewById(R.id.rl_all_title);
        }

    }

    /**
     * Html.fromHtml calls this for every img source. loadDrawable returns null on a failed
     * download, and Html then shows its own placeholder.
     */
    Html.ImageGetter imageGetter=new Html.ImageGetter(){
    public Drawable getDrawable(String source){
        Drawable drawable=loadDrawable(source);
        // The drawable is bounded to its intrinsic size so the image shows at its natural pixel
        // size; a drawable without bounds would have zero size.
        if (drawable != null) drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        return drawable;
    }
};
    /**
     * Blocking HTTP fetch, run on the worker thread that onBindViewHolder starts for each row.
     * A malformed path gives null, as a failed download does.
     */
    Drawable loadDrawable(String path){
        URL url=null;
        InputStream inputStream=null;
        HttpURLConnection connection=null;
        Drawable drawable=null;
        try{
            url=new URL(path);
        } catch(MalformedURLException e){
            e.printStackTrace();
            return null;
        }
        try{
            // Any IOException while connecting or reading is printed and leaves drawable null.
            connection=(HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            inputStream=connection.getInputStream();
            drawable=Drawable.createFromStream(inputStream,null);
            inputStream.close();
        } catch(IOException e){
            e.printStackTrace();
        }
        return drawable;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //如果是FootView,设置文本和点击事件后直接返回
        if (getItemViewType(position) == footViewType) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The footer always shows 继续加载 and sends taps to onClick, which reacts only if the
            // footer view's id is tv_foot.
            footViewHolder.footText.setText("继续加载");
            footViewHolder.footText.setOnClickListener(this);
            return;
        }
        // The microCourseId goes on the tag; onClick unboxes the tag to int, so the id must be an
        // Integer.
        if ("tiny".equals(pageType)) {
            TinySearchViewHolder tinyHolder = (TinySearchViewHolder) holder;
            tinyHolder.titleText.setText(courses.get(position).getName());
            tinyHolder.nameText.setText(courses.get(position).getCategory());
            tinyHolder.teacherText.setText(courses.get(position).getTeacher());
            tinyHolder.allTitleLayout.setTag(courses.get(position).getMicroCourseId());
            tinyHolder.allTitleLayout.setOnClickListener(this);
        }


        // Question fields are HTML and may embed images, which imageGetter downloads on a worker
        // thread; the texts are set back on the main thread.
        if ("special".equals(pageType)) {
            final SpecialViewHolder specialHolder = (SpecialViewHolder) holder;
            // A new thread starts on each bind, because imageGetter blocks on HTTP while
            // Html.fromHtml parses the three fields.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Spanned option = Html.fromHtml(questions.get(position).getOptionDescribe(), imageGetter, null);
                    final Spanned source = Html.fromHtml(questions.get(position).getSource(),imageGetter,null);
                    final Spanned stem = Html.fromHtml(questions.get(position).getStem(),imageGetter,null);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            specialHolder.choiceText.setText(option);
                            specialHolder.sourceText.setText("来源"+source);
                            specialHolder.titleText.setText(stem);
                        }
                    });
                }
            }).start();
            // onClick unboxes this tag to int, so whichever id way selects must be an Integer.
            specialHolder.allSpecialLayout.setTag(way==2?questions.get(position).getQuestionId():questions.get(position).getQuestionSimpleId());
            specialHolder.allSpecialLayout.setOnClickListener(this);


        }

    }


    /**
     * The footer layout is inflated on every call, even for normal rows, and is used only when
     * viewType is footViewType. Any pageType other than "tiny" or "special" returns null here, and
     * RecyclerView rejects a null holder.
     */
    @Override
    public SearchViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View footView = inflater.inflate(R.layout.foot_view, parent, false);
        if (viewType == footViewType) {
            footMode = "foot";
            return new FootViewHolder(footView, footViewType);
        }
        if (viewType == normalViewType) {
            if ("tiny".equals(pageType)) {
                return new TinySearchViewHolder(LayoutInflater.from(context).inflate(R.layout.search_tiny, null));
            }
            if("special".equals(pageType)){
                return new SpecialViewHolder(LayoutInflater.from(context).inflate(R.layout.search_special, null));
            }
        }
        return null;
    }
    /**
     * Only valid in question mode, where questions is set. The new rows appear only after the
     * caller notifies the adapter.
     */
    public void appendQuestions(PageModel questionPage) {
        questions.addAll(questionPage.getDataList());
    }



    /**
     * 设置底部显示文本，true可见
     */
    public void showFootView(String str) {
        footVisible = true;
        footText = str;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id: the two row layouts pass the id from their tag, and the footer
        // passes only the view.
        switch (v.getId()){
            case R.id.all_special:
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(v,(int) v.getTag());
                }
                break;
            case R.id.rl_all_title:
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(v,(int)v.getTag());
                }
                break;
            case R.id.tv_foot:
                if (moreListener != null) {
                    moreListener.onItemClick(v);
                }
                break;
        }
    }

    /**
     * Item点击回调接口
     */
    public static interface OnItemClickListener {
        public void onItemClick(View v, int id);

    }

    /**
     * 点击加载更多回调接口
     */
    public static interface OnMoreListener {
        public void onItemClick(View v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.moreListener = listener;
    }
    /**
     * tiny caps at 20 rows, so 35 courses show 20. special shows every question, plus one footer
     * row once there are at least 20: 20 questions give 21 rows, the last being the footer. Other
     * page types show nothing.
     */
    @Override
    public int getItemCount() {
        if ("tiny".equals(pageType)){
            if(courses.size()>20)
                return 20;
            else
                return  courses.size();
        }
        if("special".equals(pageType)){
            if(questions.size()<20){
                return questions.size();
            }
            else{
                return  questions.size()+1;
            }
        }
        return 0;
    }
    /**
     * 判断是否为FootView
     */
    @Override
    public int getItemViewType(int position) {
        // courses is non-null only in tiny mode. getItemCount never exceeds courses.size() there,
        // so position never equals the size and every tiny row is normal.
        if (courses != null && courses.size() != 0){
            if (position == courses.size())
                return footViewType;
            return normalViewType;
        }
        else if(questions != null && questions.size() < 20)
            return normalViewType;
        //判断条件：全部加载出来&&不等于0&&位置==全部数目
        else if (questions != null && questions.size() != 0 ){
            // With 20 questions, position 20 gives 21 > 20 and becomes the footer; positions 0 to
            // 19 are questions.
            if(questions.size()>=20){
                if ( (position + 1) > questions.size()) {
                    return footViewType;
                }
            }
            return normalViewType;
        }
        else {
            return normalViewType;
        }
    }


}
