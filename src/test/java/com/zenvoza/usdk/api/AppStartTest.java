/*
 * Checks what SDK start-up leaves behind: the config and version values from init, the URL lists
 * fetched when the application starts, the reordering of SDK URLs after a failed request, and
 * init's refusal of missing arguments.
 */
package com.zenvoza.usdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.request.UrlRequest;
import com.zenvoza.usdk.storage.SettingStore;
import com.zenvoza.usdk.stub.StandInServer;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class AppStartTest extends SdkTestBase {

    @Test
    public void initReportsConfigAndVersion() {
        assertSame(config, ZenvoZaSDK.getSDKConfig());
        assertEquals("100000000010", config.getChannelId());
        assertEquals(211, ZenvoZaSDK.getSDKVersionCode());
        assertEquals("2.1.1", ZenvoZaSDK.getSDKVersionName());
        assertEquals(211, SdkCore.getVersionCode(app));
    }

    @Test
    public void gameApplicationStartFillsUrlStore() throws Exception {
        // The flag is reset first, since setUp has already initialized the SDK.
        SdkCore.setInitialized(false);
        ZenvoZaSDK.onApplicationCreate(app);
        waitFor(() -> SettingStore.getInstance().getSdkInterfaceUrls() != null);
        List<String> sdkUrls = SettingStore.getInstance().getSdkInterfaceUrls();
        assertEquals(Arrays.asList("http://api.gamesdk.example/index.php?r=dispatch/index", StandInServer.DISPATCH_URL), sdkUrls);
        assertEquals(sdkUrls.get(0), UrlDispatcher.getSdkUrl());
        assertEquals(Arrays.asList("http://list1.gamesdk.example/ulist.res", "http://list2.gamesdk.example/ulist.res",
                "http://localhost/ulist.res"), SettingStore.getInstance().getBaseInterfaceUrls());
    }

    @Test
    public void failingUrlMovesToTheEnd() {
        String missing = "http://localhost/missing";
        SettingStore.getInstance().setSdkInterfaceUrls(Arrays.asList(missing, StandInServer.DISPATCH_URL));
        Hashtable<String, Object> command = new Hashtable<>();
        command.put("cmd", 602);
        // With the first URL failing, the stored order rotates: {missing, DISPATCH_URL} becomes
        // {DISPATCH_URL, missing}, and getSdkUrl follows the new head.
        assertEquals(null, new UrlRequest().postRequest(command));
        assertEquals(Arrays.asList(StandInServer.DISPATCH_URL, missing), SettingStore.getInstance().getSdkInterfaceUrls());
        assertEquals(StandInServer.DISPATCH_URL, UrlDispatcher.getSdkUrl());
    }

    @Test
    public void initRefusesMissingApplicationConfigOrHandler() {
        assertThrows(IllegalArgumentException.class, () -> ZenvoZaSDK.init(null, handler));
        assertThrows(IllegalArgumentException.class, () -> ZenvoZaSDK.init(config, null));
        // Once the initialized flag is cleared here, a call with a valid config and handler is
        // refused as well.
        SdkCore.setInitialized(false);
        assertThrows(IllegalArgumentException.class, () -> ZenvoZaSDK.init(config, handler));
    }
}
