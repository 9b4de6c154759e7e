/*
 * A vertical, centered stack of icon, message and button whose content depends on a LoadingState.
 * The setters fill three per-state tables, and setState copies one state's entries into the views.
 * build ends the setup chain by showing the loading state. A tap on the button calls the retry
 * listener.
 */
package com.example.zonghenggongkao.Utils.utilView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zonghenggongkao.Utils.LoadingState;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stands over a list while it loads or has nothing to show: an icon, a message and, for the
 * states that have one, a retry button. The fluent setters come under each name the screens use.
 */
public class XHLoadingView extends LinearLayout {
    /**
     * Per-state icon resources. A state with no icon here leaves the previous icon in place.
     */
    private final Map<LoadingState, Integer> icons = new EnumMap<>(LoadingState.class);
    private final Map<LoadingState, String> messages = new EnumMap<>(LoadingState.class);
    /**
     * Per-state button text. A state shows its button only while it has a non-null text here.
     */
    private final Map<LoadingState, String> buttons = new EnumMap<>(LoadingState.class);
    private final ImageView iconView;
    private final TextView messageView;
    private final TextView retryView;
    private OnRetryListener retryListener;

    public XHLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        retryView = new TextView(context);
        // The padding is given in raw pixels, not dp.
        retryView.setPadding(24, 16, 24, 16);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while no listener is set does nothing.
                if (retryListener != null) retryListener.onRetry();
            }
        });
        addView(iconView);
        addView(messageView);
        addView(retryView);
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Stores one state's value in the given table and returns this, so every setter can be
     * chained.
     */
    private <T> XHLoadingView put(Map<LoadingState, T> map, LoadingState state, T value) {
        map.put(state, value);
        return this;
    }

    /**
     * Reads the three tables for the given state. Changing a table later does not refresh the
     * views until setState is called again.
     */
    public XHLoadingView setState(LoadingState state) {
        Integer icon = icons.get(state);
        if (icon != null) iconView.setImageResource(icon);
        // A state with no message clears the text.
        messageView.setText(messages.get(state));
        retryView.setText(buttons.get(state));
        // Only the empty, error and no-network states have button setters, so the loading state
        // never shows its button.
        retryView.setVisibility(buttons.get(state) == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Ends the setup and shows the loading state. */
    public XHLoadingView build() {
        // Setters called before build still apply to later setState calls, because they only fill
        // the tables.
        return setState(LoadingState.STATE_LOADING);
    }

    public XHLoadingView setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
        return this;
    }

    public XHLoadingView setEmptyMessage(String message) {
        return put(messages, LoadingState.STATE_EMPTY, message);
    }

    public XHLoadingView setEmptyText(String message) {
        return setEmptyMessage(message);
    }

    public XHLoadingView setEmptyIcon(int icon) {
        return put(icons, LoadingState.STATE_EMPTY, icon);
    }

    public XHLoadingView setEmptyImage(int icon) {
        return setEmptyIcon(icon);
    }

    public XHLoadingView setShowEmptyButton(boolean show) {
        // false stores null, which hides the empty state's button; true gives it the text 刷新.
        return put(buttons, LoadingState.STATE_EMPTY, show ? "刷新" : null);
    }

    public XHLoadingView setEmptyButtonEnabled(boolean show) {
        return setShowEmptyButton(show);
    }

    public XHLoadingView setErrorMessage(String message) {
        return put(messages, LoadingState.STATE_ERROR, message);
    }

    public XHLoadingView setErrorText(String message) {
        return setErrorMessage(message);
    }

    public XHLoadingView setErrorIcon(int icon) {
        return put(icons, LoadingState.STATE_ERROR, icon);
    }

    public XHLoadingView setErrorImage(int icon) {
        return setErrorIcon(icon);
    }

    public XHLoadingView setErrorRetryText(String text) {
        // Any non-null text shows the error state's button with that text; null hides it.
        return put(buttons, LoadingState.STATE_ERROR, text);
    }

    public XHLoadingView setErrorButtonText(String text) {
        return setErrorRetryText(text);
    }

    public XHLoadingView setNoNetworkMessage(String message) {
        return put(messages, LoadingState.STATE_NO_NETWORK, message);
    }

    public XHLoadingView setNoNetworkText(String message) {
        return setNoNetworkMessage(message);
    }

    public XHLoadingView setNoNetworkIcon(int icon) {
        return put(icons, LoadingState.STATE_NO_NETWORK, icon);
    }

    public XHLoadingView setNoNetworkImage(int icon) {
        return setNoNetworkIcon(icon);
    }

    public XHLoadingView setNoNetworkRetryText(String text) {
        // As with the error state, a non-null text shows the no-network button and null hides it.
        return put(buttons, LoadingState.STATE_NO_NETWORK, text);
    }

    public XHLoadingView setNoNetworkButtonText(String text) {
        return setNoNetworkRetryText(text);
    }

    public XHLoadingView setLoadingMessage(String message) {
        return put(messages, LoadingState.STATE_LOADING, message);
    }

    public XHLoadingView setLoadingText(String message) {
        return setLoadingMessage(message);
    }

    public XHLoadingView setLoadingIcon(int icon) {
        return put(icons, LoadingState.STATE_LOADING, icon);
    }

    public XHLoadingView setLoadingImage(int icon) {
        return setLoadingIcon(icon);
    }
}
