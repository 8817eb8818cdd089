/*
 * Holds the SDK's resource ids in static int fields, grouped by resource type, and fills them by
 * reflection. init must run before any field is used, since each starts at 0. A resource the game
 * lacks is logged and leaves its field at 0 rather than stopping start-up.
 */
package com.zenvoza.usdk.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * The SDK's resource ids, looked up by name at application start, since the game's build makes R.
 * Each field names its resource: "cgx_" and the field name in lower case with underscores,
 * e.g. StringIds.loginTitle is string/cgx_login_title.
 */
public class ResourceIds {

    public static class StringIds {
        public static int sdkPleaseInit, sdkPleaseLogin, sdkLoginBeforeSubmit, networkUnavailable;
        public static int loginTitle, loginButton, loggingIn, loginSuccess, loginFailed, testAccountFilled;
        public static int registerTitle, registerButton, registering, registerSuccess, registerFailed;
        public static int usernameEmpty, passwordEmpty, gameInfoTitle, ok, exitGame, go;
        public static int payParamsMissing, payPriceInvalid, payTitleText, payConfirm, priceUnit, payingTip;
        public static int payInfoHeader, coinBalance, payAmount, paySuccess, payFailed;
        public static int multiplierEnable, multiplierDisable, multiplierEnabledHint;
    }

    public static class Layouts {
        public static int dialogFrame, loginDialog, registerDialog, multiplierDialog, debugPay, pushMsgContent;
    }

    public static class Ids {
        public static int titleBar, title, closeButton, contentArea, footer, buttonBar, confirmButton, cancelButton;
        public static int usernameEdit, passwordEdit, registerLink, testAccount, loginLink;
        public static int decrease, increase, toggle, multiplierValue, multiplierHint;
        public static int payClose, payTitle, payArrow, payPrice, payInfo, payButton, messageText;
    }

    public static class Styles {
        public static int dialogTheme;
    }

    /**
     * Each call looks every name up again, so calling init twice simply refreshes the same ids.
     */
    public static void init(Context context) {
        fill(context, StringIds.class, "string");
        fill(context, Layouts.class, "layout");
        fill(context, Ids.class, "id");
        fill(context, Styles.class, "style");
    }

    private static void fill(Context context, Class<?> holder, String type) {
        // getFields returns the public fields, static ones included, which covers every field in
        // these holders.
        for (Field field : holder.getFields()) {
            // For example, payPriceInvalid becomes pay_Price_Invalid, then pay_price_invalid,
            // giving cgx_pay_price_invalid. Digits get no underscore.
            String name = "cgx_" + field.getName().replaceAll("([A-Z])", "_$1").toLowerCase();
            int id = context.getResources().getIdentifier(name, type, context.getPackageName());
            if (id == 0) {
                LogUtil.log("ResourceIds: missing " + type + "/" + name);
            }
            try {
                // The target is null because the fields are static.
                field.setInt(null, id);
            } catch (IllegalAccessException e) {
                // The fields are public and not final, so setInt is allowed; this catch only
                // satisfies the checked exception.
                throw new IllegalStateException(e);
            }
        }
    }
}
