package com.example.zonghenggongkao.Utils;

/** What an {@link com.example.zonghenggongkao.Utils.utilView.XHLoadingView} shows. */
public enum LoadingState {
    STATE_LOADING, STATE_EMPTY, STATE_ERROR, STATE_NO_NETWORK
}
