// Stands in for the backend's punch-card endpoints: the user's cards, a card's invitation page, the check form.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static server.StudyServer.common;
import static server.StudyServer.find;
import static server.StudyServer.list;

/**
 * The punch cards are in the data's "cards" (title, rule, share link, invitees); a user's own are
 * {cardId, status, wechat, redBook, replenish, weibo} entries in its "cards" list. Status 1 is
 * punching, 2 under review, 5 and 6 returned for correction.
 */
class CardApi {
    private static final String[] CHECK = {"wechat", "redBook", "replenish", "weibo"};

    static void register(StudyServer s) {
        s.login("card/list", r -> {
            JSONArray cards = new JSONArray();
            for (Object o : list(r.user, "cards")) {
                JSONObject mine = (JSONObject) o, card = find(s.data.getJSONArray("cards"), "cardId", mine.getIntValue("cardId"));
                cards.add(((JSONObject) mine.clone()).fluentPut("cardTaskId", card.get("cardTaskId")).fluentPut("title", card.get("title")));
            }
            return cards;
        });
        s.login("card/info", r -> {
            JSONObject card = find(s.data.getJSONArray("cards"), "cardId", r.intParam("cardId"));
            if (card == null || card.getIntValue("cardTaskId") != r.intParam("cardTaskId")
                    || find(list(r.user, "cards"), "cardId", r.intParam("cardId")) == null) {
                return new JSONObject().fluentPut("msg", "打卡不存在");
            }
            JSONObject applyCard = new JSONObject().fluentPut("cardOrderList", card.get("invitees"));
            for (String key : new String[]{"rule", "shareUrl", "title", "courseImageUrl"}) applyCard.put(key, card.get(key));
            return new JSONObject().fluentPut("msg", "success").fluentPut("applyCard", applyCard);
        });
        s.login("card/submitCheck", r -> {
            JSONObject mine = find(list(r.user, "cards"), "cardId", r.intParam("cardId"));
            if (mine == null) return common(false, "打卡不存在");
            if (mine.getIntValue("status") == 2) return common(false, "审核中，请勿重复提交");
            for (String key : CHECK) if (r.param(key) == null) return common(false, "请填写完整信息");
            for (String key : CHECK) mine.put(key, r.param(key));
            mine.put("status", 2);
            return common(true, "提交成功，请等待审核");
        });
    }
}
