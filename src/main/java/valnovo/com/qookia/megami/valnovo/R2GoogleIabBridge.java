package valnovo.com.qookia.megami.valnovo;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.r2games.sdk.R2SDK;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the game's bridge to the Google Play store, reached through the R2 SDK. The purchase
 * values and product ids are set by ValnoVo before the call that reads them.
 */
public class R2GoogleIabBridge {

    private static String externalTrack, serverID, r2Uid, roleId, mobileTrans, adjustTrackToken;
    private static double adjustTrackAmount;
    private static String[] productIds;

    public static void IabPayExternalTrackSetup(String _externalTrack, String _serverID, String _r2Uid, String _roleId, String _mobileTrans, String _adjustTrackToken, double _adjustTrackAmount) {
        externalTrack = _externalTrack;
        serverID = _serverID;
        r2Uid = _r2Uid;
        roleId = _roleId;
        mobileTrans = _mobileTrans;
        adjustTrackToken = _adjustTrackToken;
        adjustTrackAmount = _adjustTrackAmount;
    }

    /**
     * This answers the order id and the values the store recorded with it, and tracks the paid
     * purchase in Adjust as revenue in the store's currency; an unpaid purchase answers "Cancel".
     */
    public static void DoIabPayExternalTrack(Activity activity) {
        final Map<String, String> values = new LinkedHashMap<>();
        values.put("externalTrack", externalTrack);
        values.put("serverID", serverID);
        values.put("r2Uid", r2Uid);
        values.put("roleId", roleId);
        values.put("mobileTrans", mobileTrans);
        final String eventToken = adjustTrackToken;
        final double revenue = adjustTrackAmount;
        R2SDK.getInstance(activity).purchase(activity, values, new UnityCallback<JSONObject>("DoIabPayExternalTrackCallBack") {
            @Override
            public void onSuccess(JSONObject order) {
                AdjustEvent event = new AdjustEvent(eventToken);
                event.setRevenue(revenue, order.optString("currency"));
                Adjust.trackEvent(event);

                List<String> fields = new ArrayList<>();
                fields.add(order.optString("orderId"));
                for (String key : values.keySet()) {
                    fields.add(order.optString(key));
                }
                send(TextUtils.join(ValnoVo.breakChar, fields));
            }
        });
    }

    public static void SetIabProductIds(String[] ids) {
        productIds = ids;
    }

    /** This answers each known product's id, price and currency. */
    public static void GetIabProducts(Activity activity) {
        R2SDK.getInstance(activity).queryProducts(productIds, new UnityCallback<List<String[]>>("GetIabProductsCallBack") {
            @Override
            public void onSuccess(List<String[]> products) {
                sendRows(products);
            }
        });
    }
}
