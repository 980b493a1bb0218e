/**
 * Stand-in for the Wear OS remote intent (opens an activity on the paired phone), over the Wearable
 * stand-in's device link: with a node connected the intent is kept as sent to it and success is
 * reported; with none, failure.
 */
package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;

public class RemoteIntent {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;
    private static final List<Intent> SENT_INTENTS = new ArrayList<>();

    /** Intents sent to the connected phone. */
    public static List<Intent> getSentIntents() {
        return SENT_INTENTS;
    }

    public static void startRemoteActivity(Context context, Intent intent, ResultReceiver resultReceiver) {
        final boolean[] connected = {false};
        Wearable.getNodeClient(context).getConnectedNodes().addOnSuccessListener(nodes -> connected[0] = !nodes.isEmpty());
        if (connected[0]) {
            SENT_INTENTS.add(intent);
        }
        if (resultReceiver != null) {
            resultReceiver.send(connected[0] ? RESULT_OK : RESULT_FAILED, null);
        }
    }
}
