package com.nortaren.weatherclear.holder;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.activites.KFeedBackActivity;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.data.WeatherIconUtils;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.effect.BackgroundAnimator;
import com.nortaren.weatherclear.model.ObjectFileStore;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.Quantity;
import com.nortaren.weatherclear.records.StatusEvent;
import com.nortaren.weatherclear.wearable.WearableManager;
import com.nortaren.weatherclear.widget.CardContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 天气卡片的ViewHolder,用于实现天气卡片的渲染
 */

public final class WeatherRealTimeCardHolder extends BaseCardHolder implements View.OnClickListener {

    /**
     * 天气请求后加载成功的View
     */
    private View successLayout = null;
    /**
     * 晴雨提示
     */
    private TextView skyDescriptionText = null;
    /**
     * 温度文本显示
     */
    private TextView temperatureText = null;
    /**
     * 风向的文本显示
     */
    private TextView windText = null;
    /**
     * 天气发布时间
     */
    public TextView publishTimeText = null;
    /**
     * 天气卡片背景图片
     */
    public ImageView backgroundImage , backgroundImage2;
    /**
     * 最上层Container
     */
    public FrameLayout superContainer;
    /**
     * 实况检测Container
     */
    public FrameLayout realTimeContainer;

    /**
     * Paused and resumed together with this card's flush and refresh. Its isTimeExpired also decides
     * the publish-time colour.
     */
    private CardContainer cardContainer = null;
    /**
     * -1 means no AQI has been taken from the manager cache yet. Once it is set, it is used while
     * the model's real-time bean still holds it; refreshed data brings its own value.
     */
    private int cachedAqi = -1;

    ImageView aqiFaceImage;
    TextView aqiValueText;
    private ImageView watchStatusIcon;

    /**
     * 上次显示的背景类型
     */
    private int lastBackgroundLevel = -1;

    private int watchStatus;

    private BackgroundAnimator backgroundAnimator;

    /**
     * Set by WeatherCardAdapter from its real-time listener.
     */
    public OnViewClickListener clickRouter;

    public WeatherRealTimeCardHolder(View view, WeatherDataModel model, CardContainer cardContainer) {
        super(view, model);
        superContainer = (FrameLayout) view.findViewById(R.id.weather_card_real_time_super_container);
        realTimeContainer = (FrameLayout) view.findViewById(R.id.real_time_container);
        backgroundImage = (ImageView) view.findViewById(R.id.main_bg);
        backgroundImage2 = (ImageView) view.findViewById(R.id.main_bg_2);
        this.cardContainer = cardContainer;

        successLayout = view.findViewById(R.id.real_time_layout_success);
        skyDescriptionText = (TextView) view.findViewById(R.id.real_time_sky_description);
        temperatureText = (TextView) view.findViewById(R.id.weather_temperature);

        windText = (TextView) view.findViewById(R.id.weather_wind);
        publishTimeText = (TextView) view.findViewById(R.id.publish_time);

        aqiFaceImage = (ImageView) view.findViewById(R.id.iv_aqi_face);
        aqiValueText = (TextView) view.findViewById(R.id.tv_aqi_value);
        watchStatusIcon = (ImageView) view.findViewById(R.id.iv_wearable_status);
        watchStatusIcon.setOnClickListener(this);

        // Binds the current data at construction, so the views are filled before any change event
        // arrives.
        onDataChanged(model.cityCode);
    }

