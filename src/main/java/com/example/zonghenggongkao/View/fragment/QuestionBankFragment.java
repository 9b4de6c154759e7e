/*
 * Fills the question bank tab from three kinds of requests, all sent through call, which drops
 * null replies and replies that arrive after the fragment is detached. The paper list and the
 * wrong-question tree load when the view is built. The search button fetches the micro-course
 * matches and the first page of question matches, and a "more" tap appends later pages using the
 * shared word and page fields. The tree's export button posts the ticked ids, then saves the
 * returned text to a file and opens it in another app.
 */
package com.example.zonghenggongkao.View.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.bean.MicroCourseSearch;
import com.example.zonghenggongkao.Bean.study.PageModel;
import com.example.zonghenggongkao.Bean.study.WrongCategory;
import com.example.zonghenggongkao.Bean.study.combo.PaperIndexModel;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.FileIntentUtils;
import com.example.zonghenggongkao.Utils.LogUtils;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.View.activity.newTopic.CourseDetailActivity;
import com.example.zonghenggongkao.View.activity.newTopic.NewTopicActivity;
import com.example.zonghenggongkao.View.adapter.MyProvinceItemAdapter;
import com.example.zonghenggongkao.View.adapter.SearchViewAdapter;
import com.example.zonghenggongkao.View.adapter.WrongQuestionTreeAdapter;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The question bank tab: the papers (a tap practises one), a search over questions and
 * micro-courses, and the wrong-question categories, whose ticked ones export as a document.
 */
public class QuestionBankFragment extends Fragment {
    /**
     * The encoded search term from the last search; "more" requests reuse it, so editing the text
     * box does not change their results until search is tapped again.
     */
    private String word;
    /**
     * The last page of question results shown: reset to 1 by each new search's reply and raised by
     * each reply to "more".
     */
    private int page;

