package com.tj.cn.baseframework.platform;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.downloaddata.DownloadServer;
import com.tj.cn.baseframework.bus.sensor.expand.uploaddata.UploadServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * DownloadServer and UploadServer against the platform stand-in on 127.0.0.1, built by the SSM node
 * from the download and upload settings as the settings screens do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformTest {

    /**
     * With only this user the download logs in but the upload does not; the upload succeeds once
     * UPLOAD_USER is listed too.
     */
    private static final String IOT_USER = "{\"username\":\"iotuser\",\"password\":\"YOUR_PASSWORD\"}";
    private static final String UPLOAD_USER = "{\"username\":\"YOUR_ACCOUNT\",\"password\":\"YOUR_PASSWORD\"}";
    /**
     * A bare JSON fragment spliced after the users array in startPlatform. Site S1 has zones Z1
     * and Z2, and Z1 holds P1 and P2, so a Z1 request should yield exactly piles 1-1 and 1-2.
     */
    private static final String DATA = "\"zones\":[{\"SiteIntervalId\":\"Z1\",\"SiteId\":\"S1\",\"PilingZoneName\":\"1号桩区\"},"
            + "{\"SiteIntervalId\":\"Z2\",\"SiteId\":\"S1\",\"PilingZoneName\":\"2号桩区\"}],"
            + "\"piles\":[{\"UUID\":\"P1\",\"PileName\":\"1-1\",\"SiteIntervalId\":\"Z1\",\"SiteId\":\"S1\",\"DesignX\":3380010.25,\"Rid\":3380500},"
            + "{\"UUID\":\"P2\",\"PileName\":\"1-2\",\"SiteIntervalId\":\"Z1\",\"SiteId\":\"S1\",\"DesignX\":3380012.75,\"Rid\":3380500},"
            + "{\"UUID\":\"P3\",\"PileName\":\"2-1\",\"SiteIntervalId\":\"Z2\",\"SiteId\":\"S1\",\"DesignX\":3381610.0,\"Rid\":3381501}]";

    /**
     * Gives each test its own folder, removed after the test, for the platform's data files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance per test method, so each test gets a fresh node.
     */
    private final SsmNode ssm = new SsmNode();
    private PlatformServer platform;

    @After
    public void stopPlatform() {
        // Null when a test failed before any platform was started.
        if (platform != null) {
            platform.stop();
        }
    }

    /** Starts the platform with these users and the data above. */
    private int startPlatform(String users) throws Exception {
        // A second call, as in the upload test, stops the running platform before serving the new
        // users.
        if (platform != null) {
            platform.stop();
        }
        // Each call gets a distinct file, so a restart never overwrites the file of the platform
        // it replaces.
        File file = tmp.newFile();
        // With IOT_USER this writes {"users":[{...}],"zones":[...],"piles":[...]}.
        Files.write(file.toPath(), ("{\"users\":[" + users + "]," + DATA + "}").getBytes(StandardCharsets.UTF_8));
        // Port 0 is passed, and the port actually used is read back with getPort for the client
        // settings.
        platform = new PlatformServer(file, 0);
        return platform.getPort();
    }

    private DownloadServer downloadServer(int port) throws InterruptedException {
        // Blanks any token left by an earlier test so the download must log in; the first test
        // then sees it filled in.
        SysOperator.addToken("SSM_DOWNLOAD", "");
        // The address and transport must be set before initDownloadServer, which builds the server
        // from these settings.
        ConfigUtil.getInstance().setDownloadSerial("http://127.0.0.1", port);
        ConfigUtil.getInstance().setDownloadTrans(DeviceTransEnum.HTTP);
        ssm.initDownloadServer();
        // Waits here because a request made before the channel connects is dropped.
        awaitConnected("SSM_DOWNLOAD");
        return (DownloadServer) ssm.get("SSM_DOWNLOAD");
    }

    /**
     * Unlike the download helper this keeps any upload token; the upload test blanks it itself.
     */
    private UploadServer uploadServer(int port) throws InterruptedException {
        ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", port);
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        ssm.initUploadServer();
        awaitConnected("SSM_UPLOAD");
        return (UploadServer) ssm.get("SSM_UPLOAD");
    }

    /** The HTTP channel comes up on its own thread after register; a request before that is dropped. */
    private void awaitConnected(final String key) throws InterruptedException {
        // A one-element array so the anonymous callback can write the state back.
        final DeviceStateEnum[] state = {null};
        // At most 100 polls of 100 ms, about 10 s; if CONNECT never comes it returns quietly and
        // the test fails later on a reply.
        for (int i = 0; i < 100 && state[0] != DeviceStateEnum.CONNECT; i++) {
            Thread.sleep(100);
            ssm.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String serverKey, SensorDeviceState s) {
                    // The node reports every server it holds, so only the one under this key
                    // counts.
                    if (serverKey.equals(key)) {
                        state[0] = DeviceStateEnum.int2map(s.getType());
                    }
                }
            });
        }
    }

    @Test
    public void downloadLogsInAndGetsThePilesOfAZone() throws Exception {
        DownloadServer download = downloadServer(startPlatform(IOT_USER));
        Replies replies = new Replies();
        download.DownPiles2("", "S1", "Z1", replies);

        // The caller is answered with the piles alone, after the login that it needed.
        String piles = replies.next();
        assertFalse(TextUtils.isEmpty(SysOperator.getToken("SSM_DOWNLOAD")));
        // Drops the "ok " prefix Replies adds before parsing the platform's JSON.
        RespPile4RidBean bean = new Gson().fromJson(piles.substring("ok ".length()), RespPile4RidBean.class);
        assertEquals("0", bean.getResultcode());
        assertEquals(1, bean.getData().size());
        assertEquals("Z1", bean.getData().get(0).getSiteIntervalId());
        assertEquals("1号桩区", bean.getData().get(0).getPilingZoneName());
        List<String> names = new ArrayList<>();
        for (PilePointModel pile : bean.getData().get(0).getList()) {
            names.add(pile.getPileName());
        }
        assertEquals(Arrays.asList("1-1", "1-2"), names);
    }

    @Test
    public void refusedLoginAsksNothingAndKeepsNoToken() throws Exception {
        // The password differs from the one in IOT_USER, so the platform refuses the login.
        DownloadServer download = downloadServer(startPlatform("{\"username\":\"iotuser\",\"password\":\"other\"}"));
        Replies replies = new Replies();
        download.DownPiles2("", "S1", "Z1", replies);

        // Two errors arrive in order: the refused login's message, then the request's own refusal
        // as not logged in.
        assertEquals("error 响应失败:账号或密码不正确", replies.next());
        assertEquals("error 未登录", replies.next());
        assertTrue(TextUtils.isEmpty(SysOperator.getToken("SSM_DOWNLOAD")));
    }

    @Test
    public void uploadLogsInAgainAfterAFailedLoginAndTheStateIsKept() throws Exception {
        // Starts the upload logged out, so its first call must log in.
        SysOperator.addToken("SSM_UPLOAD", "");
        UploadServer upload = uploadServer(startPlatform(IOT_USER));
        Replies replies = new Replies();
        upload.upState2("", 1, "482491709571444736", "T1", 1, "编码器故障\n", 1700000000000L, replies);
        // Like the refused download, a failed login and then the not-logged-in refusal, and
        // nothing is stored.
        assertEquals("error 响应失败:1", replies.next());
        assertEquals("error 未登录", replies.next());
        assertEquals(0, platform.getUploads().size());

        // The platform now knows the upload account.
        upload = uploadServer(startPlatform(IOT_USER + "," + UPLOAD_USER));
        upload.upState2("", 1, "482491709571444736", "T1", 1, "编码器故障\n", 1700000000000L, replies);
        assertEquals("ok {\"resultcode\":\"0\",\"data\":\"上传成功\"}", replies.next());
        assertEquals(1, platform.getUploads().size());
        JsonObject kept = platform.getUploads().get(0).getAsJsonObject().getAsJsonObject("params");
        assertEquals("1", kept.get("state").getAsString());
        assertEquals("482491709571444736", kept.get("machinecode").getAsString());
        assertEquals("T1", kept.get("terminalcode").getAsString());
        assertEquals("编码器故障\n", kept.get("msg").getAsString());
        // The stored randomcode is the token from the second, successful login.
        assertEquals(SysOperator.getToken("SSM_UPLOAD"), kept.get("randomcode").getAsString());
    }

    /** What the callback was told, in order: "ok " + data or "error " + message. */
    private static class Replies extends HttpCallback {
        /**
         * A blocking queue because callbacks may come on the channel's thread while the test
         * thread waits in next.
         */
        private final BlockingQueue<String> got = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(String data) {
            got.add("ok " + data);
        }

        @Override
        public void onError(String errorMsg) {
            got.add("error " + errorMsg);
        }

        String next() throws InterruptedException {
            // Waits up to 20 s and returns a readable marker rather than null, so a missing reply
            // fails the assertion with a clear message.
            String s = got.poll(20, TimeUnit.SECONDS);
            return s == null ? "nothing in 20 s" : s;
        }
    }
}
