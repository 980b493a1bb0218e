/*
 * Shows a details card for four indices (humidity, UV, cold risk and car wash), each as a value
 * text with a colour-coded icon above it plus a description text. The child views are looked up in
 * onFinishInflate, so updateDetails works only on an instance inflated from XML; before that, or
 * on an instance built in code, every view field is null. updateDetails formats each valid value
 * through WeatherTextFormatter and takes the icon from the matching icon method, or shows dashes
 * for an out-of-range value.
 */
package com.nortaren.weatherclear.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.data.WeatherTextFormatter;

public class WeatherDetailCardView extends LinearLayout {

    /**
     * Stored by every constructor; the icon methods read resources through getResources() rather
     * than this field.
     */
    private Context ctx;
    /**
     * Filled by onFinishInflate; the title views are looked up alongside the value and description
     * views.
     */
    private StyleTextView textHumidityTitle, textHumidityValue, textHumidityDesc;
    private StyleTextView textUvTitle, textUvValue, textUvDesc;
    private StyleTextView textCarWashTitle, textCarWashValue, textCarWashDesc;
    private StyleTextView textColdRiskTitle, textColdRiskValue, textColdRiskDesc;

    public WeatherDetailCardView(Context context) {
        super(context);
        this.ctx = context;
    }

    /**
     * Returns icon drawable representing humidity level
     * @param value humidity value
     * @return icon drawable
     */
    Drawable humidityIcon(double value) {
        // Thresholds on a 0 to 1 scale: below 0.3 is yellow, 0.3 to 0.8 green, above 0.8 up to 1.0
        // red, and above 1.0 yellow again. Example: 0.55 gives green and 0.9 gives red.
        // updateDetails passes only non-negative values.
        if (value < 0.3) {
            return getResources().getDrawable(R.drawable.ico_detail_humility_yellow);
        } else if (value <= 0.8) {
            return getResources().getDrawable(R.drawable.ico_detail_humility_green);
        } else if (value <= 1.0) {
            return getResources().getDrawable(R.drawable.ico_detail_humility_red);
        } else {
            return getResources().getDrawable(R.drawable.ico_detail_humility_yellow);
        }
    }

    /**
     * Returns icon drawable representing cold risk level
     * @param value cold risk value
     * @return icon drawable
     */
    Drawable coldRiskIcon(int value) {
        // Levels up to 1 give green, 2 and 3 yellow, 4 red and 5 or more yellow; updateDetails
        // calls this only for values above 0.
        if (value <= 1) {
            return getResources().getDrawable(R.drawable.ico_detail_coldrisk_green);
        } else if (value <= 2) {
            return getResources().getDrawable(R.drawable.ico_detail_coldrisk_yellow);
        } else if (value <= 3) {
            return getResources().getDrawable(R.drawable.ico_detail_coldrisk_yellow);
        } else if (value <= 4) {
            return getResources().getDrawable(R.drawable.ico_detail_coldrisk_red);
        } else {
            return getResources().getDrawable(R.drawable.ico_detail_coldrisk_yellow);
        }
    }

    /**
     * Returns icon drawable representing uv level
     * @param value uv value
     * @return icon drawable
     */
    Drawable uvIcon(int value) {
        // Exact-match ladder: 1 or less is green, 2 to 4 yellow, 5 red, 6 and up yellow.
        // updateDetails reaches it only with values of 1 or more.
        if (value <= 1) {
            return getResources().getDrawable(R.drawable.ico_detail_uvindex_green);
        } else if (value == 2) {
            return getResources().getDrawable(R.drawable.ico_detail_uvindex_yellow);
        } else if (value == 3) {
            return getResources().getDrawable(R.drawable.ico_detail_uvindex_yellow);
        } else if (value == 4) {
            return getResources().getDrawable(R.drawable.ico_detail_uvindex_yellow);
        } else if (value == 5) {
            return getResources().getDrawable(R.drawable.ico_detail_uvindex_red);
        } else {
            return getResources().getDrawable(R.drawable.ico_detail_uvindex_yellow);
        }
    }

