// Stand-in for the live SDK's shape menu (only its shape-change model).
package com.baijiayun.liveuibase.widgets.toolbar;

public class BaseGraphMenuWindow {
    public static class OnShapeChangeModel {
        public boolean initDrawable;

        public void setInitDrawable(boolean initDrawable) {
            this.initDrawable = initDrawable;
        }
    }
}
