/*
 * Static helpers shared by the screens and the keyboard: pixel sizes from the display metrics,
 * whether the app's input method is enabled, asset reading, and lookups in keysJson, which a
 * background task fills. The keysJson readers treat a null field as no data and return empty
 * results.
 */
package common.shared.util.app;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import modules.main.core.bean.KeysBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen and key-data helpers. The key data is thekeys.json: "keys" lists the key sets, and each
 * set's characters stand under "&lt;keyId&gt;-0" (and "&lt;keyId&gt;-1" for the shifted variant), as a
 * string or as a JSON array.
 */
public final class AppUtils {
    /** thekeys.json once parsed; null until then. */
    public static volatile JSONObject keysJson;

    public static int dpToPx(Context context, float dp) {
        // Rounds half up for positive sizes: 133 dp at density 1.5 is 199.5 + 0.5, so 200 px; at
        // density 2.625, 10 dp is 26.25 + 0.5, cast down to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int getScreenWidth(Context context) {
        // Follows the current orientation, so it changes on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Whether this app's input method is among the enabled ones. */
    public static boolean isInputMethodEnabled(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
            // Matches by package only, so any input method this package declares counts; being
            // enabled does not mean it is the selected one.
            if (info.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** The whole asset as text, or an empty string when it cannot be read. */
    public static String readAssetText(String fileName, String charsetName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(charsetName);
        } catch (Exception e) {
            return "";
        }
    }

    /** The key sets in file order; empty while keysJson is not loaded. */
    public static List<KeysBean> loadKeysBeans() {
        List<KeysBean> beans = new ArrayList<>();
        // One read of the volatile field, so the null check and the loop use the same object even
        // if another thread sets it meanwhile.
        JSONObject json = keysJson;
        JSONArray keys = json == null ? null : json.optJSONArray("keys");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            JSONObject item = keys.optJSONObject(i);
            KeysBean bean = new KeysBean();
            // These opt getters do not throw: a missing name or id comes back as an empty string,
            // a missing flag as false.
            bean.name = item.optString("name");
            bean.keyId = item.optString("id");
            bean.useJsonArray = item.optBoolean("array");
            bean.supportsShift = item.optBoolean("shift");
            beans.add(bean);
        }
        return beans;
    }

    /** The characters under the key as an array; empty when there are none. */
    public static JSONArray getJsonArray(String key) {
        JSONArray array = keysJson == null ? null : keysJson.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /** The characters under the key as a string; empty when there are none. */
    public static String getKeyString(String key) {
        return keysJson == null ? "" : keysJson.optString(key, "");
    }
}
