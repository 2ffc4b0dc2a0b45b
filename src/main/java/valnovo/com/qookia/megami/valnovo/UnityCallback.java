package valnovo.com.qookia.megami.valnovo;

import android.text.TextUtils;

import com.r2games.sdk.callbacks.R2Callback;
import com.r2games.sdk.entity.R2Error;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * This answers one of the game's callbacks on the "R2GameSDK" object for the bridges: "Cancel" when
 * the user cancelled, "Error," plus the error otherwise, and what onSuccess sends.
 */
abstract class UnityCallback<T> implements R2Callback<T> {
    private final String callBack;

    UnityCallback(String callBack) {
        this.callBack = callBack;
    }

    void send(String message) {
        UnityPlayer.UnitySendMessage("R2GameSDK", callBack, message);
    }

    /** This sends every field of every row, joined by ValnoVo.breakChar. */
    void sendRows(List<String[]> rows) {
        List<String> fields = new ArrayList<>();
        for (String[] row : rows) {
            fields.add(TextUtils.join(ValnoVo.breakChar, row));
        }
        send(TextUtils.join(ValnoVo.breakChar, fields));
    }

    @Override
    public void onCancel() {
        send("Cancel");
    }

    @Override
    public void onError(R2Error error) {
        send("Error," + error);
    }
}
