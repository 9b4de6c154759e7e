// Stands in for the backend's practice endpoints: practices, hand-in and drafts, mock time limits, wrong-question book, favourites, notes, search.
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
 * Questions come from data.json's "practice" seed: a material's children are simple questions of
 * their own, whose relateId is the material's id. A user's practices are {practiceId, kind,
 * questions, practiceStatus, totalSecond, details} entries in its "practices" list, details keyed
 * by simple question id; its wrong-question book, favourites and notes start as the seed's.
 */
class PracticeApi {
    private final StudyServer s;
    private final JSONObject seed;
    /** Every question by id, material children too, and each child's material. */
    private final Map<Integer, JSONObject> questions = new HashMap<>();
    private final Map<Integer, Integer> parents = new HashMap<>();

    static void register(StudyServer s) {
        new PracticeApi(s);
    }

    private PracticeApi(StudyServer s) {
        this.s = s;
        seed = s.data.getJSONObject("practice");
        for (Object o : seed.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            questions.put(q.getInteger("questionId"), q);
            for (JSONObject child : children(q)) {
                questions.put(child.getInteger("questionId"), child);
                parents.put(child.getInteger("questionId"), q.getInteger("questionId"));
            }
        }
        s.login("practice/special", r -> practice(r, "special:" + r.param("knowledgeId"), ids("knowledge", "knowledgeId", r.intParam("knowledgeId"))));
        // The app sends a practice id here to review or resume a practice, a paper id to start one.
        s.login("practice/paper", r -> {
            JSONObject own = find(list(r.user, "practices"), "practiceId", r.intParam("paperId"));
            return own != null ? view(r.user, own) : practice(r, "paper:" + r.param("paperId"), ids("papers", "paperId", r.intParam("paperId")));
        });
        s.login("practice/combo", r -> practice(r, "combo:" + r.param("paperId"), ids("papers", "paperId", r.intParam("paperId"))));
        s.login("practice/novice", r -> practice(r, "novice:" + r.param("noviceUserId") + ":" + r.param("paperId"), ids("papers", "paperId", r.intParam("paperId"))));
        s.login("practice/inspector", r -> practice(r, "inspector:" + r.param("superTaskId") + ":" + r.param("paperId"), ids("papers", "paperId", r.intParam("paperId"))));
        // An enhancing practice: the paper's questions that hold an entry of the wrong-question book.
        s.login("practice/enhance", r -> {
            JSONArray paper = ids("papers", "paperId", r.intParam("paperId")), weak = new JSONArray();
            for (Object id : paper == null ? new JSONArray() : paper) {
                for (Object entry : mine(r.user, "wrong")) if ((id.equals(entry) || id.equals(parents.get(entry))) && !weak.contains(id)) weak.add(id);
            }
            return practice(r, "enhance:" + r.param("id"), weak.isEmpty() ? null : weak);
        });
        s.login("practice/mock", r -> {
            JSONObject mock = find(seed.getJSONArray("mocks"), "mockId", r.intParam("mockId"));
            return mock == null ? common(false, "模考不存在") : common(true, mock.getString("seconds"));
        });
        s.login("practice/submit", r -> submit(r.user, r.json()));
        // One wrong-question book, one favourites list and one note list a user: their ids name them.
        s.login("practice/wrong", r -> collection(r.user, mine(r.user, "wrong")));
        s.login("practice/favorite", r -> collection(r.user, mine(r.user, "favorite")));
        s.login("practice/note", r -> {
            List<Object> noted = new ArrayList<>();
            for (String id : notes(r.user).keySet()) noted.add(Integer.valueOf(id));
            return collection(r.user, noted);
        });
        s.login("favorite/add", r -> {
            if (!questions.containsKey(r.intParam("questionSimpleId"))) return common(false, "试题不存在");
            if (!mine(r.user, "favorite").contains(r.intParam("questionSimpleId"))) mine(r.user, "favorite").add(r.intParam("questionSimpleId"));
            return common(true, "收藏成功");
        });
        s.login("favorite/cancel", r -> mine(r.user, "favorite").remove((Object) r.intParam("questionSimpleId"))
                ? common(true, "取消成功") : common(false, "未收藏该题"));
        s.login("wrong/delete", r -> mine(r.user, "wrong").remove((Object) r.intParam("questionSimpleId"))
                ? common(true, "删除成功") : common(false, "错题本中没有该题"));
        // A right pick on a question of the wrong-question book: counted by question.
        StudyServer.Handler report = r -> {
            JSONObject rights = r.user.containsKey("rightPicks") ? r.user.getJSONObject("rightPicks") : new JSONObject();
            r.user.put("rightPicks", rights.fluentPut(r.param("questionSimpleId"), rights.getIntValue(r.param("questionSimpleId")) + 1));
            return common(true, "回答正确");
        };
        s.login("practice/reportAnswer", report);
        s.login("practice/reportRightAnswer", report);
        s.login("note/add", r -> {
            JSONObject in = r.json();
            String note = in.getString("note");
            if (!questions.containsKey(in.getInteger("questionId")) || note == null || note.trim().isEmpty()) {
                return new JSONObject().fluentPut("code", 1).fluentPut("msg", "笔记保存失败");
            }
            notes(r.user).put(in.getString("questionId"), note);
            return new JSONObject().fluentPut("code", 0).fluentPut("msg", "保存成功");
        });
        s.login("note/delete", r -> new JSONObject().fluentPut("msg", notes(r.user).remove(String.valueOf(r.intParam("questionId"))) != null ? "删除成功" : "笔记不存在"));
        s.login("practice/search", r -> questions.containsKey(r.intParam("knowledgeId")) && !parents.containsKey(r.intParam("knowledgeId"))
                ? question(r.user, r.intParam("knowledgeId"), null, null, new int[1]) : common(false, "试题不存在"));
    }

