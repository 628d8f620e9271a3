package com.quatavan.android.event;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;

/**
 * The game's listener: one callback for the result of each SDK job, called on the main thread.
 */
public interface YWEventListener {

    void onProtocolEnd(QuataVanState state);

    void onInitFinished(QuataVanState state);

    void onLoginFinished(QuataVanState state, QuataVanUser user);

    void onUpRoleFinished(QuataVanState state, QuataVanRole role);

    void onPayFinished(QuataVanState state, QuataVanPay pay);

    void onLogoutFinished(QuataVanState state);

    void onExitFinished(QuataVanState state);
}
