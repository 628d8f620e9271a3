/*
 * Plays the example game inside one Robolectric test, tapping through each screen as a player
 * would. play starts the SDK server, points QuataVanConfig.sdkHost at it and builds YWUIAgreement.
 * It then polls: each pass runs the main looper's queued tasks, builds GameActivity from any
 * intent that YWUIAgreement started, and passes each newly shown dialog to answer. answer picks
 * what to type and which button to tap by searching the dialog's view tree with find. The loop
 * ends when the game activity is finishing or after 400 passes, and the test then asserts that the
 * game finished.
 */
package com.quatavan.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.ui.YWUIAgreement;
import com.quatavan.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plays the example game under Robolectric as a player would: starts the SDK server stand-in,
 * launches YWUIAgreement as Android does, and answers each screen of the SDK (agree, type an
 * account and password, confirm exit) until the game has exited.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamplePlayer {

    @Test
    public void play() throws Exception {
        SdkServerStub server = SdkServerStub.start(0);
        // This must be set before the SDK makes its first request, because SdkConfig.getBaseUrl
        // reads sdkHost to build every URL.
        QuataVanConfig.sdkHost = server.getHost();
        System.out.println("[player] platform: " + AppContextHolder.getInstance().getPlatform().getClass().getName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        Activity agreement = Robolectric.buildActivity(YWUIAgreement.class).setup().get();
        Activity game = null;
        Set<Dialog> answered = new HashSet<>();
        // The loop allows at most 400 passes, so about 10 s of sleeping at 25 ms each, and stops
        // early once the game exists and is finishing.
        for (int i = 0; i < 400 && (game == null || !game.isFinishing()); i++) {
            // Runs the main-thread tasks posted so far, such as the SDK's dispatches through
            // YWUtils.mainThread; without this they would stay queued during the test.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives work on other threads time to post its results back to the main looper before
            // the next pass.
            Thread.sleep(25);
            // getNextStartedActivity removes the intent from the shadow's queue, so each start is
            // seen only once.
            Intent started = shadowOf(agreement).getNextStartedActivity();
            if (started != null) {
                System.out.println("[player] YWUIAgreement started " + started.getComponent().getClassName());
                game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // answered.add returns false for a dialog that was already answered, so each dialog is
            // tapped at most once even if it stays showing across several passes.
            if (dialog != null && dialog.isShowing() && answered.add(dialog)) {
                answer(dialog);
            }
        }
        server.stop();
        // The null check covers the case where YWUIAgreement never started the game within the 400
        // passes.
        assertTrue("The game did not exit", game != null && game.isFinishing());
        System.out.println("[player] the game exited");
    }

    /**
     * An AlertDialog gets its positive button tapped. Any other dialog has its two text fields
     * filled when it has exactly two, and then its first Button is tapped.
     */
    private static void answer(Dialog dialog) {
        // The SDK's buttons ignore a second tap within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (dialog instanceof AlertDialog) {
            System.out.println("[player] channel dialog: taps " + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return;
        }
        View root = dialog.getWindow().getDecorView();
        List<EditText> fields = find(root, EditText.class);
        // Exactly two fields marks the account screen, and AccountDialog adds the account field
        // before the password field, so index 0 is the account.
        if (fields.size() == 2) {
            System.out.println("[player] account screen: types player1 / secret");
            fields.get(0).setText("player1");
            fields.get(1).setText("secret");
        }
        List<Button> buttons = find(root, Button.class);
        if (!buttons.isEmpty()) {
            String text = "";
            // Button and EditText both extend TextView, so they are skipped here. Because find
            // walks parents before children, text ends up as the first plain label with non-empty
            // text, which is used only for the log line.
            for (TextView view : find(root, TextView.class)) {
                if (!(view instanceof Button) && !(view instanceof EditText) && text.isEmpty()) text = view.getText().toString();
            }
            System.out.println("[player] screen \"" + text + "\": taps " + buttons.get(0).getText());
            buttons.get(0).performClick();
        }
    }

    /**
     * Collects the matching views depth-first, with a parent before its children and children in
     * index order, and includes the starting view itself when it matches.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