    public static QuestionBankFragment newInstance() {
        return new QuestionBankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_question_bank, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("题库");
        // All three lists get a vertical layout manager from list before any adapter is set.
        final RecyclerView paperList = list(view, R.id.rv_paper), tinyList = list(view, R.id.rv_search_tiny),
                specialList = list(view, R.id.rv_search_special);
        // A GET, since the body is null.
        call(ApiUrls.PAPER_INDEX_URL, null, new Reply() {
            @Override
            public void on(String str) {
                MyProvinceItemAdapter adapter = new MyProvinceItemAdapter(JSON.parseArray(str, PaperIndexModel.class), getContext(), 1);
                adapter.setOnProvinceItemClickListener(new MyProvinceItemAdapter.OnProvinceItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, int id, boolean checked) {
                        Intent intent = new Intent(getContext(), NewTopicActivity.class);
                        intent.putExtra("type", "paper");
                        intent.putExtra("paperId", id);
                        intent.putExtra("is_Checked", checked);
                        startActivity(intent);
                    }
                });
                paperList.setAdapter(adapter);
            }
        });
        final EditText searchText = view.findViewById(R.id.et_search);
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Percent-encodes the trimmed text so it can be appended to the query string;
                // spaces and Chinese characters become escapes.
                word = Uri.encode(searchText.getText().toString().trim());
                call(ApiUrls.SEARCH_TINY_URL + word, null, new Reply() {
                    @Override
                    public void on(String str) {
                        SearchViewAdapter adapter = new SearchViewAdapter("tiny", getContext(), JSON.parseArray(str, MicroCourseSearch.class));
                        adapter.setOnItemClickListener(new SearchViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View row, int id) {
                                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                intent.putExtra("tagID", "" + id);
                                startActivity(intent);
                            }
                        });
                        tinyList.setAdapter(adapter);
                    }
                });
                // The micro-course and question searches are sent independently, so their lists
                // can fill in either order.
                call(ApiUrls.SEARCH_QUESTIONS_URL + word + "&page=1", null, new Reply() {
                    @Override
                    public void on(String str) {
                        page = 1;
                        final SearchViewAdapter adapter = new SearchViewAdapter("special", getContext(), JSON.parseObject(str, PageModel.class), 2);
                        adapter.setOnItemClickListener(new SearchViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View row, int id) {
                                Intent intent = new Intent(getContext(), NewTopicActivity.class);
                                intent.putExtra("type", "search");
                                intent.putExtra("knowledgeId", id);
                                startActivity(intent);
                            }
                        });
                        adapter.setOnMoreListener(new SearchViewAdapter.OnMoreListener() {
                            @Override
                            public void onItemClick(View row) {
                                // Asks for the page after the last loaded one, so after the first
                                // search page=1 requests page 2. The field is only raised when the
                                // reply arrives, so a second tap before then asks for the same
                                // page again.
                                call(ApiUrls.SEARCH_QUESTIONS_URL + word + "&page=" + (page + 1), null, new Reply() {
                                    @Override
                                    public void on(String more) {
                                        page++;
                                        // Appends the new page to the adapter's questions, and
                                        // notifyDataSetChanged redraws the list with them.
                                        adapter.appendQuestions(JSON.parseObject(more, PageModel.class));
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        specialList.setAdapter(adapter);
                    }
                });
            }
        });
        final ListView wrongList = view.findViewById(R.id.lv_wrong);
        call(ApiUrls.WRONG_TREE_URL, null, new Reply() {
            @Override
            public void on(String str) {
                try {
                    // The adapter constructor declares IllegalAccessException; if it is thrown,
                    // the tree list stays empty and the clear and export buttons are never wired.
                    final WrongQuestionTreeAdapter<WrongCategory> adapter = new WrongQuestionTreeAdapter<>(wrongList, getContext(),
                            JSON.parseArray(str, WrongCategory.class), 0);
                    wrongList.setAdapter(adapter);
                    view.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.clearSelection();
                        }
                    });
                    view.findViewById(R.id.tv_export).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing the checked ids as the body makes call send a POST; a null
                            // id string would make it a GET.
                            call(ApiUrls.EXPORT_WRONG_URL, adapter.getCheckedIds(), new Reply() {
                                @Override
                                public void on(String document) {
                                    open(document);
                                }
                            });
                        }
                    });
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Attaches a vertical LinearLayoutManager, which a RecyclerView needs before it can lay out
     * any rows.
     */
    private RecyclerView list(View view, int id) {
        RecyclerView list = view.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        return list;
    }

    /**
     * The callback type for call; it is only invoked with a non-null reply while a context exists.
     */
    private interface Reply {
        void on(String str);
    }

    /** A GET, or a POST of body; a reply that arrives while the tab is attached goes to reply. */
    private void call(String url, String body, Reply reply) {
        // The method is chosen only by whether a body is given.
        new BaseHttpRequest(body == null ? "get" : "post") {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            protected String getBody() {
                return body;
            }

            @Override
            protected void onSuccess(String str) {
                // Checked before the reply is passed on, so a Reply never receives null and may
                // use getContext().
                if (str != null && getContext() != null) reply.on(str);
            }
        }.execute(getContext());
    }

    /** Saves the exported document and hands it to another app, as the course files are. */
    private void open(String document) {
        // The same file name is used for every export, so each export overwrites the last one.
        File file = new File(MyApplication.fileDir, "wrongQuestions.txt");
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes the server's text as UTF-8 bytes, so the reader app must decode it as UTF-8
            // to show Chinese text correctly.
            out.write(document.getBytes("UTF-8"));
            // The file is opened only after the write has finished without an IOException, and it
            // is inside the try so that ActivityNotFoundException reaches the second catch.
            startActivity(FileIntentUtils.openFile(file.getPath()));
        } catch (IOException e) {
            LogUtils.log("exportWrong", e.toString());
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getContext(), "未安装可以打开此类型文件的应用");
        }
    }
}
