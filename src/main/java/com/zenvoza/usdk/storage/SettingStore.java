/*
 * Preference-backed settings for the SDK: a saved debug login name and password, a de-duplicated
 * list of seen push message ids, a last index, and three lists of interface URLs. Each list is
 * flattened into one comma-separated string per key and split back on read. Every setter and clear
 * method writes straight through the PreferenceStore string and int accessors.
 */
package com.zenvoza.usdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Setting存储器.
 */
public class SettingStore extends PreferenceStore {

    private static SettingStore instance;

    /**
     * The single instance is bound on first call to the application context from SdkCore and the
     * preference name zenvoza_setting; later calls return it unchanged.
     */
    public synchronized static SettingStore getInstance() {
        if (instance == null) {
            final Context context = SdkCore.getAppContext();
            instance = new SettingStore(context, "zenvoza_setting");
        }
        return instance;
    }

    public SettingStore(final Context context, final String name) {
        super(context, name);
    }

    public String getUserName() {
        return getString("debug_user_name", "");
    }

    public void setUserName(final String name) {
        putString("debug_user_name", name);
    }

    public String getUserPwd() {
        return getString("debug_user_pwd", "");
    }

    public void setUserPwd(final String pwd) {
        putString("debug_user_pwd", pwd);
    }

    public String getPushMsgIds() {
        return getString("cgx_push_msg_id_list", "");
    }

    public void addPushMsgId(final String id) {
        // Empty ids and ids already present are ignored: adding b to a gives a,b, while adding a
        // again leaves it unchanged.
        if (TextUtils.isEmpty(id) || hasPushMsgId(id)) {
            return;
        }
        String value = getPushMsgIds();
        if (TextUtils.isEmpty(value)) {
            value = id;
        } else {
            value = value + "," + id;
        }
        putString("cgx_push_msg_id_list", value);
    }

    public boolean hasPushMsgId(final String id) {
        final String value = getPushMsgIds();
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Matching is exact against each comma-separated element, so b matches a,b but not ab.
        final String[] array = value.split(",");
        for (final String id0 : array) {
            if (id.equals(id0)) {
                return true;
            }
        }
        return false;
    }

    public int getLastIndex() {
        // Returns -1 when no index has been saved.
        return getInt("cgx_last_index", -1);
    }

    public void setLastIndex(final int index) {
        putInt("cgx_last_index", index);
    }

    /**
     * 获取基础接口链接
     *
     * @return
     */
    public List<String> getBaseInterfaceUrls() {
        // An empty or unset value yields null rather than an empty list; otherwise a new
        // modifiable list is returned, so x,y gives [x, y].
        String value = getString("cgx_base_interface_url", "");
        if (!TextUtils.isEmpty(value)) {
            String[] array = value.split(",");
            return new ArrayList<String>(Arrays.asList(array));
        }
        return null;
    }

    public void setBaseInterfaceUrls(List<String> urls) {
        // A null or empty list is ignored and leaves the previous value in place;
        // clearBaseInterfaceUrl is the way to remove it.
        if (urls != null && urls.size() > 0) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < urls.size(); i++) {
                b.append(urls.get(i) + ",");
            }
            // Each URL is appended with a trailing comma, so the last one is removed: [x, y]
            // becomes x,y, and then x,y.
            b.deleteCharAt(b.length() - 1);
            final String value = b.toString();
            LogUtil.debug("netinterface", "--setBaseInterfaceUrl. urls=" + value);
            putString("cgx_base_interface_url", value);
        }
    }

    /**
     * 获取功能服务接口链接
     *
     * @return
     */
    public List<String> getSdkInterfaceUrls() {
        // Same encoding as the base URLs: null when unset or cleared, a new list otherwise.
        String value = getString("cgx_sdk_interface_url", "");
        if (!TextUtils.isEmpty(value)) {
            String[] array = value.split(",");
            return new ArrayList<String>(Arrays.asList(array));
        }
        return null;
    }

    public void setSdkInterfaceUrls(List<String> urls) {
        if (urls != null && urls.size() > 0) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < urls.size(); i++) {
                b.append(urls.get(i) + ",");
            }
            b.deleteCharAt(b.length() - 1);
            final String value = b.toString();
            LogUtil.debug("netinterface", "--setSdkInterfaceUrl. urls=" + value);
            putString("cgx_sdk_interface_url", value);
        }
    }

    /**
     * 获取推送接口链接
     *
     * @return
     */
    public List<String> getPushInterfaceUrls() {
        // Returns null when unset or cleared, otherwise a fresh list split on commas.
        String value = getString("cgx_push_interface_url", "");
        if (!TextUtils.isEmpty(value)) {
            final String[] array = value.split(",");
            return new ArrayList<String>(Arrays.asList(array));
        }
        return null;
    }

    public void setPushInterfaceUrls(List<String> urls) {
        // Same join-and-trim as the other URL setters; nothing is written for a null or empty
        // list.
        if (urls != null && urls.size() > 0) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < urls.size(); i++) {
                b.append(urls.get(i) + ",");
            }
            b.deleteCharAt(b.length() - 1);
            final String value = b.toString();
            LogUtil.debug("netinterface", "--setPushInterfaceUrl. urls=" + value);
            putString("cgx_push_interface_url", value);
        }
    }

    public void clearBaseInterfaceUrl() {
        // Writes an empty string rather than removing the key, which the getter reads back as
        // null.
        putString("cgx_base_interface_url", "");
        LogUtil.debug("netinterface", "--clearBaseInterfaceUrl.");
    }

    public void clearSdkInterfaceUrl() {
        putString("cgx_sdk_interface_url", "");
        LogUtil.debug("netinterface", "--clearSdkInterfaceUrl.");
    }

    public void clearPushInterfaceUrl() {
        putString("cgx_push_interface_url", "");
        LogUtil.debug("netinterface", "--clearPushInterfaceUrl.");
    }
}
