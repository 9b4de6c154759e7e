// Stands in for the backend's practice report, computed from the stored hand-in of a practice.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StudyServer.common;
import static server.StudyServer.find;
import static server.StudyServer.list;

/**
 * Reads a user's practices as PracticeApi stores them ({practiceId, kind "type:id", questions,
 * practiceStatus, totalSecond, details by simple question id}). The grade is the share of right
 * answers among the questions that have one; data.json's "report" gives each knowledge point's
 * two upper levels ("knowledgePaths") and the recommended courses ("recommend", ids of "courses").
 * Mock figures rank the finished hand-ins of the same practice by all users.
 */
class ReportApi {
    private final StudyServer s;
    /** Every question by id, material children too. */
    private final Map<Integer, JSONObject> questions = new HashMap<>();

    static void register(StudyServer s) {
        new ReportApi(s);
    }

    private ReportApi(StudyServer s) {
        this.s = s;
        for (Object o : s.data.getJSONObject("practice").getJSONArray("questions")) {
            questions.put(((JSONObject) o).getInteger("questionId"), (JSONObject) o);
            for (JSONObject q : simple((JSONObject) o)) questions.put(q.getInteger("questionId"), q);
        }
        s.login("practice/report", r -> {
            JSONObject practice = find(list(r.user, "practices"), "practiceId", r.intParam("practiceId"));
            return practice == null || !"finish".equals(practice.getString("practiceStatus")) ? common(false, "练习未交卷") : report(r.user, practice);
        });
    }

    private JSONObject report(JSONObject user, JSONObject practice) {
        JSONObject details = practice.getJSONObject("details"), seed = s.data.getJSONObject("report");
        // the answer card: runs of questions of one knowledge point, numbered as the practice shows them
        JSONArray card = new JSONArray();
        Map<String, int[]> points = new LinkedHashMap<>();
        int sort = 0;
        for (Object id : practice.getJSONArray("questions")) {
            for (JSONObject q : simple(questions.get(id))) {
                String name = q.getString("knowledgeName"), status = details.getJSONObject(q.getString("questionId")).getString("status");
                JSONObject last = card.isEmpty() ? null : card.getJSONObject(card.size() - 1);
                if (last == null || !name.equals(last.getString("name"))) card.add(last = new JSONObject().fluentPut("name", name).fluentPut("items", new JSONArray()));
                last.getJSONArray("items").add(new JSONObject().fluentPut("status", status).fluentPut("sort", ++sort));
                if (!points.containsKey(name)) points.put(name, new int[2]);
                points.get(name)[0]++;
                if ("correct".equals(status)) points.get(name)[1]++;
            }
        }
        JSONArray powders = new JSONArray(), tree = new JSONArray();
        for (Map.Entry<String, int[]> point : points.entrySet()) {
            powders.add(count(new JSONObject().fluentPut("name", point.getKey()), point.getValue()));
            List<Object> path = new ArrayList<>(seed.getJSONObject("knowledgePaths").getJSONArray(point.getKey()));
            path.add(point.getKey());
            JSONArray level = tree;
            for (Object name : path) {
                JSONObject node = null;
                for (Object o : level) if (name.equals(((JSONObject) o).get("name"))) node = (JSONObject) o;
                if (node == null) level.add(node = new JSONObject().fluentPut("name", name).fluentPut("children", new JSONArray()));
                count(node, point.getValue());
                level = node.getJSONArray("children");
            }
        }
        JSONArray courses = new JSONArray();
        for (Object id : seed.getJSONArray("recommend")) {
            JSONObject course = find(s.data.getJSONArray("courses"), "courseId", (Integer) id);
            courses.add(new JSONObject().fluentPut("courseId", id).fluentPut("name", course.get("courseName")).fluentPut("headImageUri", ""));
        }
        // this user's past scores and all users' hand-ins of the same practice
        String kind = practice.getString("kind");
        JSONArray past = new JSONArray();
        double mine = grade(practice), max = 0, sum = 0;
        int rank = 1, join = 0;
        for (JSONObject other : s.users.values()) {
            for (Object o : list(other, "practices")) {
                JSONObject p = (JSONObject) o;
                if (!kind.equals(p.getString("kind")) || !"finish".equals(p.getString("practiceStatus"))) continue;
                double grade = grade(p);
                if (other == user) past.add((int) Math.round(grade));
                join++;
                sum += grade;
                max = Math.max(max, grade);
                if (grade > mine) rank++;
            }
        }
        String relate = kind.split(":")[1];
        return new JSONObject().fluentPut("markFloat", String.format("%.1f", mine)).fluentPut("totalSecond", practice.get("totalSecond"))
                .fluentPut("questions", card).fluentPut("practicePowders", powders).fluentPut("type", kind.split(":")[0])
                .fluentPut("questionLists", tree).fluentPut("recommendCourses", courses)
                .fluentPut("mock", new JSONObject().fluentPut("userRank", rank).fluentPut("scoreMaxFloat", String.format("%.1f", max))
                        .fluentPut("scoreAvg", String.format("%.1f", sum / join)).fluentPut("joinCount", join))
                .fluentPut("relateId", relate.matches("\\d+") ? Integer.valueOf(relate) : 0).fluentPut("reportDataList", past);
    }

    /** Percent of right answers among the practice's questions that have a right answer. */
    private double grade(JSONObject practice) {
        int graded = 0, right = 0;
        JSONObject details = practice.getJSONObject("details");
        for (String id : details.keySet()) {
            if (questions.get(Integer.valueOf(id)).getString("rightAnswer") == null) continue;
            graded++;
            if ("correct".equals(details.getJSONObject(id).getString("status"))) right++;
        }
        return graded == 0 ? 0 : 100.0 * right / graded;
    }

    /** Adds counts {questions, right} to the entry and sets its correct rate as a fraction. */
    private static JSONObject count(JSONObject entry, int[] counts) {
        int count = entry.getIntValue("count") + counts[0], right = entry.getIntValue("correctCount") + counts[1];
        return entry.fluentPut("count", count).fluentPut("correctCount", right).fluentPut("correctRate", String.valueOf(Math.round(100.0 * right / count) / 100.0));
    }

    /** A material's children, else the question itself. */
    private static List<JSONObject> simple(JSONObject q) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray children = q.getJSONArray("abstractSimpleQuestions");
        if (children == null) out.add(q);
        else for (Object c : children) out.add((JSONObject) c);
        return out;
    }
}
