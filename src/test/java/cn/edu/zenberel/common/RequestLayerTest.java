/*
 * Exercises the app's request layer, cache and helper utilities under Robolectric against the
 * replies that TestSupport.server() sets up before each test. Each network test creates a request
 * whose constructor starts it, then polls with waitUntil until a recording callback has seen a
 * result or an error, and only then casts and checks the result. The cache tests pair a writer and
 * a reader on one URL so that the reader sees what the writer stored. The last tests cover the
 * date, MD5 and download helpers.
 */
package cn.edu.zenberel.common;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.setting.data.AppVersionUpdateInfo;
import cn.edu.zenberel.common.base.AppBaseApplication;
import cn.edu.zenberel.common.cache.CacheManager;
import cn.edu.zenberel.common.cache.image.ImageCacheManager;
import cn.edu.zenberel.common.data.BookExceedDateInfo;
import cn.edu.zenberel.common.data.NewEmailCountMessageResult;
import cn.edu.zenberel.common.data.OneCardBaseInfo;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.CachedRequest;
import cn.edu.zenberel.common.net.ContextCachedRequest;
import cn.edu.zenberel.common.net.RequestQueueHolder;
import cn.edu.zenberel.common.net.ResultCallback;
import cn.edu.zenberel.common.protocol.AppVersionCallback;
import cn.edu.zenberel.common.protocol.BookExceedCallback;
import cn.edu.zenberel.common.protocol.OneCardBaseInfoCallback;
import cn.edu.zenberel.common.protocol.request.BookExceedRequest;
import cn.edu.zenberel.common.protocol.request.EmailCountRequest;
import cn.edu.zenberel.common.protocol.request.OneCardRequest;
import cn.edu.zenberel.common.protocol.request.VersionCheckRequest;
import cn.edu.zenberel.common.util.DateUtils;
import cn.edu.zenberel.common.util.DownloadRequest;
import cn.edu.zenberel.common.util.Md5Digester;
import cn.edu.zenberel.common.util.Md5Hasher;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    /**
     * Set from the Robolectric application in setUp, so every request in a test shares one
     * application context.
     */
    private Context context;

    /** Keeps what a request hands to its callback. */
    static class Answer<T> implements ResultCallback<T> {
        /**
         * Kept as Object because each test casts it to the type that its request yields; null
         * until a reply arrives.
         */
        Object result;
        /**
         * Only the message of the VolleyError is kept; tests compare it with the text the server
         * sent back.
         */
        String error;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onError(VolleyError error) {
            this.error = error.getMessage();
        }

        /**
         * Polled by waitUntil. It is true once either callback has run, so a test also stops
         * waiting when the request fails and can then assert which way it ended.
         */
        boolean done() {
            return result != null || error != null;
        }
    }

    /**
     * Joins Answer's recording with the callback interface of one request type, so a single object
     * can receive and hold that request's reply; the next two classes do the same for their
     * requests.
     */
    static class CardAnswer extends Answer<OneCardBaseInfo> implements OneCardBaseInfoCallback {
    }

    static class BookAnswer extends Answer<BookExceedDateInfo> implements BookExceedCallback {
    }

    static class VersionAnswer extends Answer<AppVersionUpdateInfo> implements AppVersionCallback {
    }

    @Before
    public void setUp() {
        // Runs before every test so that each one starts from the same server replies, including
        // after a test has pointed connections at an unreachable proxy port.
        TestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applicationStartsQueueAndImageCache() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppBaseApplication);
        // Neither object is created here, so both must already exist once the application has
        // started.
        assertNotNull(RequestQueueHolder.getQueue());
        assertNotNull(ImageCacheManager.getInstance().getImageLoader());
    }

    @Test
    public void oneCardInfoArrivesParsed() {
        CardAnswer answer = new CardAnswer();
        // The request is sent from its constructor, and the object is not kept; the reply reaches
        // only the callback.
        new OneCardRequest(context, "zhangsan", answer);
        waitUntil(answer::done);
        OneCardBaseInfo info = (OneCardBaseInfo) answer.result;
        // The balance comes back as text with two decimals, not as a number.
        assertEquals("56.30", info.getBalance());
        assertTrue(info.isattendance());
    }

    @Test
    public void serverRefusalReachesOnErrorWithItsMessage() {
        CardAnswer answer = new CardAnswer();
        // A user name the server does not know makes the server refuse, and the test expects the
        // request to call onError rather than onSuccess.
        new OneCardRequest(context, "nobody", answer);
        waitUntil(answer::done);
        assertNull(answer.result);
        assertEquals("用户不存在", answer.error);
    }

    @Test
    public void cancelledRequestDeliversNothing() {
        BookAnswer answer = new BookAnswer();
        // Cancelled straight after creation, before its reply can be handled.
        new BookExceedRequest(context, "zhangsan", answer).cancelRequest();
        BookAnswer later = new BookAnswer();
        // A second, identical request acts as a clock: once its reply has been delivered, the
        // cancelled request has had the same chance to answer, so a missing result for it is
        // meaningful.
        new BookExceedRequest(context, "zhangsan", later);
        waitUntil(later::done);
        assertFalse(answer.done());
    }

    @Test
    public void bookCountsArrive() {
        BookAnswer answer = new BookAnswer();
        new BookExceedRequest(context, "zhangsan", answer);
        waitUntil(answer::done);
        BookExceedDateInfo info = (BookExceedDateInfo) answer.result;
        assertEquals(1, info.getDqs());
        assertEquals(1, info.getGqs());
        assertEquals(3, info.getJys());
    }

    @Test
    public void newMailCountIsTheLoggedInUsers() {
        // EmailCountRequest takes no user name, so the count is for whichever user UserInfoData
        // holds; that user is set here first.
        UserInfoData.getInstance(context).setUserName("lisi");
        Answer<NewEmailCountMessageResult> answer = new Answer<>();
        new EmailCountRequest(context, answer);
        waitUntil(answer::done);
        assertEquals(1, ((NewEmailCountMessageResult) answer.result).getNewEmailNum());
    }

    @Test
    public void versionCheckOffersTheNewerVersion() {
        VersionAnswer answer = new VersionAnswer();
        new VersionCheckRequest(context, answer);
        waitUntil(answer::done);
        AppVersionUpdateInfo info = (AppVersionUpdateInfo) answer.result;
        // isUpdate(1) is true and isUpdate(2) is false, so the offered version lies above 1 but
        // not above 2.
        assertTrue(info.isUpdate(1));
        assertFalse(info.isUpdate(2));
        assertEquals("http://m.campus.example/download/zenberel.apk", info.getAddress());
    }

    /** Sends a mail count request and caches the reply, as the weibo's first page does. */
    static class CachingRequest extends ContextCachedRequest {
        /**
         * Set only in onJsonResponse; an error reply leaves it false.
         */
        boolean done;

        private final Context context;

        CachingRequest(Context context, List<StringPair> params) {
            // Assigned before sending, so the field already holds the context whenever the reply
            // is handled and cached.
            this.context = context;
            sendGetRequest(URL, params);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onJsonResponse(JSONObject json) {
            cacheJson(context, json);
            done = true;
        }
    }

    /**
     * Shared by the writer and the reader so that both arrive at the same cache key; that key also
     * includes the parameters.
     */
    static final String URL = "http://m.campus.example/mobile/hsydpt/sjjk/getNewEmailNums";

    /** Reads back what a CachingRequest kept. */
    static class CacheReader extends CachedRequest {
        JSONObject json;
        /**
         * Counts calls to onFailure, so a test can see both that reading the cache failed and how
         * many times it failed.
         */
        int failures;

        CacheReader(Context context, List<StringPair> params) {
            super(context);
            // Unlike CachingRequest, this one reads the cache entry for the URL and parameters; it
            // does not send a mail count request of its own.
            startRequest(URL, params);
        }

        @Override
        public void onSuccess(JSONObject json) {
            this.json = json;
        }

        @Override
        public void onFailure() {
            failures++;
        }
    }

    private static List<StringPair> params(String userName) {
        List<StringPair> params = new ArrayList<>();
        params.add(new StringPair("userName", userName));
        return params;
    }

    @Test
    public void cachedReplyIsGivenBackForTheSameRequestOnly() throws Exception {
        CachingRequest request = new CachingRequest(context, params("zhangsan"));
        waitUntil(() -> request.done);
        CacheReader[] reader = new CacheReader[1];
        // The lambda runs again on each poll. The array lets it replace a reader that failed,
        // because the entry may not be readable yet, until one of them gets the JSON.
        waitUntil(() -> {
            if (reader[0] == null || reader[0].failures > 0) {
                reader[0] = new CacheReader(context, params("zhangsan"));
            }
            return reader[0].json != null;
        });
        // The writer stored a count of 2 for this user, and the reader gets back the same value.
        assertEquals(2, reader[0].json.getInt("newEmailNum"));

        // Same URL but a different user name gives a different key, so this read must end without
        // JSON.
        CacheReader other = new CacheReader(context, params("lisi"));
        waitUntil(() -> other.failures > 0 || other.json != null);
        assertNull(other.json);
    }

    @Test
    public void anUnreadableCacheFailsOnce() throws Exception {
        // The cache directory is private, so it is read by reflection to put a file where the
        // reader will look.
        Field dir = CacheManager.class.getDeclaredField("cacheDir");
        dir.setAccessible(true);
        // The file name is the MD5 of the URL plus "?userName=wangwu", which is the key that
        // params("wangwu") yields.
        File file = new File((String) dir.get(CacheManager.getInstance(context)), Md5Hasher.md5(URL + "?userName=wangwu"));
        try (FileWriter out = new FileWriter(file)) {
            out.write("not json");
        }
        CacheReader reader = new CacheReader(context, params("wangwu"));
        waitUntil(() -> reader.failures > 0);
        // The pause and the looper idle let any late second callback run, so the count of 1 shows
        // that a broken entry is reported exactly once.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reader.failures);
    }

    @Test
    public void todayStartsAtMidnightChinaTimeOfThisYear() {
        // Read in GMT+8, the start of today must fall at hour 0 and lie less than a day before
        // now.
        Calendar start = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
        start.setTimeInMillis(DateUtils.getTodayStartMillis());
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        assertTrue(System.currentTimeMillis() - start.getTimeInMillis() < 24L * 3600 * 1000);
        // The year is compared with that of the default-zone calendar for the same moment.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), DateUtils.getYearFromMillis(System.currentTimeMillis()));
    }

    @Test
    public void md5OfChineseTextIsTheStandardDigest() {
        // Both MD5 helpers must give the same lowercase hex digest for the same non-ASCII text.
        assertEquals("5660bcd256ba0012c41d3d6f22c17472", Md5Hasher.md5("通知"));
        assertEquals("5660bcd256ba0012c41d3d6f22c17472", Md5Digester.md5("通知"));
    }

    @Test
    public void aFailedDownloadCarriesItsStatus() {
        String dir = context.getCacheDir().getPath();
        DownloadRequest[] done = new DownloadRequest[2];
        // The callback is handed the finished DownloadRequest, which is stored in the array so
        // that the lambda can set it.
        DownloadRequest.startDownload("http://m.campus.example/tzgg/none.html", dir + "/a.html", r -> done[0] = r);
        waitUntil(() -> done[0] != null);
        assertEquals(404, done[0].responseCode);
        // With connections sent to proxy port 1, nothing answers and no HTTP status exists, so
        // responseCode stays -1.
        System.setProperty("http.proxyPort", "1");
        DownloadRequest.startDownload("http://m.campus.example/tzgg/1023.html", dir + "/b.html", r -> done[1] = r);
        waitUntil(() -> done[1] != null);
        assertEquals(-1, done[1].responseCode);
        TestSupport.server();
    }
}
