/*
 * Collects every server address as a string built once from BASE_URL plus a path. Because BASE_URL
 * comes from a system property at run time, none of these are compile-time constants: each is
 * computed when ApiUrls is first initialized, and callers read that value rather than a copy fixed
 * at build time. Addresses ending in "=" are prefixes whose query value the caller appends, and
 * several names share one address.
 */
package com.example.zonghenggongkao.Utils;

/**
 * Addresses of the study server. The base address is a setting: the system property
 * "api.base" (the backend's address in a run or a test), else this machine.
 */
public class ApiUrls {
    /**
     * Read once, at class initialization; the property must be set before ApiUrls is first
     * touched, and later changes have no effect. The value must end with "/", because every path
     * is appended straight after it; a base lacking the slash would run directly into
     * "user/login".
     */
    public static final String BASE_URL = System.getProperty("api.base", "http://localhost:8080/");

    // account
    public static final String PASSWORD_LOGIN_URL = BASE_URL + "user/login";
    public static final String CODE_LOGIN_URL = BASE_URL + "user/codeLogin";
    /**
     * The mobile number is appended after "mobile=", so the caller must add it before requesting
     * the image.
     */
    public static final String IMAGE_CODE_URL = BASE_URL + "user/imageCode?mobile=";
    public static final String SEND_SMS_CODE_URL = BASE_URL + "user/smsCode";
    /**
     * Same string as SEND_SMS_CODE_URL; the two names are interchangeable.
     */
    public static final String SMS_CODE_URL = SEND_SMS_CODE_URL;
    public static final String VOICE_CODE_URL = BASE_URL + "user/voiceCode";
    public static final String REGISTER_URL = BASE_URL + "user/register";
    public static final String USER_INFO_URL = BASE_URL + "user/info";
    public static final String CHANGE_NICKNAME = BASE_URL + "user/nickname";
    public static final String RESET_PASSWORD_URL = BASE_URL + "user/resetPassword";
    public static final String CHANGE_PHONE_URL = BASE_URL + "user/phone";
    public static final String WELFARE_CHECK_URL = BASE_URL + "welfare/list";
    /**
     * This and FIRST_LOGIN_WELFARE_URL are the welfare list address under other names, so changing
     * WELFARE_CHECK_URL moves all three.
     */
    public static final String JUDGE_FIRST_URL = WELFARE_CHECK_URL;
    public static final String FIRST_LOGIN_WELFARE_URL = WELFARE_CHECK_URL;
    /**
     * Expects the welfare id appended; a welfare id of 7 gives the base plus
     * "welfare/receive?welfareId=7".
     */
    public static final String RECEIVE_WELFARE_URL = BASE_URL + "welfare/receive?welfareId=";
    public static final String AREA_TREE = BASE_URL + "address/areaTree";
    public static final String ADD_ADDRESS = BASE_URL + "address/add";
    public static final String SAVE_ADDRESS = BASE_URL + "address/save";
    public static final String SUBMIT_CONTRACT = BASE_URL + "contract/submit";

    // main screen
    public static final String CENTER_BUTTON_URL = BASE_URL + "app/centerButton";
    public static final String START_CHECK_URL = BASE_URL + "app/startCheck";
    /**
     * Expects the device value appended after "device=".
     */
    public static final String LOCATION_URL = BASE_URL + "app/location?device=";
    public static final String LAUNCH_REPORT_URL = BASE_URL + "app/launch";
    public static final String GROUP_ALERT_URL = BASE_URL + "course/groupAlerts";
    public static final String AD_NOTES_URL = BASE_URL + "app/adNotes";
    public static final String PUSH_TOKEN_URL = BASE_URL + "app/pushToken";
    /**
     * Expects the app's version appended after "version=".
     */
    public static final String UPDATE_VERSION_URL = BASE_URL + "app/update?version=";

