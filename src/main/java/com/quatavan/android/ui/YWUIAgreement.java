/*
 * Shows a white full-screen screen, with the drawable quatavan_agree_image when it exists,
 * registers itself as the SDK event listener and asks QuataVanApi to show the protocol. When
 * onProtocolEnd reports success, it starts the activity class named in its own manifest meta-data
 * under quatavan.main.activity and then finishes. On any other outcome it unregisters and stays
 * open.
 */
package com.quatavan.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.utils.YWLogger;

import java.lang.reflect.Field;
import java.util.Objects;

public class YWUIAgreement extends Activity implements YWEventListener {

    private static final String mainActivityMetaKey = "quatavan.main.activity";
    private static final String agreeImageResName = "quatavan_agree_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.WHITE);
        setContentView(view);

        // getIdentifier returns 0 when the drawable is absent; then only the white background
        // shows and full-screen mode is not applied.
        int resId = getResources().getIdentifier(agreeImageResName, "drawable", getPackageName());
        if (resId != 0) {
            view.setImageResource(resId);
            setFullScreen();
        }

        QuataVanApi.getInstance().setEventListener(this);
        QuataVanApi.getInstance().showProtocol();
    }

    private void setFullScreen() {
        // The immersive flags hide the status and navigation bars while keeping the layout stable.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );

        WindowManager.LayoutParams params = getWindow().getAttributes();
        try {
            // Sets the cutout mode by reflection. If the field is absent, the lookup throws, the
            // failure is logged, and the other window attributes are still applied below.
            Field field = params.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            field.set(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        } catch (Throwable e) {
            YWLogger.w(e, "全屏适配失败");
        }
        getWindow().setAttributes(params);
    }


    @Override
    public void onInitFinished(QuataVanState state) {
    }

    @Override
    public void onLoginFinished(QuataVanState state, QuataVanUser user) {
    }

    @Override
    public void onPayFinished(QuataVanState state, QuataVanPay pay) {
    }

    @Override
    public void onLogoutFinished(QuataVanState state) {
    }

    @Override
    public void onExitFinished(QuataVanState state) {
    }

    @Override
    public void onProtocolEnd(QuataVanState state) {
        // The listener is removed on every outcome, so after a refusal this activity gets no
        // further SDK events.
        QuataVanApi.getInstance().removeListener(this);

        if (state.isSuccess()) {
            try {
                startMainActivity();
            } catch (Throwable error) {
                YWLogger.w(error, "进入失败");
            }
            // Finishes even when starting the main activity failed, as long as the protocol was
            // accepted.
            finish();
        }
    }

    void startMainActivity() throws Throwable {
        // Reads meta-data from this activity's own manifest entry. A missing meta-data bundle or
        // key throws, and that error is caught and logged in onProtocolEnd.
        ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
        String className = info.metaData.getString(mainActivityMetaKey);
        startActivity(new Intent(getApplication(), Class.forName(Objects.requireNonNull(className))));
    }

    @Override
    public void onUpRoleFinished(QuataVanState state, QuataVanRole role) {

    }

}
