/*
 * Binds subjective answer beans into rows showing the question text, a 查看 link to an attached PDF
 * or PPT, the user's submitted images, the teacher's reply split into text and images, and a grid
 * of locally picked images. Picking is handed off: the choice button passes the bean's supervisor
 * task id to the SetChoicePicture listener, and each bind reads the picked paths back from a
 * LocalStore named type6_1. That store is created in onCreateViewHolder, which RecyclerView runs
 * before any bind uses it. Tapping a picked image decodes every path to a bitmap, posts the
 * bitmaps as a sticky EventBus event and opens ShowImageActivity.
 */
package com.example.zonghenggongkao.View.activity.inspectorStudy.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zonghenggongkao.Bean.inspectorBean.Type2_2_KeyWordType2_4;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.FileIntentUtils;
import com.example.zonghenggongkao.Utils.ScreenUtils;
import com.example.zonghenggongkao.View.activity.PDFActivity;
import com.example.zonghenggongkao.View.activity.ViewHolderHelper;
import com.example.zonghenggongkao.View.activity.inspectorStudy.ShowImageActivity;
import com.example.zonghenggongkao.View.activity.inspectorStudy.support.ImageListEvent;
import com.example.zonghenggongkao.View.activity.inspectorStudy.support.LocalStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * The teacher lists, picked paths, bitmaps and grid adapter below are held once per adapter rather
 * than per row, so each bind overwrites them for every row.
 */
