/*
 * Robolectric tests drive the punch-card screens against the Backend test server. Each test first
 * runs login(), which replaces the user's cards with two fixed entries. It then builds an
 * activity, waits with await for asynchronous loads, taps views and follows started intents with
 * next. The tests reach the card list, then the invitation page or the check form, so cardList and
 * next are shared steps. Assertions read both the rendered views and the user JSON that the server
 * changes on submit.
 */
package com.example.zonghenggongkao.View.PunchCard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Backend;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.example.zonghenggongkao.Backend.await;
import static com.example.zonghenggongkao.Backend.server;
import static com.example.zonghenggongkao.Backend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The punch card against the stand-in: a user with card 1 (two invitees) and card 2 (returned for correction, none). */
@RunWith(RobolectricTestRunner.class)
public class PunchCardTest {
    /**
     * The server's JSON record for the logged-in user, as returned by users.get. Tests seed cards
     * into it and later read back what a submit stored there.
     */
    private JSONObject user;

    @Before
    public void login() {
        server();
        // Backend.login returns the key under which server().users holds this user's record.
        user = server().users.get(Backend.login("secret1"));
        // Card 1 has status 1 and no form values. Card 2 has status 5 with wechat, redBook and
        // replenish but no weibo, so its weibo field is expected to open empty.
        user.put("cards", JSONObject.parseArray("[{cardId: 1, status: 1},"
                + " {cardId: 2, status: 5, wechat: 'wx_li', redBook: 'http://xhs.example/2', replenish: '无'}]"));
    }

    /**
     * Opens the list directly and waits until both seeded cards are laid out, because
     * getChildCount counts rendered rows and getChildAt would find nothing before the load
     * finishes.
     */
    private static ListView cardList() {
        Activity list = Robolectric.buildActivity(PunchCardListActivity.class).setup().visible().get();
        ListView cards = list.findViewById(R.id.lv_cards);
        await(() -> cards.getChildCount() == 2);
        return cards;
    }

    /**
     * Takes the next intent started by the activity that owns from, checks that it targets cls,
     * and builds that activity from it so extras such as the card carry over. Each call consumes
     * one started intent, and from's context must be an Activity or the cast fails.
     */
    private static <T extends Activity> T next(View from, Class<T> cls) {
        Intent intent = shadowOf((Activity) from.getContext()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a visible TextView whose text equals text. A view that is not VISIBLE
     * stops the search of its whole subtree, so text under a GONE parent counts as not shown. The
     * loop condition also skips views that are not ViewGroups.
     */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void centreButtonOpensTheCardList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The centre tab label is filled after loading, so the test waits for it before tapping
        // the button.
        await(() -> "打卡".equals(text(main, R.id.tv_center)));
        tap(main.findViewById(R.id.rela_center_btn));
        PunchCardListActivity list = next(main.findViewById(R.id.rela_center_btn), PunchCardListActivity.class);
        ListView cards = list.findViewById(R.id.lv_cards);
        await(() -> cards.getChildCount() == 2);
        assertEquals("申论30天打卡", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_card_title)).getText().toString());
    }

    @Test
    public void invitationPageShowsRuleInviteesAndShares() {
        ListView cards = cardList();
        // Item 0 is card 1, whose two invitees fill the RecyclerView. The second invitee is
        // expected to show the unpaid status.
        shadowOf(cards).performItemClick(0);
        ApplyForCardActivity card = next(cards, ApplyForCardActivity.class);
        RecyclerView invitees = card.findViewById(R.id.rcv_list);
        await(() -> invitees.getChildCount() == 2);
        assertTrue(text(card, R.id.tv_rule).startsWith("1.每天完成一篇申论练习"));
        assertEquals("小王", ((TextView) invitees.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("未付款", ((TextView) invitees.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        tap(card.findViewById(R.id.tv_gotoshare));
        // The share tap starts a chooser, and the wrapped send intent sits in EXTRA_INTENT. Its
        // text is the card title and the share link for cardId 1, joined by a newline.
        Intent share = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("申论30天打卡\nhttp://localhost:8080/card/share?cardId=1", share.getStringExtra(Intent.EXTRA_TEXT));

        // Card 2 has no invitees, so the invitee list is GONE and the lv_load placeholder shows
        // the empty message instead. The test waits for the rule text so that loading has finished
        // before it checks.
        shadowOf(cards).performItemClick(1);
        ApplyForCardActivity empty = next(cards, ApplyForCardActivity.class);
        await(() -> text(empty, R.id.tv_rule).length() > 0);
        assertEquals(View.GONE, empty.findViewById(R.id.rcv_list).getVisibility());
        assertTrue(shows(empty.findViewById(R.id.lv_load), "您还没有邀请别人哦~"));
    }

    @Test
    public void shareDoesNothingWhenTheCardFailsToLoad() {
        // Card 9 is not among the seeded cards, so the load ends in an error toast. A later share
        // tap is expected to start nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyForCardActivity.class).putExtra("cardId", "9").putExtra("cardTaskId", "91");
        ApplyForCardActivity card = Robolectric.buildActivity(ApplyForCardActivity.class, intent).setup().visible().get();
        await(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        tap(card.findViewById(R.id.tv_gotoshare));
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void checkFormRefusesEachEmptyFieldThenSubmits() {
        ListView cards = cardList();
        // tv_check on row 0 opens the check form for card 1, whose fields all start empty.
        tap(cards.getChildAt(0).findViewById(R.id.tv_check));
        ApplyForCheckActivity check = next(cards, ApplyForCheckActivity.class);
        int[] fields = {R.id.edit_wechat, R.id.edit_redbook_url, R.id.edit_repaircard, R.id.edit_sina_name};
        String[] toasts = {"请填写微信号！", "请填写小红书链接！", "请填写无或补卡日期！", "请填写您的微博昵称！"};
        // Each pass submits while field i and the fields after it are still empty, expects field
        // i's toast, then fills field i with "值" plus i. For example, on pass 2 the first two
        // fields are set and the third toast appears, so the checks run in the order of fields.
        for (int i = 0; i < fields.length; i++) {
            tap(check.findViewById(R.id.tv_submit_check));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) check.findViewById(fields[i])).setText("值" + i);
        }
        // With all four fields filled the submit succeeds and the form finishes. The server stores
        // status 2 on card 1 and the last field's value, "值3", under weibo.
        tap(check.findViewById(R.id.tv_submit_check));
        await(check::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JSONObject stored = user.getJSONArray("cards").getJSONObject(0);
        assertEquals(2, stored.getIntValue("status"));
        assertEquals("值3", stored.getString("weibo"));
    }

    @Test
    public void cardReturnedForCorrectionOpensFilled() {
        ListView cards = cardList();
        // Row 1 is card 2 (status 5). Its form opens prefilled with the three stored values, and
        // the weibo field is empty because the card has none.
        tap(cards.getChildAt(1).findViewById(R.id.tv_check));
        ApplyForCheckActivity check = next(cards, ApplyForCheckActivity.class);
        assertEquals("wx_li", text(check, R.id.edit_wechat));
        assertEquals("http://xhs.example/2", text(check, R.id.edit_redbook_url));
        assertEquals("无", text(check, R.id.edit_repaircard));
        assertEquals("", text(check, R.id.edit_sina_name));
    }
}
