/*
 * One test checks the start path: WelcomeActivity must start LoginActivity, which is then built
 * visible. Its view tree is turned into text, printed to standard output and checked for the
 * phone-number hint and the login label.
 */
package com.example.zonghenggongkao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zonghenggongkao.View.activity.LoginActivity;
import com.example.zonghenggongkao.View.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the backend stand-in, then the launcher, which opens the login screen; prints its form (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeOpensTheLoginForm() {
        Backend.server();
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the window, so the decor view holds the laid-out screen that print
        // walks.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().visible().get();
        StringBuilder screen = new StringBuilder();
        print(login.getWindow().getDecorView(), screen);
        System.out.println(login.getClass().getSimpleName() + ":" + screen);
        assertTrue(screen.toString().contains("请输入手机号"));
        assertTrue(screen.toString().contains("登录"));
    }

    /**
     * Depth-first; a view that is not VISIBLE is skipped together with its whole subtree. Each
     * TextView adds a line with its text, or its hint in brackets when the text is empty, so an
     * empty phone field prints as [hint].
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append("\n  ").append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
