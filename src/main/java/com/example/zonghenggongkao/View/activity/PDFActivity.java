/*
 * Shows a downloaded PDF as a scrolling list of page images. initLayout adds a ListView under the
 * title. loadData downloads the file at the "Uri" extra into the cache directory, and on success
 * show opens it with a PdfRenderer. The list adapter renders each page into a bitmap as it is
 * needed. The adapter and onDestroy share the renderer, and onDestroy closes it.
 */
package com.example.zonghenggongkao.View.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

/** Downloads the PDF at "Uri" and shows its pages, titled "Name". */
public class PDFActivity extends BaseActivity {
    private ListView pages;
    /**
     * Null until a download is opened; each getView opens one page from it, and onDestroy closes
     * it.
     */
    private PdfRenderer renderer;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("Name"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pages = new ListView(this);
        ((ViewGroup) findViewById(R.id.ll_content)).addView(pages);
    }

    @Override
    protected void loadData() {
        OkHttpUtils.get().url(getIntent().getStringExtra("Uri")).build()
                .execute(new FileCallBack(getCacheDir().getPath(), "document.pdf") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(PDFActivity.this, "文件加载失败");
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        // The download can finish after the screen has closed, and then nothing is
                        // rendered.
                        if (!isDestroyed()) show(file);
                    }
                });
    }

    private void show(File file) {
        try {
            // An unreadable file makes the constructor throw IOException; the user sees the toast
            // and the list stays empty.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            ToastUtils.show(this, "文件加载失败");
            return;
        }
        pages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return renderer.getPageCount();
            }

            @Override
            public Object getItem(int i) {
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup parent) {
                ImageView image = view == null ? new ImageView(PDFActivity.this) : (ImageView) view;
                image.setAdjustViewBounds(true);
                // one page open at a time: drawn at the list's width, white behind its content
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Example: a list 1080 px wide and a 612 by 792 page give a 1080 by 1397
                    // bitmap (1080 times 792 divided by 612, integer division); when the page is
                    // wider than the list, the page's own width is used.
                    int width = Math.max(parent.getWidth(), page.getWidth());
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // A new bitmap starts transparent; filling it white keeps the list from
                    // showing through pages that have no background.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    image.setImageBitmap(bitmap);
                }
                return image;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) renderer.close();
    }
}