    /** The seed list's question ids of the entry whose idKey is id, or null. */
    private JSONArray ids(String list, String idKey, int id) {
        JSONObject entry = find(seed.getJSONArray(list), idKey, id);
        return entry == null ? null : entry.getJSONArray("questions");
    }

    /**
     * The user's practice of this kind: the unfinished one, so that a draft comes back with its
     * answers and time; in a preview the latest one; else a new one over the question ids.
     */
    private Object practice(StudyServer.Request r, String kind, JSONArray ids) {
        if (ids == null) return common(false, "练习不存在");
        JSONObject practice = null;
        for (Object o : list(r.user, "practices")) {
            JSONObject p = (JSONObject) o;
            if (kind.equals(p.getString("kind")) && (r.intParam("preview") == 1 || !"finish".equals(p.getString("practiceStatus")))) practice = p;
        }
        if (practice == null) {
            JSONObject details = new JSONObject();
            for (Object id : ids) {
                List<JSONObject> simple = children(questions.get(id));
                if (simple.isEmpty()) simple.add(questions.get(id));
                for (JSONObject q : simple) {
                    details.put(q.getString("questionId"), new JSONObject().fluentPut("practiceDetailId", s.ids.incrementAndGet())
                            .fluentPut("userAnswer", "").fluentPut("status", "none"));
                }
            }
            practice = new JSONObject().fluentPut("practiceId", s.ids.incrementAndGet()).fluentPut("kind", kind).fluentPut("questions", ids)
                    .fluentPut("practiceStatus", "new").fluentPut("totalSecond", 0).fluentPut("details", details);
            list(r.user, "practices").add(practice);
        }
        return view(r.user, practice);
    }

    private JSONObject view(JSONObject user, JSONObject practice) {
        int[] sort = new int[1];
        JSONArray out = new JSONArray();
        for (Object id : practice.getJSONArray("questions")) out.add(question(user, (Integer) id, practice.getJSONObject("details"), null, sort));
        return new JSONObject().fluentPut("practiceId", practice.get("practiceId")).fluentPut("totalSecond", practice.get("totalSecond"))
                .fluentPut("questionCount", sort[0]).fluentPut("abstractQuestions", out);
    }

