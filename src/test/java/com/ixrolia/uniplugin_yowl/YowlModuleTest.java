/*
 * Tests YowlModule's JS methods by recording only the last callback reply, as its kind plus its
 * sorted keys, together with its data. Most tests start from running(), which runs the hook,
 * authorises and starts notes N1 and N2, and then check the shape of each trip call's reply. The
 * other tests cover a context that is not an Activity, auth before the hook, refused calls,
 * malformed notes and the registration file's class types. JUnit makes a fresh instance for each
 * test, so reply and data start unset every time.
 */
package com.ixrolia.uniplugin_yowl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.weex.AppHookProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YowlModuleTest {
    /**
     * Sent as noteNumbers and also used as the expected shippingNoteInfos. The comparison is
     * between parsed JSON, so key order and spacing do not matter.
     */
    private static final String NOTES = "[{\"shippingNoteNumber\":\"N1\",\"serialNumber\":\"0\"},"
            + "{\"shippingNoteNumber\":\"N2\",\"serialNumber\":\"0\"}]";
    /**
     * The reply shape of a refused call: it is kept alive and carries only code and errorMsg.
     */
    private static final String FAILURE = "invokeAndKeepAlive [code, errorMsg]";

    /** The last reply: how it came, and its keys. */
    private String reply = "none";
    /**
     * Stays null until the first reply, so reading it before any reply throws
     * NullPointerException.
     */
    private JSONObject data;
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            reply("invoke", (JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            reply("invokeAndKeepAlive", (JSONObject) data);
        }
    };

    private void reply(String kind, JSONObject data) {
        // The TreeSet sorts the keys, so the text is stable whatever the map's order. For example,
        // a reply with shippingNoteInfos and code gives "invoke [code, shippingNoteInfos]".
        this.reply = kind + " " + new TreeSet<>(data.keySet());
        this.data = data;
    }

    private static YowlModule module(Context context) {
        YowlModule module = new YowlModule();
        // The context given here decides whether the module sees an Activity or not.
        module.mWXSDKInstance = new WXSDKInstance(context);
        return module;
    }

    /** Runs the hook as the host does, authorises, and starts both notes. */
    private YowlModule running() {
        new Yowl_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        // The Activity is built but not set up, unlike in YowlExample.
        YowlModule module = module(Robolectric.buildActivity(Activity.class).get());
        module.auth(auth("s"), callback);
        // Fails fast if auth did not succeed, before any trip call is tested.
        assertEquals("success", data.get("code"));
        module.start(trip(NOTES), callback);
        return module;
    }

    private static JSONObject auth(String appSecurity) {
        // fastjson accepts single quotes and unquoted keys. appSecurity is spliced in as is, so
        // auth("") sends an empty value.
        return JSON.parseObject("{appId:'app',appSecurity:'" + appSecurity + "',enterpriseSenderCode:'1',environment:'debug'}");
    }

    private static JSONObject trip(String notes) {
        JSONObject data = JSON.parseObject("{vehicleNumber:'A12345',driverName:'Li',remark:'r'}");
        // noteNumbers goes in as a JSON string, not an array, which is what lets the
        // malformed-string test pass "[{".
        data.put("noteNumbers", notes);
        return data;
    }

    private void assertSuccess(String kind) {
        assertEquals(kind + " [code, shippingNoteInfos]", reply);
        assertEquals("success", data.get("code"));
        assertEquals(JSON.parseArray(NOTES), JSON.toJSON(data.get("shippingNoteInfos")));
    }

    @Test
    public void hookThenStart() {
        running();
        // start and send are expected to reply with invokeAndKeepAlive, while pause, restart and
        // stop reply with invoke.
        assertSuccess("invokeAndKeepAlive");
    }

    @Test
    public void send() {
        running().send(trip(NOTES), callback);
        assertSuccess("invokeAndKeepAlive");
    }

    @Test
    public void pauseThenRestart() {
        YowlModule module = running();
        module.pause(trip(NOTES), callback);
        assertSuccess("invoke");
        module.restart(trip(NOTES), callback);
        assertSuccess("invoke");
    }

    @Test
    public void stop() {
        running().stop(trip(NOTES), callback);
        assertSuccess("invoke");
    }

    @Test
    public void contextThatIsNotAnActivityGetsNoReply() {
        // An Application context is not an Activity, so every call must stay silent and reply must
        // stay "none".
        YowlModule module = module(RuntimeEnvironment.getApplication());
        module.auth(auth("s"), callback);
        module.start(trip(NOTES), callback);
        module.send(trip(NOTES), callback);
        module.pause(trip(NOTES), callback);
        module.restart(trip(NOTES), callback);
        module.stop(trip(NOTES), callback);
        assertEquals("none", reply);
    }

    @Test
    public void authBeforeTheHookRanForThisApplicationRepliesOnlyMsg() {
        // No hook has run for this test's application.
        module(Robolectric.buildActivity(Activity.class).get()).auth(auth("s"), callback);
        assertEquals("invokeAndKeepAlive [msg]", reply);
    }

    @Test
    public void refusedCallsFailAndChangeNothing() {
        YowlModule module = running();
        // Empty appSecurity is refused. restart is then refused because the notes are running, and
        // send is refused for N3, which was never started. The pause that succeeds afterwards
        // shows that none of these changed the notes, and that the failed auth left the earlier
        // one in force.
        module.auth(auth(""), callback);
        assertEquals(FAILURE, reply);
        module.restart(trip(NOTES), callback);
        assertEquals(FAILURE, reply);
        module.send(trip("[{\"shippingNoteNumber\":\"N3\",\"serialNumber\":\"0\"}]"), callback);
        assertEquals(FAILURE, reply);
        module.pause(trip(NOTES), callback);
        assertSuccess("invoke");
    }

    @Test(expected = JSONException.class)
    public void malformedNoteNumbersThrowOutOfStart() {
        // The parse error must escape start rather than come back as a reply.
        running().start(trip("[{"), callback);
    }

    @Test
    public void registeredClassesHaveTheTypesOfTheirRoles() throws Exception {
        JSONObject plugin = JSON.parseObject(Files.readString(Path.of("src/main/assets/dcloud_uniplugins.json")))
                .getJSONArray("nativePlugins").getJSONObject(0);
        assertTrue(AppHookProxy.class.isAssignableFrom(Class.forName(plugin.getString("hooksClass"))));
        JSONObject module = plugin.getJSONArray("plugins").getJSONObject(0);
        assertEquals("module", module.getString("type"));
        assertTrue(WXSDKEngine.DestroyableModule.class.isAssignableFrom(Class.forName(module.getString("class"))));
    }
}
