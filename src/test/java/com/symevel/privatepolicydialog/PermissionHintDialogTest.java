/*
 * Shows PermissionHintDialog on a bare Activity and checks its title, texts, link spans, checkbox
 * look, stored choices and callbacks. show() and click() both idle the main looper after acting,
 * so work posted by the dialog has run before anything is asserted. The calls list records
 * callback invocations in order, so a test can prove exactly which actions ran and how often. The
 * static getters on PermissionHintDialog read back what the button handlers stored, and that state
 * persists across the dialogs shown within one test.
 */
package com.symevel.privatepolicydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.main.vo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHintDialogTest {

    private Activity activity;
    /**
     * Callback names are recorded in call order, so a stray or repeated call shows up as an extra
     * entry.
     */
    private final List<String> calls = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void agreeAction() {
            calls.add("agree");
        }

        @Override
        public void disagreeAction() {
            calls.add("disagree");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AlertDialog show(PermissionCallback cb) {
        // A null callback selects the one-argument constructor. This checks that the buttons still
        // store the choice when nobody is notified.
        AlertDialog dialog = (cb == null ? new PermissionHintDialog(activity)
                : new PermissionHintDialog(activity, cb)).show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int boxColor(CheckBox box) {
        // Samples pixel (0,0) of the checkbox button bitmap, so the checked and unchecked
        // drawables can be told apart by colour.
        return ((BitmapDrawable) box.getButtonDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void showsTitleSummaryAndTwoColouredLinks() {
        AlertDialog dialog = show(callback);
        assertTrue(dialog.isShowing());
        assertEquals("Reminder", shadowOf(dialog).getTitle().toString());
        // The dialog is not cancelable, so back or outside taps cannot dismiss it without a
        // choice.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.right_tips_summary, activity.getString(R.string.right_rights)),
                ((TextView) dialog.findViewById(R.id.right_tips_summary)).getText().toString());

        Spanned tips = (Spanned) ((TextView) dialog.findViewById(R.id.right_tips)).getText();
        assertEquals("Please read the User Agreement and the Privacy Policy.", tips.toString());
        ClickableSpan[] links = tips.getSpans(0, tips.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Each of the two spans must draw in the agreement prompt colour with an underline.
        for (ClickableSpan link : links) {
            TextPaint paint = new TextPaint();
            link.updateDrawState(paint);
            assertEquals(activity.getColor(R.color.agreement_prompt_color), paint.getColor());
            assertTrue(paint.isUnderlineText());
        }
        assertEquals("User Agreement", tips.subSequence(tips.getSpanStart(links[0]), tips.getSpanEnd(links[0])).toString());
    }

    @Test
    public void agreeSavesChoiceAndCallsBack() {
        AlertDialog dialog = show(callback);
        CheckBox box = dialog.findViewById(R.id.not_ask_tips);
        int selected = boxColor(box);
        // Unchecking changes the sampled pixel and checking restores it, so the drawable follows
        // the checked state in both directions.
        box.setChecked(false);
        assertTrue(selected != boxColor(box));
        box.setChecked(true);
        assertEquals(selected, boxColor(box));

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(PermissionHintDialog.isRightTipsNotAsk(activity));
        assertTrue(PermissionHintDialog.isRightAllowed(activity));
        assertTrue(PermissionHintDialog.getReminderAgree());
        assertEquals("[agree]", calls.toString());
    }

    @Test
    public void closeSavesRefusalAndButtonsWithoutCallbackOnlySave() {
        AlertDialog dialog = show(callback);
        ((CheckBox) dialog.findViewById(R.id.not_ask_tips)).setChecked(false);
        // Allowed is set to true first, so the negative button must actively store false.
        PermissionHintDialog.setRightAllowed(activity, true);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(PermissionHintDialog.isRightTipsNotAsk(activity));
        assertFalse(PermissionHintDialog.isRightAllowed(activity));
        assertFalse(PermissionHintDialog.getReminderAgree());
        assertEquals("[disagree]", calls.toString());

        // A fresh dialog's box starts checked, as the stored not-ask flag shows. Buttons without a
        // callback still store the choice, and calls keeps only the single disagree from earlier.
        click(show(null), AlertDialog.BUTTON_POSITIVE);
        assertTrue(PermissionHintDialog.isRightTipsNotAsk(activity));
        assertTrue(PermissionHintDialog.isRightAllowed(activity));
        click(show(null), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(PermissionHintDialog.isRightAllowed(activity));
        assertEquals("[disagree]", calls.toString());
    }

    @Test
    public void linksStartYulongElseOvviElseNothing() {
        Spanned tips = (Spanned) ((TextView) show(callback).findViewById(R.id.right_tips)).getText();
        ClickableSpan[] links = tips.getSpans(0, tips.length(), ClickableSpan.class);
        String[][] actions = {
                {"yulong.intent.action.DESCRIBE_AGREEMENT", "ovvi.intent.action.DESCRIBE_AGREEMENT"},
                {"yulong.intent.action.DESCRIBE_PRIVACY", "ovvi.intent.action.DESCRIBE_PRIVACY"}};
        for (int i = 0; i < 2; i++) {
            // With neither action resolvable, a click starts nothing. Once the second action
            // resolves it is used, and once the first action also resolves it takes precedence.
            links[i].onClick(null);
            assertNull(shadowOf(activity).getNextStartedActivity());
            resolve(actions[i][1]);
            links[i].onClick(null);
            assertEquals(actions[i][1], shadowOf(activity).getNextStartedActivity().getAction());
            resolve(actions[i][0]);
            links[i].onClick(null);
            assertEquals(actions[i][0], shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    private void resolve(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.symevel.android.launcherL";
        info.activityInfo.name = "com.symevel.android.launcherL.ProtocolReportActivity";
        // The registered Intent carries only the action, so any Intent with that action resolves
        // to this activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }
}