    /** Simple question ids as questions: a child comes inside its material, with the listed siblings only. */
    private JSONObject collection(JSONObject user, List<Object> entries) {
        Map<Integer, List<Object>> tops = new LinkedHashMap<>();
        for (Object id : entries) {
            Integer top = parents.containsKey(id) ? parents.get(id) : (Integer) id;
            if (!tops.containsKey(top)) tops.put(top, new ArrayList<>());
            tops.get(top).add(id);
        }
        int[] sort = new int[1];
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, List<Object>> top : tops.entrySet()) out.add(question(user, top.getKey(), null, top.getValue(), sort));
        return new JSONObject().fluentPut("questionCount", sort[0]).fluentPut("abstractQuestions", out);
    }

    /**
     * A top-level question as the app reads it: each simple question numbered by sort and carrying
     * relateId, the user's favourite mark and note, and its answer, status and detail id in the
     * practice (none outside one). A material keeps the children in only, all when only is null.
     */
    private JSONObject question(JSONObject user, int id, JSONObject details, List<Object> only, int[] sort) {
        JSONObject q = (JSONObject) questions.get(id).clone();
        q.put("relateId", id);
        if (!"material".equals(q.getString("type"))) return simple(user, q, details, sort);
        JSONArray kept = new JSONArray();
        for (JSONObject child : children(q)) {
            if (only == null || only.contains(child.getInteger("questionId"))) {
                kept.add(simple(user, ((JSONObject) child.clone()).fluentPut("relateId", id), details, sort));
            }
        }
        return q.fluentPut("abstractSimpleQuestions", kept);
    }

    private JSONObject simple(JSONObject user, JSONObject q, JSONObject details, int[] sort) {
        String id = q.getString("questionId");
        JSONObject detail = details == null ? null : details.getJSONObject(id);
        q.fluentPut("sort", ++sort[0]).fluentPut("favorite", mine(user, "favorite").contains(q.getInteger("questionId")))
                .fluentPut("note", notes(user).getString(id))
                .fluentPut("userAnswer", detail == null ? "" : detail.get("userAnswer"))
                .fluentPut("status", detail == null ? "none" : detail.get("status"));
        return detail == null ? q : q.fluentPut("practiceDetailId", detail.get("practiceDetailId"));
    }

    /**
     * Keeps the answers, status and time; each answer is graded against the right answer. A
     * finished practice's wrong answers go into the wrong-question book.
     */
    private JSONObject submit(JSONObject user, JSONObject in) {
        JSONObject practice = find(list(user, "practices"), "practiceId", in.getIntValue("practiceId"));
        if (practice == null) return common(false, "练习不存在");
        String status = in.getString("practiceStatus");
        if (!"pause".equals(status) && !"finish".equals(status)) return common(false, "练习状态不正确");
        JSONObject details = practice.getJSONObject("details");
        for (Object o : in.getJSONArray("practiceSubmitDetails")) {
            JSONObject sent = (JSONObject) o, detail = details.getJSONObject(sent.getString("questionId"));
            if (detail == null) continue;
            String answer = sent.getString("userAnswer") == null ? "" : sent.getString("userAnswer");
            String right = questions.get(sent.getInteger("questionId")).getString("rightAnswer");
            detail.fluentPut("userAnswer", answer).put("status", answer.isEmpty() ? "none" : answer.equals(right) ? "correct" : "incorrect");
        }
        practice.fluentPut("practiceStatus", status).put("totalSecond", in.getIntValue("totalSecond"));
        if ("finish".equals(status)) {
            for (String id : details.keySet()) {
                if ("incorrect".equals(details.getJSONObject(id).getString("status")) && !mine(user, "wrong").contains(Integer.valueOf(id))) {
                    mine(user, "wrong").add(Integer.valueOf(id));
                }
            }
        }
        return common(true, "finish".equals(status) ? "交卷成功" : "保存成功");
    }

    private static List<JSONObject> children(JSONObject q) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray children = q.getJSONArray("abstractSimpleQuestions");
        if (children != null) for (Object c : children) out.add((JSONObject) c);
        return out;
    }

    /** The user's own copy of a seed list ("wrong", "favorite"). */
    private JSONArray mine(JSONObject user, String key) {
        if (!user.containsKey(key)) user.put(key, seed.getJSONArray(key).clone());
        return user.getJSONArray(key);
    }

    private JSONObject notes(JSONObject user) {
        if (!user.containsKey("notes")) user.put("notes", seed.getJSONObject("notes").clone());
        return user.getJSONObject("notes");
    }
}