public class InspectorType6_1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Type2_2_KeyWordType2_4.UnSupervisorStandardBean.UserSupervisorSubjectiveBean> beans;
    List<String> teacherTextList = null;// 教师的相关文字
    List<String> teacherImageList = null;// 老师的相关图片
    private ImageGridAdapter imageGridAdapter;
    /**
     * Reused on every grid tap: it is cleared, then refilled with one decoded bitmap per picked
     * path, in path order, before being posted.
     */
    private List<Bitmap> selectedBitmaps = new ArrayList<>();
    /**
     * Starts empty. A bind replaces it with the stored list only when that list is non-empty, so
     * an empty store keeps the last paths seen.
     */
    private List<String> imagePaths = new ArrayList<>();


    public InspectorType6_1Adapter(Context context, List<Type2_2_KeyWordType2_4.UnSupervisorStandardBean.UserSupervisorSubjectiveBean> beans) {

        this.context = context;
        this.beans = beans;


    }
    public void setChoicePictureListener(SetChoicePicture choicePicture) {
        this.choicePictureListener = choicePicture;
    }

    /**
     * Must be set through setChoicePicture before any choice button is tapped, because the click
     * handler calls it directly.
     */
    private SetChoicePicture choicePictureListener;

    /**
     * Receives the supervisor task id of the row whose choice button was tapped.
     */
    public interface SetChoicePicture {
        void choicePicture(int id);
    }
    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override    //设置 item 的内容和逻辑
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns a SubjectiveViewHolder.
        SubjectiveViewHolder subjectiveViewHolder = (SubjectiveViewHolder) holder;
        subjectiveViewHolder.textView.setText(beans.get(position).getText());

        // A null or empty fileUri gets the layout's empty status text back.
        if (beans.get(position).getFileUri() != null && !beans.get(position).getFileUri().equals("")) {
            subjectiveViewHolder.statusView.setText("查看");
        } else {
            subjectiveViewHolder.statusView.setText("");
        }
        int status = beans.get(position).getStatus();
        // Status 2 or 3 hides the picture grid, the choice button and the tip; any other status
        // shows them.
        if(status == 2 || status == 3){
            subjectiveViewHolder.gridView.setVisibility(View.GONE);
            subjectiveViewHolder.choiceView.setVisibility(View.GONE);
            subjectiveViewHolder.tipView.setVisibility(View.GONE);
        } else {
            subjectiveViewHolder.gridView.setVisibility(View.VISIBLE);
            subjectiveViewHolder.choiceView.setVisibility(View.VISIBLE);
            subjectiveViewHolder.tipView.setVisibility(View.VISIBLE);
        }
        // The listener reads the bean at the bound position. A null fileUri returns at once. An
        // empty one falls through both checks below, since it contains neither ".pdf" nor "ppt".
        subjectiveViewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beans.get(position).getFileUri() == null) return;
                if (beans.get(position).getFileUri().contains(".pdf")) {

                    Intent intent = new Intent(context, PDFActivity.class);
                    intent.putExtra("Uri", beans.get(position).getFileUri());//文件Url
                    intent.putExtra("Name", beans.get(position).getText());//文件名称
                    context.startActivity(intent);
                }else if(beans.get(position).getFileUri().contains("ppt")||beans.get(position).getFileUri().contains("pptx")) {
                        String fileName = null;
                        if(beans.get(position).getFileUri().contains("ppt")){
                            fileName = "myFile.ppt";
                        }
                        if(beans.get(position).getFileUri().contains("pptx")){
                            fileName = "myFile.pptx";
                        }

                        // The file is downloaded to a fixed name in the download directory,
                        // so a later download with the same extension replaces the earlier file.
                        OkHttpUtils.get()
                                .url(beans.get(position).getFileUri())
                                .build()
                                .execute(new FileCallBack(MyApplication.downloadDir, fileName) {
                                    @Override
                                    public void onResponse(File response, int id) {
                                        Log.e("TAG", "response" + response.toString());
                                        if (response.exists()) {

                                            context.startActivity(FileIntentUtils.openFile(response.toString()));

                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int i) {
                                        Log.e("Call", "+++++" + call);
                                    }
                                });
                    }
            }
        });

        // Layout managers are created anew on every bind. The two image lists are grids of three
        // columns, and the teacher text is a vertical list.
        subjectiveViewHolder.userImagesView.setLayoutManager(new GridLayoutManager(context, 3));
        subjectiveViewHolder.teacherImagesView.setLayoutManager(new GridLayoutManager(context, 3));
        subjectiveViewHolder.teacherTxtView.setLayoutManager(new LinearLayoutManager(context));

        // The "my answer" header and the user image grid are shown only when the user has at least
        // one image. All the answer and reply views start hidden, whatever the holder showed before.
        subjectiveViewHolder.myAnswerView.setVisibility(View.GONE);
        subjectiveViewHolder.userImagesView.setVisibility(View.GONE);
        subjectiveViewHolder.teacherAnswerView.setVisibility(View.GONE);
        subjectiveViewHolder.teacherImagesView.setVisibility(View.GONE);
        subjectiveViewHolder.teacherTxtView.setVisibility(View.GONE);
        if (beans.get(position).getUserImages() != null && beans.get(position).getUserImages().size() > 0) {
            subjectiveViewHolder.myAnswerView.setVisibility(View.VISIBLE);
            subjectiveViewHolder.userImagesView.setVisibility(View.VISIBLE);
            UserImageAdapter  userImageAdapter = new UserImageAdapter(context, beans.get(position).getUserImages());
            subjectiveViewHolder.userImagesView.setAdapter(userImageAdapter);
        }
        // Reply items of type 1 go to the text list and type 2 to the image list; other types are
        // dropped. Fresh lists are built on each bind, so the adapters get only this row's
        // replies, and only a list that ends up non-empty is shown. For example, replies of types
        // 1, 2 and 2 show one text line and a grid of two images.
        if (beans.get(position).getTeacherReply() != null && beans.get(position).getTeacherReply().size() > 0) {
            subjectiveViewHolder.teacherAnswerView.setVisibility(View.VISIBLE);
            //已点评
            teacherTextList = new ArrayList<>();
            teacherImageList = new ArrayList<>();

            for (int i = 0; i < beans.get(position).getTeacherReply().size(); i++) {
                //老师返回的数据为文字
                if (beans.get(position).getTeacherReply().get(i).getType() == 1) {
                    teacherTextList.add(beans.get(position).getTeacherReply().get(i).getRelateInfo());
                }
                else if (beans.get(position).getTeacherReply().get(i).getType() == 2) {//老师返回的数据为图片
                    teacherImageList.add(beans.get(position).getTeacherReply().get(i).getRelateInfo());
                }
            }

            if (teacherImageList.size() > 0) {
                subjectiveViewHolder.teacherImagesView.setVisibility(View.VISIBLE);
                subjectiveViewHolder.teacherImagesView.setLayoutManager(new GridLayoutManager(context, 3));
                TeacherImageAdapter teacherImageAdapter = new TeacherImageAdapter(context, teacherImageList);
                subjectiveViewHolder.teacherImagesView.setAdapter(teacherImageAdapter);
            }
            if (teacherTextList.size() > 0) {
                subjectiveViewHolder.teacherTxtView.setVisibility(View.VISIBLE);
                subjectiveViewHolder.teacherTxtView.setLayoutManager(new LinearLayoutManager(context));
                TeacherTxtAdapter teacherTxtAdapter = new TeacherTxtAdapter(context, teacherTextList);
                subjectiveViewHolder.teacherTxtView.setAdapter(teacherTxtAdapter);
            }
        }
        // Passes the bean's supervisor task id, read at the bound position when the button is
        // tapped.
        subjectiveViewHolder.choiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePictureListener.choicePicture(beans.get(position).getSupervisorTaskId());
            }
        });
        // Reads the picked paths saved under the key "string" in the LocalStore that
        // onCreateViewHolder sets up.
        List<String> storedPaths = localStore.getList("string");
        if (storedPaths.size() > 0) {
            imagePaths = storedPaths;

        }
        // Every bind builds a new adapter over the same shared path list, so all rows show the
        // same picked images. With no paths, the grid keeps whatever adapter it already had.
        if (imagePaths.size() > 0) {
            imageGridAdapter = new ImageGridAdapter(context, imagePaths);
            subjectiveViewHolder.gridView.setAdapter(imageGridAdapter);
        }

        // The inner position is the index of the tapped grid cell, not the row, and it is what
        // goes out as the "id" extra.
        subjectiveViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedBitmaps.clear();
                Intent intent;
                for (int i = 0; i < imagePaths.size(); i++) {
                    // BitmapFactory.decodeFile returns null for a file it cannot read, so a failed
                    // path still takes a slot and indexes stay aligned with the grid.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(i));
                    selectedBitmaps.add(bitmap);
                }
                // Posted as sticky so ShowImageActivity can still receive the bitmaps when it
                // registers after starting.
                EventBus.getDefault().postSticky(new ImageListEvent(selectedBitmaps));
                intent = new Intent(context, ShowImageActivity.class);
                // 選擇圖片
                intent.putExtra("id", position);
                context.startActivity(intent);

            }
        });

            }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = View.inflate(context, R.layout.inspector_6_1_item,null);
        // Runs once per inflated holder, each time replacing the shared localStore with a new
        // LocalStore over the same type6_1 name.
        localStore = new LocalStore(context, "type6_1");
        return new SubjectiveViewHolder(view);
    }
    class SubjectiveViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final TextView statusView;
        private final RecyclerView userImagesView;
        private final RecyclerView teacherImagesView;
        private final RecyclerView teacherTxtView;
        private final GridView gridView;
        private final TextView choiceView;
        private final TextView myAnswerView;
        private final TextView teacherAnswerView;
        private final TextView tipView;


        public SubjectiveViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_text);
            statusView = view.findViewById(R.id.tv_status);
            userImagesView = view.findViewById(R.id.rcv_user);
            teacherImagesView = view.findViewById(R.id.rcv_teacher);
            teacherTxtView = view.findViewById(R.id.rcv_teacher_txt);
            gridView = view.findViewById(R.id.gridview);
            choiceView = view.findViewById(R.id.tv_choice);
            myAnswerView = view.findViewById(R.id.tv_myanswer);
            teacherAnswerView = view.findViewById(R.id.tv_teacheranswer);
            tipView  = view.findViewById(R.id.tv_tishi);

        }
    }
    /**
     * Assigned only in onCreateViewHolder; onBindViewHolder depends on it being set by then.
     */
    LocalStore localStore;

    /**
     * Shows the picked image paths as square cells, sized to fit four across the screen width.
     */
    class ImageGridAdapter extends ArrayAdapter<String> {

        private final RelativeLayout.LayoutParams itemLayoutParams;

        public ImageGridAdapter(Context context, List<String> objects) {
            super(context, 0, objects);
            //  每个图片之间留一些空间
            int spacing = (int) context.getResources().getDimension(R.dimen.text_size);

            //  减去图片之间的空隙
            int width = ScreenUtils.getScreenWidth(getContext()) - spacing - spacing * 4;

            //  一个图片的宽度
            width = width / 4;

            // 调整 item 的layout params，高度与宽度一致
            itemLayoutParams = new RelativeLayout.LayoutParams(width, width);

        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ViewHolderHelper helper = ViewHolderHelper.get(getContext(), convertView, parent, R.layout.gridview_item_card_layout, index);


            ImageView imageView = (ImageView) helper.getView(R.id.image1);
            // Every cell gets the same layout params object, so all cells share one size.
            imageView.setLayoutParams(itemLayoutParams);

            String url = getItem(index);
            // The prefix turns the stored file path into a file URI that ImageLoader can load from
            // local storage.
            url = "file://" + url;
            ImageLoader.getInstance().displayImage(url, imageView);

            return helper.getConvertView();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }
    }
}
