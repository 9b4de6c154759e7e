// Stands in for the backend's practice records: the user's mocks and its stored paper and special practices.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static server.StudyServer.find;
import static server.StudyServer.list;

/**
 * Reads the user's practices as PracticeApi stores them ({practiceId, kind "type:id",
 * practiceStatus, submitTime, details by question id}) and data.json's "practice" seed (papers,
 * knowledge points, mocks). A mock is taken through its paper, so a finished practice of that
 * paper marks it handed in.
 */
class RecordApi {
    static final int PAGE_SIZE = 20;

    static void register(StudyServer s) {
        s.login("record/mocks", r -> {
            JSONObject seed = s.data.getJSONObject("practice");
            JSONArray out = new JSONArray();
            for (Object o : seed.getJSONArray("mocks")) {
                JSONObject mock = (JSONObject) o;
                boolean done = false;
                for (Object p : list(r.user, "practices")) {
                    done |= ("paper:" + mock.get("paperId")).equals(((JSONObject) p).get("kind")) && "finish".equals(((JSONObject) p).get("practiceStatus"));
                }
                out.add(new JSONObject().fluentPut("mockId", mock.get("mockId")).fluentPut("paperId", mock.get("paperId"))
                        .fluentPut("name", find(seed.getJSONArray("papers"), "paperId", mock.getIntValue("paperId")).get("name"))
                        .fluentPut("showTime", "限时" + mock.getIntValue("seconds") / 60 + "分钟").fluentPut("status", done ? 3 : 2));
            }
            return out;
        });
        s.login("record/paper", r -> records(s, r, "paper", "papers", "paperId"));
        s.login("record/special", r -> records(s, r, "special", "knowledge", "knowledgeId"));
    }

    /** Page "page" of the user's paused and finished practices of this type, newest first, named after the seed entry they practise. */
    private static JSONObject records(StudyServer s, StudyServer.Request r, String type, String seedList, String seedKey) {
        List<JSONObject> stored = new ArrayList<>();
        for (Object o : list(r.user, "practices")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("kind").startsWith(type + ":") && p.getString("practiceStatus").matches("pause|finish")) stored.add(0, p);
        }
        int from = Math.min((Math.max(r.intParam("page"), 1) - 1) * PAGE_SIZE, stored.size());
        JSONArray rows = new JSONArray();
        for (JSONObject p : stored.subList(from, Math.min(from + PAGE_SIZE, stored.size()))) {
            JSONObject practised = find(s.data.getJSONObject("practice").getJSONArray(seedList), seedKey, Integer.parseInt(p.getString("kind").split(":")[1]));
            rows.add(new JSONObject().fluentPut("practiceId", p.get("practiceId")).fluentPut("name", practised.get("name")).fluentPut("type", type)
                    .fluentPut("status", p.get("practiceStatus")).fluentPut("submitTime", p.get("submitTime"))
                    .fluentPut("summary", "finish".equals(p.get("practiceStatus")) ? summary(p.getJSONObject("details")) : null));
        }
        return new JSONObject().fluentPut("dataList", rows).fluentPut("totalCount", stored.size())
                .fluentPut("totalPageCount", (stored.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** "共n题，答对m题" over the practice's questions. */
    private static String summary(JSONObject details) {
        int right = 0;
        for (String id : details.keySet()) if ("correct".equals(details.getJSONObject(id).getString("status"))) right++;
        return "共" + details.size() + "题，答对" + right + "题";
    }
}
