// Stands in for the backend's account endpoints: captcha, SMS/voice codes, register, login, welfare, profile, addresses, contracts.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;

import static server.StudyServer.common;
import static server.StudyServer.find;
import static server.StudyServer.list;

class AccountApi {
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String[] ADDRESS = {"realName", "qqNumber", "linkPhone", "detail", "provinceId", "cityId", "districtId"};
    private static final String[] CONTRACT = {"contractId", "type", "name", "gender", "age", "mobile", "idCard", "address",
            "qq", "email", "emergencyPerson", "emergencyMobile", "emergencyRelationship"};

    static void register(StudyServer s) {
        s.open("user/imageCode", r -> {
            String mobile = r.param("mobile");
            if (!isMobile(mobile)) return new JSONObject().fluentPut("msg", "请输入正确的手机号");
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(s.random.nextInt(CAPTCHA_CHARS.length())));
            s.captchas.put(mobile, code.toString());
            return new JSONObject().fluentPut("msg", "success").fluentPut("randomCode", code.toString());
        });
        s.open("user/smsCode", r -> sendCode(s, r, "SMS"));
        s.open("user/voiceCode", r -> sendCode(s, r, "Voice"));
        s.open("user/register", r -> {
            String mobile = r.param("mobile"), nickname = r.param("nickname"), password = r.param("password");
            if (nickname == null || !isMobile(mobile) || !isPassword(password)) return common(false, "请填写正确的注册信息");
            if (s.users.containsKey(mobile)) return common(false, "该手机号已注册");
            if (!useCode(s, mobile, r.param("verifyCode"))) return common(false, "验证码错误");
            return common(true, s.newToken(newUser(s, mobile, nickname, password)));
        });
        s.open("user/login", r -> {
            JSONObject user = s.users.get(String.valueOf(r.param("mobile")));
            if (user == null) return common(false, "该手机号未注册");
            if (!String.valueOf(r.param("password")).equals(user.getString("password"))) return common(false, "密码错误");
            return common(true, s.newToken(user));
        });
        s.open("user/codeLogin", r -> {
            String mobile = r.param("mobile");
            if (!isMobile(mobile) || !useCode(s, mobile, r.param("verifyCode"))) return common(false, "验证码错误").fluentPut("isNew", false);
            JSONObject user = s.users.get(mobile);
            boolean isNew = user == null;
            if (isNew) user = newUser(s, mobile, "用户" + mobile.substring(7), null);
            return common(true, "登录成功").fluentPut("isNew", isNew).fluentPut("token", s.newToken(user));
        });
        s.open("user/resetPassword", r -> {
            String mobile = String.valueOf(r.param("mobile")), password = r.param("password");
            if (!s.users.containsKey(mobile)) return common(false, "该手机号未注册");
            if (!isPassword(password)) return common(false, "密码长度为6-30位");
            if (!password.equals(r.param("confirmPassword"))) return common(false, "两次输入的密码不一致");
            if (!useCode(s, mobile, r.param("verifyCode"))) return common(false, "验证码错误");
            s.users.get(mobile).put("password", password);
            return common(true, "修改密码成功");
        });
        s.login("user/info", r -> {
            JSONObject u = r.user, info = new JSONObject();
            for (String key : new String[]{"userId", "nickname", "headImageUri", "examDate", "examShow", "mobile"}) info.put(key, u.get(key));
            return info.fluentPut("examDateLong", LocalDate.parse(u.getString("examDate")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        });
        s.login("user/nickname", r -> {
            String nickname = r.param("nickname");
            if (nickname == null || nickname.length() > 30) return common(false, "昵称长度不正确");
            r.user.put("nickname", nickname);
            return common(true, "修改成功");
        });
        s.login("user/phone", r -> {
            String mobile = r.param("mobile");
            if (!isMobile(mobile)) return common(false, "请输入正确的手机号");
            if (s.users.containsKey(mobile)) return common(false, "该手机号已被绑定");
            if (!useCode(s, mobile, r.param("verifyCode"))) return common(false, "验证码错误");
            s.users.remove(r.user.getString("mobile"));
            s.users.put(mobile, r.user.fluentPut("mobile", mobile));
            return common(true, "修改成功");
        });
        s.login("welfare/list", r -> {
            JSONArray list = new JSONArray();
            for (Object o : s.data.getJSONArray("welfare")) {
                JSONObject w = (JSONObject) o;
                list.add(new JSONObject().fluentPut("welfareId", w.get("welfareId")).fluentPut("type", w.get("type"))
                        .fluentPut("popUp", list(r.user, "welfare").contains(claimKey(w)) ? 0 : 1));
            }
            return new JSONObject().fluentPut("data", list);
        });
        // The claimant is the token's user: the app sends userId 0 right after registering.
        s.login("welfare/receive", r -> {
            JSONObject welfare = find(s.data.getJSONArray("welfare"), "welfareId", r.intParam("welfareId"));
            if (welfare == null) return new JSONObject().fluentPut("msg", "福利不存在");
            if (list(r.user, "welfare").contains(claimKey(welfare))) return new JSONObject().fluentPut("msg", "已领取过该福利");
            list(r.user, "welfare").add(claimKey(welfare));
            return new JSONObject().fluentPut("msg", "success");
        });
        s.open("address/areaTree", r -> s.data.getJSONArray("areaTree"));
        s.login("address/list", r -> list(r.user, "addresses"));
        s.login("address/add", r -> saveAddress(s, r.user, r.json(), true));
        s.login("address/save", r -> saveAddress(s, r.user, r.json(), false));
        s.login("address/delete", r -> list(r.user, "addresses").remove(find(list(r.user, "addresses"), "addressId", r.intParam("addressId")))
                ? common(true, "删除成功") : common(false, "地址不存在"));
        s.login("address/default", r -> {
            JSONObject address = find(list(r.user, "addresses"), "addressId", r.intParam("addressId"));
            if (address == null) return common(false, "地址不存在");
            makeDefault(list(r.user, "addresses"), address);
            return common(true, "设置成功");
        });
        s.login("contract/submit", r -> {
            JSONObject contract = new JSONObject();
            for (String key : CONTRACT) {
                if (r.param(key) == null) return common(false, "请填写完整信息");
                contract.put(key, r.param(key));
            }
            list(r.user, "contracts").add(contract);
            return common(true, "提交成功");
        });
    }

    private static Object sendCode(StudyServer s, StudyServer.Request r, String channel) {
        String mobile = r.param("mobile"), captcha = mobile == null ? null : s.captchas.get(mobile);
        if (!isMobile(mobile)) return common(false, "请输入正确的手机号");
        if (captcha == null || !captcha.equalsIgnoreCase(r.param("verifyCode"))) return common(false, "图形验证码错误");
        s.captchas.remove(mobile);
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.codes.put(mobile, code);
        // In this stub the code only goes to the server log; it is not sent to the phone by SMS or
        // voice call, so it has to be read from the log.
        s.log(channel + " to " + mobile + ": " + code);
        return common(true, "验证码已发送");
    }

    /** True when code is the one last sent to mobile; it is then used up. */
    private static boolean useCode(StudyServer s, String mobile, String code) {
        return code != null && s.codes.remove(mobile, code);
    }

    private static JSONObject newUser(StudyServer s, String mobile, String nickname, String password) {
        JSONObject user = (JSONObject) s.data.getJSONObject("newUser").clone();
        user.fluentPut("userId", s.ids.incrementAndGet()).fluentPut("mobile", mobile).fluentPut("nickname", nickname).put("password", password);
        s.users.put(mobile, user);
        return user;
    }

    /** New-user welfare is claimed once; the monthly one (type 2) once a month. */
    private static String claimKey(JSONObject welfare) {
        return welfare.getString("welfareId") + (welfare.getIntValue("type") == 2 ? "@" + YearMonth.now() : "");
    }

    private static Object saveAddress(StudyServer s, JSONObject user, JSONObject in, boolean add) {
        JSONArray addresses = list(user, "addresses");
        JSONObject address = add ? new JSONObject() : find(addresses, "addressId", in.getIntValue("addressId"));
        if (address == null) return common(false, "地址不存在");
        for (String key : ADDRESS) {
            if (in.get(key) == null || "".equals(in.get(key)) || Integer.valueOf(0).equals(in.get(key))) return common(false, "请填写完整的地址信息");
        }
        for (String key : ADDRESS) address.put(key, in.get(key));
        address.fluentPut("userId", user.get("userId")).put("default", in.getBooleanValue("default"));
        if (add) addresses.add(address.fluentPut("addressId", s.ids.incrementAndGet()));
        if (address.getBooleanValue("default")) makeDefault(addresses, address);
        return common(true, add ? "添加成功" : "修改成功");
    }

    private static void makeDefault(JSONArray addresses, JSONObject address) {
        for (Object o : addresses) ((JSONObject) o).put("default", o == address);
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 30;
    }
}
