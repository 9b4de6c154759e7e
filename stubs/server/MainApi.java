// Stands in for the backend's main-screen endpoints: centre button, start check, location, launch, group alerts, ad, push token, update.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static server.StudyServer.common;
import static server.StudyServer.find;
import static server.StudyServer.list;

/** A user's courses are {courseId, status} entries in its "courses" list; status is the group-buy state, if any. */
class MainApi {
    static void register(StudyServer s) {
        s.open("app/centerButton", r -> new JSONObject().fluentPut("centerButton", s.data.getString("centerButton")));
        // Contract courses leave the gate once the user has submitted their contract.
        s.login("app/startCheck", r -> {
            JSONArray courses = new JSONArray();
            for (Object o : list(r.user, "courses")) {
                int courseId = ((JSONObject) o).getIntValue("courseId");
                String type = course(s, courseId).getString("type");
                if (!"contract".equals(type) || find(list(r.user, "contracts"), "contractId", courseId) == null) {
                    courses.add(new JSONObject().fluentPut("type", type).fluentPut("courseId", courseId));
                }
            }
            return new JSONObject().fluentPut("studyTargetId", r.user.getIntValue("studyTargetId")).fluentPut("courseInformationList", courses);
        });
        s.login("app/location", r -> {
            if (r.param("lon") == null || r.param("lat") == null) return common(false, "缺少位置");
            r.user.put("location", new JSONObject().fluentPut("device", r.param("device")).fluentPut("lon", r.param("lon"))
                    .fluentPut("lat", r.param("lat")).fluentPut("time", System.currentTimeMillis()));
            return common(true, "success").fluentPut("data", s.data.getIntValue("locationInterval"));
        });
        s.login("app/launch", r -> {
            list(r.user, "launches").add(System.currentTimeMillis());
            return common(true, "success");
        });
        s.login("course/groupAlerts", r -> {
            JSONArray alerts = new JSONArray();
            for (Object o : list(r.user, "courses")) {
                JSONObject mine = (JSONObject) o, course = course(s, mine.getIntValue("courseId"));
                if (mine.getString("status") != null) {
                    alerts.add(new JSONObject().fluentPut("courseId", course.get("courseId")).fluentPut("courseName", course.get("courseName"))
                            .fluentPut("number", course.get("groupNumber")).fluentPut("status", mine.get("status")));
                }
            }
            return alerts;
        });
        s.open("app/adNotes", r -> s.data.getJSONObject("ad"));
        s.login("app/pushToken", r -> {
            if (r.param("token") == null || r.param("type") == null) return common(false, "缺少参数");
            r.user.put("pushToken", new JSONObject().fluentPut("token", r.param("token")).fluentPut("type", r.param("type")));
            return common(true, "success");
        });
        s.open("app/update", r -> {
            JSONObject update = s.data.getJSONObject("update");
            return newer(update.getString("version"), String.valueOf(r.param("version")))
                    ? common(true, update.getString("message")) : common(false, "已是最新版本");
        });
    }

    private static JSONObject course(StudyServer s, int courseId) {
        return find(s.data.getJSONArray("courses"), "courseId", courseId);
    }

    /** Dotted versions compared part by part; a part that is not a number counts as 0. */
    private static boolean newer(String latest, String sent) {
        String[] a = latest.split("\\."), b = sent.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = Integer.compare(part(a, i), part(b, i));
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }
}
