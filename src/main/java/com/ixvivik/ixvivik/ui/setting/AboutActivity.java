/*
 * Shows the about screen with the installed version name and the result of an update check that
 * starts as soon as the widgets are set up. The check asks the app service about the "android"
 * platform and the current version. An emitted result counts as an update being available: it
 * either reports an ongoing download or opens the global update dialog. An error is reported as
 * already being on the latest version.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.AppUpdateDTO;
import com.ixvivik.ixvivik.network.http.wrapper.AppServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.GlobalAppUpdateAlertDialogActivity;
import com.ixvivik.ixvivik.utils.ApplicationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AboutActivity extends BaseTopBarActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_detect_updates)
    TextView tvDetectUpdates;
    /**
     * Holds the update-check result text and its colour; only the update subscription writes to
     * it, on the main thread.
     */
    @BindView(R.id.tv_detect_updates_result)
    TextView tvDetectUpdatesResult;
    @BindView(R.id.ll_detect_updates_result)
    LinearLayout llDetectUpdatesResult;
    @BindView(R.id.ll_detect_updates)
    LinearLayout llDetectUpdates;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white,R.color.page_bg,R.color.page_bg);
        configToolbar();
        // The check starts before the version text is set, and both read the same version name;
        // results arrive later on the main thread through observeOn.
        checkAppUpdate();
        String version = ApplicationUtils.getAppVersionName();
        tvVersion.setText(getString(R.string.version,version));
    }

    @OnClick({R.id.ll_detect_updates})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_detect_updates:
                break;
        }
    }

    private void configToolbar(){
        enableDefaultLeftIconBtn();
        setTitle(getString(R.string.about));
    }
    
    /**
     * Check app update
     */
    private void checkAppUpdate(){
        String appVersion = ApplicationUtils.getAppVersionName();
        // The network call runs on the io scheduler and the callbacks run on the main thread
        // because they change views; the subscription is handed to disposeLater.
        disposeLater(AppServiceWrapper.checkAppUpdate("android",appVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appUpdateDTO -> {
                    // While an update is already downloading, only the status text changes and the
                    // update dialog is not opened again.
                    if(App.isUpdating()) {
                        tvDetectUpdatesResult.setText(getString(R.string.tips_downloading_apk));
                        tvDetectUpdatesResult.setTextColor(getColor(R.color.accent_green));
                    } else {
                        tvDetectUpdatesResult.setText(getString(R.string.to_be_updated));
                        tvDetectUpdatesResult.setTextColor(getColor(R.color.accent_red));

                        AppUpdateDTO.UpdateInfo updateInfo = appUpdateDTO.getUpdateInfo();
                        GlobalAppUpdateAlertDialogActivity.start(getApplicationContext(), updateInfo);
                    }
                }, ex -> {
                    tvDetectUpdatesResult.setText(getString(R.string.latest_version));
                    tvDetectUpdatesResult.setTextColor(getColor(R.color.setting_text6));
                }, () -> {

                }));
    }
}