    // practice
    public static final String SPECIAL_PRACTICE = BASE_URL + "practice/special?knowledgeId=";
    /**
     * The query value is appended as text; paper 12 gives the base plus
     * "practice/paper?paperId=12".
     */
    public static final String PAPER_PRACTICE = BASE_URL + "practice/paper?paperId=";
    public static final String COMBO_PRACTICE = BASE_URL + "practice/combo?paperId=";
    public static final String MOCK_TIME_LIMIT = BASE_URL + "practice/mock?mockId=";
    public static final String SUBMIT_PRACTICE = BASE_URL + "practice/submit";
    public static final String WRONG_QUESTIONS = BASE_URL + "practice/wrong?wrongId=";
    public static final String FAVORITE_QUESTIONS = BASE_URL + "practice/favorite?favoriteId=";
    public static final String ADD_FAVORITE = BASE_URL + "favorite/add?relateId=";
    public static final String CANCEL_FAVORITE = BASE_URL + "favorite/cancel?relateId=";
    public static final String DELETE_WRONG_QUESTION = BASE_URL + "wrong/delete?relateId=";
    public static final String REPORT_ANSWER = BASE_URL + "practice/reportAnswer?relateId=";
    public static final String REPORT_RIGHT_ANSWER = BASE_URL + "practice/reportRightAnswer?relateId=";
    public static final String ADD_NOTE = BASE_URL + "note/add";
    public static final String DELETE_NOTE = BASE_URL + "note/delete";
    public static final String NOTE_PRACTICE = BASE_URL + "practice/note?noteId=";
    public static final String ENHANCE_PRACTICE = BASE_URL + "practice/enhance?id=";
    public static final String INSPECTOR_PRACTICE = BASE_URL + "practice/inspector?superTaskId=";
    public static final String NOVICE_PRACTICE = BASE_URL + "practice/novice?noviceUserId=";
    public static final String SEARCH_QUESTION = BASE_URL + "practice/search?knowledgeId=";
    /**
     * Expects the practice id appended, as with the other "=" prefixes.
     */
    public static final String PRACTICE_REPORT_URL = BASE_URL + "practice/report?practiceId=";
    public static final String GET_APPLE_MOCK_INSIDE = BASE_URL + "record/mocks";
    /**
     * Expects the page number appended; which number is the first page is not fixed here.
     */
    public static final String PAPER_RECORD_LIST = BASE_URL + "record/paper?page=";
    public static final String SPECIAL_RECORD_LIST = BASE_URL + "record/special?page=";

    // courses
    public static final String LESSON_TASK_URL = BASE_URL + "course/lessonTask?courseId=";
    public static final String HOMEWORK_URL = BASE_URL + "homework";
    public static final String SUBMIT_HOMEWORK_URL = BASE_URL + "homework/submit";
    public static final String UPLOAD_AUDIO_URL = BASE_URL + "upload/audio";
    public static final String UPLOAD_IMAGE_URL = BASE_URL + "upload/image";
    public static final String REDUCE_BEAN_MESSAGE_BY_USER = BASE_URL + "course/ownedLessons";
    /**
     * Expects the card id appended after "cardId=".
     */
    public static final String cardInfoUrl = BASE_URL + "card/info?cardId=";
    public static final String submitCheckUrl = BASE_URL + "card/submitCheck";

    // courses: home cards, course lists, course detail
    public static final String HOME_INDEX_URL = BASE_URL + "course/homeIndex";
    public static final String MY_COURSES_URL = BASE_URL + "course/mine";
    public static final String PACKAGE_COURSES_URL = BASE_URL + "course/package?id=";
    public static final String COURSE_DETAIL_URL = BASE_URL + "course/detail?courseId=";

    // punch card
    public static final String PUNCH_CARD_LIST_URL = BASE_URL + "card/list";

    // account settings: the delivery address list beside ADD_ADDRESS and SAVE_ADDRESS
    public static final String ADDRESS_LIST = BASE_URL + "address/list";
    /**
     * Both expect the address id appended after "addressId=".
     */
    public static final String DELETE_ADDRESS = BASE_URL + "address/delete?addressId=";
    public static final String DEFAULT_ADDRESS = BASE_URL + "address/default?addressId=";

    // question bank: papers, question and micro-course search, wrong-question export
    public static final String PAPER_INDEX_URL = BASE_URL + "bank/papers";
    /**
     * The word is appended as given; nothing here encodes it, so a word with spaces or non-ASCII
     * characters needs URL-encoding by the caller first, here and for SEARCH_TINY_URL.
     */
    public static final String SEARCH_QUESTIONS_URL = BASE_URL + "bank/searchQuestion?word=";
    public static final String SEARCH_TINY_URL = BASE_URL + "bank/searchTiny?word=";
    /**
     * Neither wrong-question address takes a query value; both are used as they stand.
     */
    public static final String WRONG_TREE_URL = BASE_URL + "bank/wrongTree";
    public static final String EXPORT_WRONG_URL = BASE_URL + "bank/exportWrong";
}
