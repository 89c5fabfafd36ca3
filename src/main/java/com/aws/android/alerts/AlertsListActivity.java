package com.aws.android.alerts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aws.android.app.api.notification.Notification;
import com.aws.android.app.api.notification.NotificationData;
import com.aws.android.app.api.notification.NotificationManager;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The weather alerts of a location (the "location" extra, else the current location), one card
 * each. Started from the home screen's alert icon, a widget or an alert notification.
 */
public class AlertsListActivity extends AppCompatActivity implements AlertViewHolder.AlertClickListener {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts_list);
        setTitle(R.string.alert_details);
        recyclerView = findViewById(R.id.alerts_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.alerts_empty_text_view);

        Object extra = getIntent().getExtras() != null ? getIntent().getExtras().get("location") : null;
        Location location = extra instanceof Location ? (Location) extra : LocationManager.getInstance().getCurrentLocation();
        if (location == null) {
            showAlerts(new Notification[0]);
            return;
        }
        new NotificationManager().fetchNotifications(getApplicationContext(), location, new Observer<NotificationData>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(NotificationData data) {
                showAlerts(data.notifications != null ? data.notifications : new Notification[0]);
            }

            @Override
            public void onError(Throwable e) {
                showAlerts(new Notification[0]);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showAlerts(Notification[] notifications) {
        recyclerView.setAdapter(new AlertsListAdapter(this, notifications, new boolean[notifications.length], this, this));
        emptyView.setVisibility(notifications.length == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAlertButtonClick(View view, View subView, int listPosition) {
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
