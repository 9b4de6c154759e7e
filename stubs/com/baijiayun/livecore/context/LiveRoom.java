// Stand-in for the live SDK's room (only leaving it).
package com.baijiayun.livecore.context;

public interface LiveRoom {
    void quitRoom();
}