    /**
     * Returns icon drawable representing carwash level
     * @param value carwash level
     * @return icon drawable
     */
    Drawable carWashIcon(int value) {
        // Only the exact levels 1 to 4 are mapped (1 green, 2 and 3 yellow, 4 red); any other
        // value, such as 5, gets yellow.
        if (value == 1) {
            return getResources().getDrawable(R.drawable.ico_detail_carwash_green);
        } else if (value == 2) {
            return getResources().getDrawable(R.drawable.ico_detail_carwash_yellow);
        } else if (value == 3) {
            return getResources().getDrawable(R.drawable.ico_detail_carwash_yellow);
        } else if (value == 4) {
            return getResources().getDrawable(R.drawable.ico_detail_carwash_red);
        } else {
            return getResources().getDrawable(R.drawable.ico_detail_carwash_yellow);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are attached, which is why the lookups live here and not in
        // the constructors. Each cast throws ClassCastException if the view at that id is not a
        // StyleTextView, and a missing id leaves the field null.
        super.onFinishInflate();
        textHumidityTitle = (StyleTextView) findViewById(R.id.detail_humidity);
        textHumidityValue = (StyleTextView) findViewById(R.id.detail_humidity_value);
        textHumidityDesc = (StyleTextView) findViewById(R.id.detail_humidity_description);
        textUvTitle = (StyleTextView) findViewById(R.id.detail_uv);
        textUvValue = (StyleTextView) findViewById(R.id.detail_uv_value);
        textUvDesc = (StyleTextView) findViewById(R.id.detail_uv_description);
        textCarWashTitle = (StyleTextView) findViewById(R.id.detail_car_wash);
        textCarWashValue = (StyleTextView) findViewById(R.id.detail_car_wash_value);
        textCarWashDesc = (StyleTextView) findViewById(R.id.detail_car_wash_description);
        textColdRiskTitle = (StyleTextView) findViewById(R.id.detail_cold_risk);
        textColdRiskValue = (StyleTextView) findViewById(R.id.detail_cold_risk_value);
        textColdRiskDesc = (StyleTextView) findViewById(R.id.detail_cold_risk_description);
    }

    /**
     * Function to update the contents of the details card
     */
    public void updateDetails(double humidity, int uv, int carWash, int coldRisk) {
        // The negated comparison also catches NaN, since NaN >= 0 is false; -100 is rejected as
        // well. The dash branch leaves any earlier icon in place.
        if (!(humidity >= 0) || humidity == -100) {
            this.textHumidityValue.setText("--");
            this.textHumidityDesc.setText("--");
        } else {
            // Example: 0.65 passes the check, so the formatter texts are shown and humidityIcon
            // supplies the green icon above the value.
            this.textHumidityValue.setText(WeatherTextFormatter.formatHumidity(humidity));
            this.textHumidityDesc.setText(WeatherTextFormatter.describeHumidity(humidity));
            textHumidityValue.setCompoundDrawablesWithIntrinsicBounds(null, humidityIcon(humidity), null, null);
        }

        // UV, cold risk and car wash share one rule: 0 and below show dashes and keep whatever
        // icon an earlier call set. The four blocks touch separate views, so their order does not
        // matter.
        if (uv <= 0) {
            this.textUvValue.setText("--");
            this.textUvDesc.setText("--");
        } else {
            this.textUvValue.setText(WeatherTextFormatter.formatUv(uv));
            this.textUvDesc.setText(WeatherTextFormatter.describeUv(uv));
            textUvValue.setCompoundDrawablesWithIntrinsicBounds(null, uvIcon(uv), null, null);
        }

        if (coldRisk <= 0) {
            this.textColdRiskValue.setText("--");
            this.textColdRiskDesc.setText("--");
        } else {
            this.textColdRiskValue.setText(WeatherTextFormatter.formatColdRisk(coldRisk));
            this.textColdRiskDesc.setText(WeatherTextFormatter.describeColdRisk(coldRisk));
            textColdRiskValue.setCompoundDrawablesWithIntrinsicBounds(null, coldRiskIcon(coldRisk), null, null);
        }

        if (carWash <= 0) {
            this.textCarWashValue.setText("--");
            this.textCarWashDesc.setText("--");
        } else {
            this.textCarWashValue.setText(WeatherTextFormatter.formatCarWash(carWash));
            this.textCarWashDesc.setText(WeatherTextFormatter.describeCarWash(carWash));
            textCarWashValue.setCompoundDrawablesWithIntrinsicBounds(null, carWashIcon(carWash), null, null);
        }
    }

    /**
     * Constructor used by XML inflation; onFinishInflate follows it and binds the child views.
     */
    public WeatherDetailCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WeatherDetailCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ctx = context;
    }
}
