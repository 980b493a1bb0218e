/*
 * Bottom part of the navigation drawer: text items that open settings, feedback, about and web
 * pages, plus a taifeng item and a wearable item whose visibility depends on region.
 * onFinishInflate runs initViews, which registers with EventBus, finds and wires the views, and
 * sets their starting visibility. While registered, TyphoonUpdateEvent and Quantity events refresh
 * the taifeng and wearable items. The state kept in wearableState then decides what a tap on the
 * wearable item does. Attaching to a window registers again and refreshes both items, and
 * detaching unregisters.
 */
package com.nortaren.weatherclear.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.activites.AboutActivity;
import com.nortaren.weatherclear.activites.KFeedBackActivity;
import com.nortaren.weatherclear.activites.KSettingActivity;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.AppMarket;
import com.nortaren.weatherclear.data.AppUtils;
import com.nortaren.weatherclear.data.ShareUtils;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.records.Quantity;
import com.nortaren.weatherclear.records.TyphoonUpdateEvent;
import com.nortaren.weatherclear.callback.StringCallback;
import com.nortaren.weatherclear.upload.LogUploader;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.wearable.WearableManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DrawerTailLayout extends LinearLayout implements View.OnClickListener {
    /**
     * The constructor's context, used only when sharing; every activity start and URL open goes
     * through the App instance instead.
     */
    Context context;
    StringCallback listener;
    ViewRefs views;
    /**
     * Stays -1 until updateWearableItem runs in a Chinese region, and the click handler acts only
     * on 2, 3 and 4.
     */
    private int wearableState = -1;

    public DrawerTailLayout(Context context) {
        super(context);
        this.context = context;
    }

    public DrawerTailLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public DrawerTailLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
    }

    public void initViews() {
        // Guarded because EventBus throws when the same subscriber is registered twice, and
        // onAttachedToWindow registers too.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.views = new ViewRefs();
        this.views.settingsButton = (TextView) findViewById(R.id.tv_set);
        this.views.feedbackButton = (TextView) findViewById(R.id.tv_feedback);
        this.views.fiveStarButton = (TextView) findViewById(R.id.tv_five_start);
        this.views.shareButton = (TextView) findViewById(R.id.tv_share);
        this.views.aboutButton = (TextView) findViewById(R.id.tv_about);
        this.views.adButton = (TextView) findViewById(R.id.tv_ad);
        this.views.differentButton = (TextView) findViewById(R.id.tv_different);
        this.views.translationTeamButton = (TextView) findViewById(R.id.tv_translation_team);
        this.views.weatherIntroButton = (TextView) findViewById(R.id.drawer_weather_intro);
        this.views.wearableButton = (TextView) findViewById(R.id.drawer_wearable);
        this.views.translationTeamButton.setOnClickListener(this);
        this.views.aboutButton.setOnClickListener(this);
        this.views.shareButton.setOnClickListener(this);
        this.views.fiveStarButton.setOnClickListener(this);
        this.views.feedbackButton.setOnClickListener(this);
        this.views.settingsButton.setOnClickListener(this);
        this.views.differentButton.setOnClickListener(this);
        this.views.wearableButton.setOnClickListener(this);
        this.views.fiveStarButton.setVisibility(View.GONE);
        this.views.shareButton.setVisibility(View.GONE);
        // A language code starting with zh shows the weather intro and ad items and wires their
        // clicks. Other languages hide both and leave them without a listener.
        if (WeatherUtils.getLanguageCode().startsWith("zh")) {
            this.views.weatherIntroButton.setVisibility(View.VISIBLE);
            this.views.weatherIntroButton.setOnClickListener(this);
            this.views.adButton.setVisibility(View.VISIBLE);
            this.views.adButton.setOnClickListener(this);
        } else {
            this.views.weatherIntroButton.setVisibility(View.GONE);
            this.views.adButton.setVisibility(View.GONE);
        }
        // Both region items are refreshed only after views is assigned, because their update
        // methods return early while it is null.
        updateTaifengItem();
        updateWearableItem(WearableManager.getInstance().getState());
    }

    public void setListener(StringCallback stringCallback) {
        this.listener = stringCallback;
    }

    /**
     * Applies the hide or show animation and then the visibility. INVISIBLE, unlike GONE, keeps
     * the footer's space in the layout.
     */
    public void setHidden(boolean hidden) {
        if (hidden) {
            setAnimation(AnimationUtils.loadAnimation(App.getInstance(), R.anim.drawer_hide_anim));
            setVisibility(View.INVISIBLE);
                return;
            }
        setAnimation(AnimationUtils.loadAnimation(App.getInstance(), R.anim.drawer_show_anim));
        setVisibility(View.VISIBLE);
    }

    /**
     * Opens a page inside KFeedBackActivity, passing it under the url and title extras. NEW_TASK
     * is required because the activity is started from the application context.
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent(App.getInstance(), KFeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        App.getInstance().startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_weather_intro:
                openWebPage("http://faq.vendor.example/cn/intro.html","天气图标说明");
                return;
            case R.id.drawer_wearable:
                // wearableState values: 2 shows the watch-face guide, 3 the notification-access
                // dialog, 4 opens the intro page; any other value does nothing.
                if (this.wearableState == 2) {
                    WearableManager.getInstance().showWatchFaceGuideDialog(view.getContext());
                    return;
                }
                if (this.wearableState == 3) {
                    WearableManager.getInstance().showNotificationPermissionDialog(view.getContext());
                    return;
                }
                if (this.wearableState == 4) {
                    openWebPage("http://faq.vendor.example/cn/watchintro.html", "更准天气表盘");
                    return;
                }
                return;
            // This case can only fire after updateTaifengItem has shown the item and set this
            // listener on it.
            case R.id.taifeng:
                openWebPage("http://typhoon.zjwater.gov.cn/wap.htm","台风实时路径图");
                return;
            case R.id.tv_about:
                // Started from the application context, so it needs NEW_TASK just like
                // openWebPage.
                Intent aboutIntent = new Intent(App.getInstance(), AboutActivity.class);
                aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(aboutIntent);
                return;
            case R.id.tv_ad:
                AppUtils.openUrl("https://www.ledger.example/?weather", App.getInstance());
                return;
            case R.id.tv_different:
                openWebPage("http://www.baidu.com/","我们为什么不同");
                return;
            case R.id.tv_feedback:
                // LogUploader.upload(false) runs before the feedback page opens, in either
                // language.
                LogUploader.getInstance().upload(false);
                if (WeatherUtils.getLanguageCode().startsWith("zh")) {
                    AppUtils.openUrl("https://feedback.vendor.example/cn", App.getInstance());
                    return;
                } else {
                    AppUtils.openUrl("https://feedback.vendor.example/en", App.getInstance());
                    return;
                }
            case R.id.tv_five_start:
                AppMarket.openMarket(App.getInstance(), "com.nortaren.weatherclear");
                return;
            case R.id.tv_set:
                // Started from the application context, so it needs the NEW_TASK flag as well.
                Intent intent = new Intent(App.getInstance(), KSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(intent);
                return;
            case R.id.tv_share:
                ShareUtils.share(this.context, App.getInstance().getString(R.string.share_title), "222", "https://play.google.com/store/apps/details?id=com.nortaren.weatherclear", "");
                return;
            case R.id.tv_translation_team:
                AppUtils.openUrl("https://www.transmyapp.com/p/PROJECT_ID", App.getInstance());
                return;
            default:
                return;
        }
    }

    @Subscribe
    public void onEventMainThread(TyphoonUpdateEvent event) {
        updateTaifengItem();
    }

    /**
     * Tries the top activity's resources first. Any Throwable from that lookup falls back to the
     * application's string.
     */
    String getTranslationTeamText() {
        try {
            return App.getInstance().getTopActivity().getString(R.string.drawer_translation_team);
        } catch (Throwable th) {
            return App.getInstance().getString(R.string.drawer_translation_team);
        }
    }

    /**
     * Also runs on the posting thread, and treats the event's amount as the new wearable state.
     */
    @Subscribe
    public void onEventMainThread(Quantity quantity) {
        updateWearableItem(quantity.getAmount());
    }

    /**
     * Does nothing before initViews or outside a Chinese region, and leaves wearableState
     * unchanged in those cases. States 2, 3 and 4 show the item with a label and this click
     * listener, and any other state hides it. For example, a Quantity of 3 stores 3, shows the
     * state-3 label, and a later tap opens the notification permission dialog.
     */
    private void updateWearableItem(int state) {
        if (views == null) {
            return;
        }
        if (!isChineseRegion()) {
            return;
        }
        this.wearableState = state;
        // The view is looked up again on each update, not taken from the reference set in
        // initViews.
        this.views.wearableButton = (TextView) findViewById(R.id.drawer_wearable);
        if (state == 2) {
            this.views.wearableButton.setText("更准天气表盘(未安装)");
            this.views.wearableButton.setVisibility(View.VISIBLE);
            this.views.wearableButton.setOnClickListener(this);
        } else if (state == 3) {
            this.views.wearableButton.setVisibility(View.VISIBLE);
            this.views.wearableButton.setOnClickListener(this);
            this.views.wearableButton.setText("更准天气表盘(未连接)");
        } else if (state == 4) {
            this.views.wearableButton.setText("更准天气表盘(已连接)");
            this.views.wearableButton.setVisibility(View.VISIBLE);
            this.views.wearableButton.setOnClickListener(this);
        } else {
            this.views.wearableButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        // initViews runs here because the children have been inflated by now, so findViewById can
        // find them.
        super.onFinishInflate();
        initViews();
    }

    /**
     * Registered again, and brought up to date, when the footer is attached after a detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded the same way as initViews, because a view that was inflated and then attached
        // has already registered there.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both items are read again, since any events posted while this view was unregistered
        // never reached it.
        updateTaifengItem();
        updateWearableItem(WearableManager.getInstance().getState());
    }

    /**
     * Unregistered when its window goes, so a destroyed activity is not kept by EventBus.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A languageUnit of 1 gives true, and any value other than 0 or 1 gives false. Only 0 falls
     * back to the device locale, where a country of cn or CN gives true. For example, unit 0 with
     * a US locale gives false, and unit 2 gives false whatever the locale.
     */
    private boolean isChineseRegion() {
        boolean chineseCountry = false;
        int languageUnit = WeatherPreferences.getInstance().getLanguageUnit();
        boolean chinese = languageUnit == 1;
        if (!(chinese || languageUnit != 0)) {
            String country = Locale.getDefault().getCountry();
            if (country != null && (country.equals("cn") || country.equals("CN"))) {
                chineseCountry = true;
            }
            chinese = chineseCountry;
        }
        return chinese;
    }

    /**
     * Mirrors isChineseRegion but only ever shows the item; it never hides it again.
     */
    private void updateTaifengItem() {
        if (views == null) {
            return;
        }
        // Unit 1 shows and wires the item directly. Unit 0 does so only for a cn or CN country,
        // and any other unit leaves the item as it was.
        int languageUnit = WeatherPreferences.getInstance().getLanguageUnit();
        if (languageUnit == 1) {
            this.views.taifengButton = (TextView) findViewById(R.id.taifeng);
            this.views.taifengButton.setVisibility(View.VISIBLE);
            this.views.taifengButton.setOnClickListener(this);
        }
        if (languageUnit == 0) {
            String country = Locale.getDefault().getCountry();
            if (country != null && (country.equals("cn") || country.equals("CN"))) {
                this.views.taifengButton = (TextView) findViewById(R.id.taifeng);
                this.views.taifengButton.setVisibility(View.VISIBLE);
                this.views.taifengButton.setOnClickListener(this);
            }
        }
    }


    /**
     * Holds the footer's views. initViews fills every field except taifengButton, which is found
     * only when updateTaifengItem shows the item.
     */
    final class ViewRefs {
        TextView taifengButton;
        TextView settingsButton, feedbackButton, fiveStarButton, shareButton, aboutButton, adButton, differentButton, translationTeamButton,weatherIntroButton, wearableButton;
    }

}
