// Stands in for the backend's homework endpoints: a task with its replies, the answer's submission, file uploads.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.StudyServer.common;
import static server.StudyServer.list;

/**
 * Tasks are the data's "homework" by relateId (official task, teacher replies, a seeded answer);
 * a user's submitted answers are {relateId, userReplyList} entries in its "homework" list. Uploads
 * are kept in memory and served back, with the seed files, by "upload/file".
 */
class HomeworkApi {
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    static void register(StudyServer s) {
        Map<String, byte[]> uploads = new ConcurrentHashMap<>();
        s.login("homework/", r -> {
            JSONObject task = s.data.getJSONObject("homework").getJSONObject(String.valueOf(r.param("relateId")));
            if (task == null) return common(false, "作业不存在");
            JSONObject mine = answer(r.user, r.param("relateId"));
            JSONObject model = new JSONObject().fluentPut("relateId", r.param("relateId")).fluentPut("type", r.param("type"))
                    .fluentPut("officialTaskList", task.get("officialTaskList")).fluentPut("adminReplyList", task.get("adminReplyList"))
                    .fluentPut("userReplyList", mine != null ? mine.get("userReplyList") : task.getOrDefault("userReplyList", new JSONArray()));
            return JSON.parse(JSON.toJSONString(model).replaceAll("\"(course|upload)/file", "\"" + base(s) + "$1/file"));
        });
        s.login("homework/submit", r -> {
            JSONObject in = r.json();
            String relateId = in.getString("relateId");
            if (relateId == null || s.data.getJSONObject("homework").get(relateId) == null) return common(false, "作业不存在");
            JSONObject mine = answer(r.user, relateId);
            if (mine == null) list(r.user, "homework").add(mine = new JSONObject().fluentPut("relateId", relateId));
            mine.put("userReplyList", in.getJSONArray("userReplyList"));
            return common(true, "提交成功");
        });
        s.login("upload/audio", r -> upload(s, uploads, r, false));
        s.login("upload/image", r -> upload(s, uploads, r, true));
        s.open("upload/file", r -> {
            String name = String.valueOf(r.param("name")), seed = s.data.getJSONObject("homeworkFiles").getString(name);
            if (uploads.containsKey(name)) return uploads.get(name);
            if (seed == null) throw new FileNotFoundException(name);
            return Files.readAllBytes(Paths.get("stubs/server", seed));
        });
    }

    private static String base(StudyServer s) {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.port() + "/";
    }

    private static JSONObject answer(JSONObject user, String relateId) {
        for (Object o : list(user, "homework")) if (relateId.equals(((JSONObject) o).getString("relateId"))) return (JSONObject) o;
        return null;
    }

    /** Keeps each "file" part of the multipart body under "type/id_filename"; answers their URLs in order ("url;filename" for images). */
    private static JSONArray upload(StudyServer s, Map<String, byte[]> uploads, StudyServer.Request r, boolean image) throws Exception {
        String all = new String(r.bytes, StandardCharsets.ISO_8859_1), type = "";
        JSONArray urls = new JSONArray();
        String[] parts = all.split(Pattern.quote(all.substring(0, Math.max(0, all.indexOf("\r\n")))));
        for (String part : parts) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = PART.matcher(part);
            if (head < 0 || !m.find() || m.start() > head) continue;
            String content = part.substring(head + 4, part.length() - 2);
            if (m.group(2) == null) {
                type = content;
            } else {
                String filename = new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String name = type + "/" + s.ids.incrementAndGet() + "_" + filename;
                uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                String url = base(s) + "upload/file?name=" + URLEncoder.encode(name, "UTF-8");
                urls.add(image ? url + ";" + filename : url);
            }
        }
        return urls;
    }
}
