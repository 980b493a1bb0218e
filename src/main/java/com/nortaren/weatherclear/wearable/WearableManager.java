/*
 * Process-wide holder of the watch connection state and the entry point for talking to the watch.
 * checkWearable asks for connected nodes; NodesCallback and the capability callbacks then write
 * state, nodeId and notificationEnabled back into this object and report to the given
 * WearableListener. Once nodeId is set, the install-app and weather messages go to that node, and
 * the two dialog methods prompt the user about notification access or the watch face. setContext
 * must run before any call that reaches Wearable or the access check, since they use the stored
 * context.
 */
package com.nortaren.weatherclear.wearable;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.data.WeatherDataCalc;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.widget.ConfirmDialog;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class WearableManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static WearableManager instance = null;

    public static WearableManager getInstance() {
        if (instance == null) {
            synchronized (WearableManager.class) {
                if (instance == null) {
                    instance = new WearableManager();
                }
            }
        }
        return instance;
    }

    /**
     * State codes sent to onStatusChanged: 0 error, 1 no matching watch, 2 watch without the
     * capability, 3 capability without notification access, 4 capability with access.
     */
    final static int CHECK_STATE_NO = 1;
    final static int CHECK_STATE_INSTALL_WATCHFACE = 2;
    final static int CHECK_STATE_INSTALLED_WATCHFACE = 3;
    final static int CHECK_STATE_CONNECTED = 4;
    final static int CHECK_STATE_ERROR = 0;

    /**
     * Used for every Wearable client and for the access check; null until setContext is called.
     */
    Context context;
    /**
     * Node from the last successful capability check; no path here resets it to null, so later
     * checks that fail or find nothing leave messages going to that node.
     */
    String nodeId;
    boolean notificationEnabled = false;
    /**
     * CHECK_STATE_NO until a check reports otherwise.
     */
    int state = CHECK_STATE_NO;

    private WearableManager() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void checkWearable(final WearableListener listener) {
        // Both listeners sit on one task, so each call runs either NodesCallback or
        // NodesFailureCallback; repeated calls start independent checks that each overwrite state.
        Task<List<Node>> nodes = Wearable.getNodeClient(context).getConnectedNodes();
        nodes.addOnSuccessListener(new NodesCallback(this, listener));
        nodes.addOnFailureListener(new NodesFailureCallback(this, listener));
    }

    void checkWearableCapability(final WearableListener listener) {
        Task<CapabilityInfo> capabilityResult =
                Wearable.getCapabilityClient(context).getCapability("shoot_notification_wear", CapabilityClient.FILTER_REACHABLE);
        capabilityResult.addOnSuccessListener(new WearableCheckCallback(this, listener));
        capabilityResult.addOnFailureListener(new WearableCheckFailureCallback(this, listener));
    }

    final void sendInstallAppMessage() {
        if (nodeId == null) {
            return;
        }
        // The payload is the text 1 encoded as bytes.
        String content = String.valueOf(1);
        Wearable.getMessageClient(context).sendMessage(nodeId, "/install-app", content.getBytes()).addOnSuccessListener(new InstallMessageCallback(this));
    }

    public void sendWeatherSummary() {

        // Needs a saved city code and cached real-time data; without either nothing is sent, and
        // sendWeatherMessage also drops the text while nodeId is null.
        String cityCode = WeatherPreferences.getInstance().getCityCode();
        if (TextUtils.isEmpty(cityCode)) {
            return;
        }
        if (WeatherDataManager.getInstance().getRealTimeData(cityCode) == null) {
            return;
        }
        WeatherDataModel dataModel = new WeatherDataModel();
        dataModel.cityCode = cityCode;
        dataModel.mHourlyDatas = WeatherDataManager.getInstance().getHourlyData(cityCode);
        dataModel.mDailyDatas = WeatherDataManager.getInstance().getDailyData(cityCode);
        dataModel.mWeatherRealTime = WeatherDataManager.getInstance().getRealTimeData(cityCode);
        dataModel.mMinutelyData = WeatherDataManager.getInstance().getMinutelyData(cityCode);
        dataModel.mAlertBean = WeatherDataManager.getInstance().getAlertData(cityCode);
        WeatherDataCalc weatherData = new WeatherDataCalc(dataModel);
        String temp = WeatherUtil.formatTemperature(weatherData.realTimeData.nowTemp, true);
        // Text is the condition, two spaces, the formatted temperature, then °C, encoded in the
        // platform default charset, UTF-8 on Android.
        sendWeatherMessage(String.format("%s  %s°C", weatherData.realTimeData.nowText, temp));
    }

    public boolean isNotificationPermissionChanged() {
        boolean hasPermission = WearConnectionChecker.isNotificationListenerEnabled(context);
        Log.i("WearableHelper", "has notification permission : " + hasPermission);
        // True when current access differs in either direction from the value saved at the last
        // successful capability check; before any such check the saved value is false, so granted
        // access alone counts as a change.
        return hasPermission != notificationEnabled;
    }

    public int getState() {
        return state;
    }

    public void showNotificationPermissionDialog(final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        // Touching outside does not close this dialog; both buttons dismiss it, and the confirm
        // button first opens the listener settings.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("手表已连接");
        dialog.setMessage("开启更准天气的通知使用权，在手表上显示通知。");
        dialog.setCancelButton("取消", new CancelClickListener(this, dialog));
        dialog.setOkButton("前往开启", new OpenSettingsClickListener(this, context, dialog));
        dialog.show();
    }

    public void showWatchFaceGuideDialog(final Context context) {
        // This dialog keeps the default outside-touch behaviour and has one OK button, which just
        // dismisses it.
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("发现您有智能手表");
        dialog.setMessage("在表盘市场搜索“更准天气表盘”，让表盘显示手机通知消息。");
        dialog.setOkButton("确定", new OkClickListener(this, dialog));
        dialog.show();
    }

    public void sendWeatherMessage(String content) {
        // Empty text or no stored node makes this a silent no-op.
        if (nodeId == null || TextUtils.isEmpty(content)) {
            return;
        }
        Wearable.getMessageClient(context).sendMessage(nodeId, "/weather-data", content.getBytes()).addOnSuccessListener(new WeatherMessageCallback(this));
    }

    /**
     * Matching uses display names alone: a node named Summit or Admiral contains the substring
     * after lowercasing and returns true on the first match; a null list returns false.
     */
    boolean hasMiWatch(List<Node> nodes) {
        if (nodes == null) return false;

        for (Node node : nodes) {
            String name = node.getDisplayName();
            if (name.toLowerCase().contains("mi")) {
                return true;
            }
        }
        return false;
    }

}