    /**
     * Only statuses 2, 3 and 4 show the icon, each with its own drawable. Any other status hides
     * it. The same field also picks the click action in onClick.
     */
    private void updateWatchStatus() {
        // 根据手表状态显示对应图标
        watchStatus = WearableManager.getInstance().getState();
        if (watchStatus == 2) {
            watchStatusIcon.setVisibility(View.VISIBLE);
            watchStatusIcon.setImageResource(R.drawable.watch_not_install);
        } else if (watchStatus == 3) {
            watchStatusIcon.setVisibility(View.VISIBLE);
            watchStatusIcon.setImageResource(R.drawable.watch_unavailable);
        } else if (watchStatus == 4) {
            watchStatusIcon.setVisibility(View.VISIBLE);
            watchStatusIcon.setImageResource(R.drawable.watch_available);
        } else {
            watchStatusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the background for the current sky key and publishes that background's colour as a
     * sticky StatusEvent.
     */
    private void updateBackground(String cityCode) {
        if (backgroundAnimator == null) {
            backgroundAnimator = new BackgroundAnimator(App.getInstance().appContext, backgroundImage);
        }

        int rainLevel = WeatherIconUtils.getBackgroundDrawable(model.mDataCalc.nowDesc);
        EventBus.getDefault().postSticky(new StatusEvent(cityCode, WeatherIconUtils.getBackgroundColor(rainLevel), 2));
        // The level is set directly, with no animation, on the first call or when the level is
        // unchanged. App.ready is a one-time flag, so only the first such call after it is raised
        // also fades the background in.
        if(lastBackgroundLevel==-1|| rainLevel==lastBackgroundLevel){//上次为空或这次等于上次的时候不去动画
            if(App.ready){
                App.ready=false;
                AppLogger.logWarning("ccccc", "冷启动首先显示 " + rainLevel);
                backgroundAnimator.setImage(rainLevel);
                backgroundAnimator.fadeIn(backgroundImage);
            }else {
                backgroundAnimator.setImage(rainLevel);
            }
        }else {
            // Once both images are set up, the new background fades into the hidden one. Otherwise
            // the second background image is set up and faded in first.
            if (backgroundAnimator.isReady()) {
                backgroundAnimator.switchImage(rainLevel);
            } else {
                backgroundAnimator.setSecondary(backgroundImage2, rainLevel);
                backgroundAnimator.swapImages();
            }
        }

        lastBackgroundLevel =rainLevel;

        // Only the city stored in preferences has its background level saved.
        if (cityCode.equals(WeatherPreferences.getInstance().getCityCode())) {
            WeatherPreferences.getInstance().setRealTimeBgImageId(rainLevel);
        }
    }

    /**
     * Source order for the AQI: first the value cached in this holder, then the manager's
     * pendingAqiByCity, then the model. A value from pendingAqiByCity is taken out of it, written into the
     * real-time bean and saved to file, so it outlasts this holder.
     */
    private void updateAqiText(String cityCode) {
        int aqi;
        if (cachedAqi != -1 && cachedAqi == model.mWeatherRealTime.getResult().getAqi()) {
            aqi = cachedAqi;
            model.mDataCalc.realTimeData.nowAQI = aqi;
        } else {
            Integer storedAqi = WeatherDataManager.getInstance().pendingAqiByCity.remove(cityCode);
            if (storedAqi != null) {
                cachedAqi = storedAqi;
                aqi = cachedAqi;
                model.mDataCalc.realTimeData.nowAQI = aqi;
                model.mWeatherRealTime.getResult().setAqi(aqi);
                new ObjectFileStore<>().saveObject(model.mWeatherRealTime,
                        ObjectFileStore.buildKey(model.cityCode, "WeatherRealTimeBean"));
            } else {
                aqi = model.mDataCalc.realTimeData.nowAQI;
            }
        }
        // The value is published per city whichever source it came from.
        WeatherDataManager.getInstance().aqiByCity.put(cityCode, aqi);
        aqiValueText.setText(App.getInstance().getString(R.string.rt_aqi) + aqi);
        aqiValueText.setOnClickListener(new AirQualityClickListener(this));

        aqiFaceImage.setImageResource(aqiFaceResource(aqi));
    }

    @Override
    public void release() {
        super.release();
        if (cardContainer != null) {
            // Pauses the container before the animator is dropped. The animator is rebuilt lazily
            // by updateBackground.
            cardContainer.onPause();
        }
        if (backgroundAnimator != null) {
            backgroundAnimator.release();
            backgroundAnimator = null;
        }
    }

    /**
     * 处理卡片刷新的具体方法
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (cardContainer != null) {
            cardContainer.onResume();
        }
    }

    @Override
    protected void onFlush() {
        // The container is paused before the superclass flush, which mirrors onRefresh, where it
        // resumes after the superclass refresh.
        if (cardContainer != null) {
            cardContainer.onPause();
        }
        super.onFlush();
    }

    /**
     * 处理卡片数据发生变化的具体方法
     */
    @Override
    public void onDataChanged(String currentCityCode) {
        // The layout is made visible and the StatusEvent is posted even when the data is invalid
        // and the method returns early.
        successLayout.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new StatusEvent(currentCityCode, -1, 1));

        if (!model.mDataCalc.getHasRealTime()) {
            return;
        }

        if(model != null){
            String temperature = WeatherUtil.formatTemperature(model.mDataCalc.realTimeData.nowTemp, true);
            String sky = model.mDataCalc.realTimeData.nowText;
            skyDescriptionText.setText(sky);
            temperatureText.setText(temperature);

            String windDirect = model.mDataCalc.realTimeData.nowWindDirect;
            WeatherDataManager.getInstance().windSpeedByCity.put(currentCityCode, model.mDataCalc.realTimeData.nowWindSpeed);
            String windSpeed = windDirect + WeatherUtil.formatWindSpeed(model.mDataCalc.realTimeData.nowWindSpeed);
            windText.setText(windSpeed);

            long time = model.mDataCalc.observedTime.getTime();

            // Expiry and the displayed time both come from the observed (server) time.
            // The result also sets the global NetworkUtils.loading flag.
            if(cardContainer.isTimeExpired (model.mDataCalc.observedTime.getTime()  ) ){
                NetworkUtils.loading = true;
                publishTimeText.setTextColor(Color.RED);
            } else {
                NetworkUtils.loading = false;
                publishTimeText.setTextColor(Color.WHITE);
            }

            // Joins the setting-formatted time with the same instant rendered in the Asia/Shanghai
            // zone.
            String mTime = DateUtil.formatTimeSetting(time) + " " + DateUtil.formatTimeInZone(time,"Asia/Shanghai");
            String formatResult = App.getInstance().getTopActivity().getResources().
                    getString(R.string.time_published,mTime);
            publishTimeText.setText(formatResult);

            WeatherDataManager.getInstance().humidityByCity.put(currentCityCode, model.mDataCalc.realTimeData.nowHumidity);

            // The AQI text is set before the icon. Both run only for valid data.
            updateAqiText(currentCityCode);
            updateBackground(currentCityCode);
        }

        updateWatchStatus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_drawer_home) {
            clickRouter.onViewClicked(v);
        } else if (id == R.id.iv_wearable_status) {
            if (watchStatus == 2) {
                WearableManager.getInstance().showWatchFaceGuideDialog(v.getContext());
            } else if (watchStatus == 3) {
                WearableManager.getInstance().showNotificationPermissionDialog(v.getContext());
            } else if (watchStatus == 4) {
                openFeedbackUrl("http://faq.watchface.example/cn/watchintro.html", "更准天气表盘");
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Quantity event) {
        updateWatchStatus();
    }

    private void openFeedbackUrl(String url, String title) {
        Intent intent = new Intent(App.getInstance(), KFeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        App.getInstance().startActivity(intent);
    }

    /**
     * Upper bounds are exclusive. For example, 99 maps to face1, 100 to face2, 199 to face3, and
     * 200 or more to face4. Negative values map to face1.
     */
    private int aqiFaceResource(int aqiValue) {
        if (aqiValue < 100) {
            return R.drawable.ico_aqi_face1;
        } else  if (aqiValue < 150) {
            return R.drawable.ico_aqi_face2;
        } else  if (aqiValue < 200) {
            return R.drawable.ico_aqi_face3;
        } else {
            return R.drawable.ico_aqi_face4;
        }
    }

    public interface OnViewClickListener {
        void onViewClicked(View v);
    }
}
