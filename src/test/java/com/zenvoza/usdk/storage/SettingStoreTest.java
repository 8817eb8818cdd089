/*
 * Checks SettingStore's list of seen push message ids and its push URL list, on a store named
 * setting_test that is built fresh for each test.
 */
package com.zenvoza.usdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingStoreTest {
    private final SettingStore store = new SettingStore(RuntimeEnvironment.getApplication(), "setting_test");

    @Test
    public void seenMessageIdsMatchWholeEntries() {
        // The second "12" and the empty id are not added, which gives "12,3"; "1" is not found
        // although "12" contains it, so lookup matches whole entries.
        store.addPushMsgId("12");
        store.addPushMsgId("");
        store.addPushMsgId("12");
        store.addPushMsgId("3");
        assertEquals("12,3", store.getPushMsgIds());
        assertTrue(store.hasPushMsgId("3"));
        assertFalse(store.hasPushMsgId("1"));
    }

    @Test
    public void urlListsKeepTheirOrderUntilCleared() {
        store.setPushInterfaceUrls(List.of("http://b", "http://a"));
        // An empty list does not overwrite the stored one; only clearPushInterfaceUrl empties it,
        // after which get returns null.
        store.setPushInterfaceUrls(List.of());
        assertEquals(List.of("http://b", "http://a"), store.getPushInterfaceUrls());
        store.clearPushInterfaceUrl();
        assertNull(store.getPushInterfaceUrls());
    }
}
