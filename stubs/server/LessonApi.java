// Stands in for the backend's owned-lessons endpoint, the entitlement that offline playback checks.
package server;

import com.alibaba.fastjson.JSONObject;

import static server.StudyServer.list;

/** A user owns the {id, type} lessons in its "lessons" list (type 1 lesson, 2 micro-lesson); a new user owns none. */
class LessonApi {
    static void register(StudyServer s) {
        s.login("course/ownedLessons", r -> new JSONObject().fluentPut("code", 0).fluentPut("msg", "success")
                .fluentPut("courseContainLessons", list(r.user, "lessons")));
    }
}
