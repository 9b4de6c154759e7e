package com.example.zonghenggongkao;

import android.content.Context;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;

import androidx.core.content.FileProvider;


import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import server.StudyServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests' side of the backend stand-in: one server per test run, test users, waiting for replies. */
public final class Backend {
    private static final AtomicInteger MOBILES = new AtomicInteger();
    private static StudyServer server;

    /**
     * The stand-in, started on a free loopback port, with the app pointed at it. Called before each
     * test, it also makes FileProvider forget the roots it read, which lie in the last test's folder,
     * and lifts the practice pages' process-wide StrictMode death penalty, finalizing what earlier
     * tests left behind while it is lifted.
     */
    public static synchronized StudyServer server() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        System.gc();
        System.runFinalization();
        if (server == null) {
            try {
                server = StudyServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /** A mobile number no test has used. */
    public static String newMobile() {
        return String.format("139%08d", MOBILES.incrementAndGet() + (System.nanoTime() % 1000) * 10000);
    }

    /** Registers the mobile through the stand-in's own endpoints; answers the login token. */
    public static String register(String mobile, String password) {
        call("user/imageCode?mobile=" + mobile, null);
        call("user/smsCode", new FormBody.Builder().add("mobile", mobile).add("verifyCode", server().captchas.get(mobile)).build());
        return JSON.parseObject(call("user/register", new FormBody.Builder().add("nickname", "学员")
                .add("mobile", mobile).add("password", password).add("verifyCode", server().codes.get(mobile)).build()))
                .getString("message");
    }

    /**
     * Registers a new user and logs the app in as it, as a password login does; answers its mobile.
     * The user has a study target, so the main screen's start check opens no screen of its own.
     */
    public static String login(String password) {
        String mobile = newMobile();
        String token = register(mobile, password);
        server().users.get(mobile).put("studyTargetId", 1);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("auth", 0).edit().putString("auth", token).commit();
        app.getSharedPreferences("target", 0).edit().putString("isLogin", "message").commit();
        SpUtils.put(app, "loginMobile", mobile);
        SpUtils.put(app, "loginChecked", true);
        return mobile;
    }

    private static String call(String path, FormBody form) {
        Request.Builder request = new Request.Builder().url(System.getProperty("api.base") + path);
        if (form != null) request.post(form);
        try {
            return new OkHttpClient().newCall(request.build()).execute().body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread, where replies arrive, until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", i < 1000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main thread until every request sent so far has been answered and its reply handled. */
    public static void settle() {
        OkHttpClient client = ReflectionHelpers.getStaticField(BaseHttpRequest.class, "CLIENT");
        await(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap two seconds after the last one, so that the screens' fast-click guards let it through. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }
}
