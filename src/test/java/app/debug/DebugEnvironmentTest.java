/*
 * Checks that DebugEnvironment keeps its Weex url, H5 url and environment together in one cached
 * JSON object under "hdData". Each setter has to keep the keys the others wrote, and the getters
 * fall back to built-in defaults until a value is set. The environment is read straight from the
 * cache so the check does not depend on any getter. A null environment must leave the stored one
 * unchanged.
 */
package app.debug;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.HDEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.shared.base.util.cache.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class DebugEnvironmentTest {

    @Test
    public void settersKeepEachOthersKeysAndGettersFallBack() {
        // Nothing has been set yet, so both getters return their defaults.
        assertEquals("http://10.0.116.178:8081/dist/views/", DebugEnvironment.getWeexUrl());
        assertEquals("http://10.0.116.178:3000/judge/detail?commentId=28", DebugEnvironment.getH5Url());
        DebugEnvironment.setWeexUrl("http://127.0.0.1:8081/w/");
        DebugEnvironment.setH5Url("http://127.0.0.1:3000/h");
        // After only the two url setters, "hdData" still holds the TEST env type, so writing a url
        // keeps the environment key.
        JSONObject data = CacheStore.getInstance().getJsonObject("hdData");
        assertEquals(HDEnv.TEST.getEnvType(), data.getIntValue("hdEnv"));
        DebugEnvironment.setEnvironment(HDEnv.DEV);
        // A null environment must not overwrite the DEV value written just before.
        DebugEnvironment.setEnvironment(null);
        data = CacheStore.getInstance().getJsonObject("hdData");
        assertEquals(HDEnv.DEV.getEnvType(), data.getIntValue("hdEnv"));
        // Setting the environment kept both urls that were written earlier.
        assertEquals("http://127.0.0.1:8081/w/", DebugEnvironment.getWeexUrl());
        assertEquals("http://127.0.0.1:3000/h", DebugEnvironment.getH5Url());
    }
}
