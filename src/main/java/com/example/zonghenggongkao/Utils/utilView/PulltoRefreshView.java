package com.example.zonghenggongkao.Utils.utilView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-down refresh around a list that also reports a pull-up at the list's end, once per
 * gesture, while it is not loading and holds at least a page of items.
 */
public class PulltoRefreshView extends SwipeRefreshLayout {
    private final int touchSlop;
    private OnLoadListener loadListener;
    private boolean loading;
    private int itemCount;
    private float downY;

    public PulltoRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The page size: a shorter list has nothing more to load. */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downY - event.getY() > touchSlop && canLoad()) {
            loading = true;
            loadListener.onLoad();
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                AbsListView list = (AbsListView) getChildAt(i);
                return loadListener != null && !loading && list.getCount() >= itemCount && !list.canScrollVertically(1);
            }
        }
        return false;
    }
}
