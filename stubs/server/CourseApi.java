// Stands in for the backend's course endpoints: home index, course lists, course detail, lesson tasks and courseware files.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Predicate;

import static server.StudyServer.find;
import static server.StudyServer.list;

/** Course cards, packages, details and lesson tasks come from data.json; file links in them point at "course/file". */
class CourseApi {
    static void register(StudyServer s) {
        s.login("course/homeIndex", r -> new JSONObject().fluentPut("minCourse", cards(s, c -> true))
                .fluentPut("coursePackages", s.data.getJSONArray("coursePackages")));
        s.login("course/package", r -> cards(s, c -> c.getIntValue("packageId") == r.intParam("id")));
        s.login("course/mine", r -> cards(s, c -> find(list(r.user, "courses"), "courseId", c.getIntValue("courseId")) != null));
        s.login("course/detail", r -> linked(s, s.data.getJSONObject("courseDetails").get(r.param("courseId"))));
        s.login("course/lessonTask", r -> linked(s, s.data.getJSONObject("lessonTasks").get(r.param("courseId"))));
        s.open("course/file", r -> {
            String file = s.data.getJSONObject("courseFiles").getString(r.param("name"));
            if (file == null) throw new FileNotFoundException(r.param("name"));
            return Files.readAllBytes(Paths.get("stubs/server", file));
        });
    }

    private static JSONArray cards(StudyServer s, Predicate<JSONObject> which) {
        JSONArray cards = new JSONArray();
        for (Object o : s.data.getJSONArray("courseCards")) if (which.test((JSONObject) o)) cards.add(o);
        return cards;
    }

    /** The entry (an empty one when missing) with its file links made absolute on this server. */
    private static Object linked(StudyServer s, Object entry) {
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.port() + "/";
        return JSON.parse(JSON.toJSONString(entry == null ? new JSONObject() : entry).replace("\"course/file", "\"" + base + "course/file"));
    }
}
