// Stands in for the backend's question-bank endpoints: paper list, question and micro-course search, wrong-question categories and export.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static server.StudyServer.find;

/**
 * Papers and questions are PracticeApi's ("practice" seed); micro-courses (their ids are course
 * ids) and the category tree of simple question ids come from the "bank" seed. A paper's counts
 * and average score come from the users' finished "paper:<id>" practices as PracticeApi stores
 * them (details by simple question id, each with its status); the categories count the user's
 * wrong-question book, the seed's while the user has none of its own.
 */
class BankApi {
    private static final int PAGE = 20;

    static void register(StudyServer s) {
        JSONObject bank = s.data.getJSONObject("bank"), practice = s.data.getJSONObject("practice");
        JSONArray categories = bank.getJSONArray("categories");
        s.login("bank/papers", r -> {
            JSONArray out = new JSONArray();
            for (Object o : practice.getJSONArray("papers")) {
                JSONObject paper = (JSONObject) o;
                int practices = 0, people = 0;
                double scores = 0;
                for (JSONObject user : s.users.values()) {
                    int before = practices;
                    for (Object p : user.containsKey("practices") ? user.getJSONArray("practices") : new JSONArray()) {
                        JSONObject done = (JSONObject) p, details = done.getJSONObject("details");
                        if (!("paper:" + paper.get("paperId")).equals(done.get("kind")) || !"finish".equals(done.get("practiceStatus"))) continue;
                        int right = 0;
                        for (String id : details.keySet()) if ("correct".equals(details.getJSONObject(id).get("status"))) right++;
                        scores += details.isEmpty() ? 0 : 100.0 * right / details.size();
                        practices++;
                    }
                    if (practices > before) people++;
                }
                out.add(((JSONObject) paper.clone()).fluentPut("type", "paper").fluentPut("practiceTotalCount", practices)
                        .fluentPut("personPracticeCount", people).fluentPut("averageScore", practices == 0 ? 0 : Math.round(scores / practices * 10) / 10.0));
            }
            return out;
        });
        s.login("bank/searchQuestion", r -> {
            List<Object> rows = matches(rows(practice), r.param("word"), "stem", "optionDescribe", "source", "knowledgeName");
            int from = Math.min(rows.size(), (Math.max(r.intParam("page"), 1) - 1) * PAGE);
            return new JSONObject().fluentPut("dataList", rows.subList(from, Math.min(rows.size(), from + PAGE)));
        });
        s.login("bank/searchTiny", r -> matches(bank.getJSONArray("microCourses").toJavaList(JSONObject.class), r.param("word"),
                "name", "category", "teacher"));
        s.login("bank/wrongTree", r -> {
            JSONArray out = new JSONArray();
            for (Object o : categories) {
                List<Object> all = questions(categories, (JSONObject) o), wrong = new ArrayList<>(all);
                wrong.retainAll(wrong(practice, r.user));
                out.add(((JSONObject) ((JSONObject) o).clone()).fluentPut("doneCount", wrong.size()).fluentPut("totalCount", all.size()));
            }
            return out;
        });
        // The body is the ticked category ids, e.g. "[2, 4]"; the answer a text of their wrong questions.
        s.login("bank/exportWrong", r -> {
            Set<Object> ids = new LinkedHashSet<>();
            for (Object id : JSON.parseArray(r.body)) {
                JSONObject category = find(categories, "id", (Integer) id);
                if (category != null) ids.addAll(questions(categories, category));
            }
            ids.retainAll(wrong(practice, r.user));
            StringBuilder document = new StringBuilder("错题导出\n");
            int n = 0;
            for (JSONObject q : rows(practice)) {
                if (!ids.contains(q.get("questionSimpleId"))) continue;
                document.append('\n').append(++n).append(". ").append(text(q, "stem")).append('\n')
                        .append(text(q, "optionDescribe")).append("\n来源：").append(text(q, "source")).append('\n');
            }
            return document.toString();
        });
    }

    /** Each simple question as a search row: its top-level question's id, its own, stem, options and source. */
    private static List<JSONObject> rows(JSONObject practice) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : practice.getJSONArray("questions")) {
            JSONObject top = (JSONObject) o;
            for (Object c : top.containsKey("abstractSimpleQuestions") ? top.getJSONArray("abstractSimpleQuestions") : new JSONArray().fluentAdd(top)) {
                JSONObject q = (JSONObject) c;
                StringBuilder options = new StringBuilder();
                for (Object option : q.containsKey("questionOptionModels") ? q.getJSONArray("questionOptionModels") : new JSONArray()) {
                    options.append(((JSONObject) option).getString("key")).append('.').append(((JSONObject) option).getString("value"));
                }
                rows.add(new JSONObject().fluentPut("questionId", top.get("questionId")).fluentPut("questionSimpleId", q.get("questionId"))
                        .fluentPut("stem", q.get("stem")).fluentPut("optionDescribe", options.toString())
                        .fluentPut("source", q.get("source")).fluentPut("knowledgeName", q.get("knowledgeName")));
            }
        }
        return rows;
    }

    /** The rows one of whose keys holds word; none for no word. */
    private static List<Object> matches(List<JSONObject> rows, String word, String... keys) {
        List<Object> out = new ArrayList<>();
        for (JSONObject o : rows) {
            for (String key : keys) {
                if (word != null && o.getString(key) != null && o.getString(key).contains(word)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    /** The simple question ids of the category and the categories under it. */
    private static List<Object> questions(JSONArray categories, JSONObject category) {
        List<Object> ids = new ArrayList<>(category.getJSONArray("questions"));
        for (Object o : categories) {
            if (((JSONObject) o).getIntValue("parentId") == category.getIntValue("id")) ids.addAll(questions(categories, (JSONObject) o));
        }
        return ids;
    }

    private static JSONArray wrong(JSONObject practice, JSONObject user) {
        return user.containsKey("wrong") ? user.getJSONArray("wrong") : practice.getJSONArray("wrong");
    }

    private static String text(JSONObject q, String key) {
        return q.getString(key).replaceAll("<[^>]*>", "");
    }
}
