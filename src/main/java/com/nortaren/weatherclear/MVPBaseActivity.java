package com.nortaren.weatherclear;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base that creates its presenter in onCreate, attaches the activity to it as the view
 * and detaches it in onDestroy.
 */
public abstract class MVPBaseActivity<V, T extends BasePresenter<V>> extends AppCompatActivity {
    protected T presenter;

    protected abstract T createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = createPresenter();
        // The unchecked cast is not checked here. If a subclass does not implement V, the mismatch
        // surfaces only when the presenter uses its view.
        this.presenter.attach((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.detach();
    }
}
