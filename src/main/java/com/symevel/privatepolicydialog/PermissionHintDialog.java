/*
 * Builds a non-cancelable reminder dialog that asks the user to agree. It has a "don't ask again"
 * checkbox and two clickable links to agreement and privacy screens. Each button saves the
 * checkbox state and an allowed flag to the default SharedPreferences, sets a static in-memory
 * flag, then calls the optional PermissionCallback. Static getters let other code read the saved
 * choices before deciding to show the dialog. Each link tries one system action, then a fallback
 * action, and does nothing if neither resolves.
 */
package com.symevel.privatepolicydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.main.vo.R;

import java.util.List;

public class PermissionHintDialog extends AlertDialog.Builder {
	
	private static final String TAG = "PermissionHintDialog";
	/**
	 * Both preference defaults are false, so a key that was never written reads as "ask again" and
	 * "not allowed".
	 */
	private static final boolean DEFAULT_RIGHT_TIPS_NOT_ASK = false;
	private static final boolean DEFAULT_RIGHT_ALLOWED = false;
	private static final String PREF_RIGHT_TIPS_NOT_ASK = "pref_right_tips_not_ask";
	private static final String PREF_RIGHT_ALLOWED = "pref_right_allowed";
	
	/**
	 * Stays null with the single-argument constructor. The button handlers then skip the callback.
	 */
	private PermissionCallback action = null;
	/**
	 * Static, so it is shared by all instances and the last button pressed wins. It is not
	 * persisted, so it reads false again in a new process.
	 */
	private static boolean isReminderAgree = false;
	//protocol intent.
	private static final String OVVI_ACTION_DESCRIBE_AGREEMENT = "ovvi.intent.action.DESCRIBE_AGREEMENT";
	private static final String OVVI_ACTION_DESCRIBE_PRIVACY = "ovvi.intent.action.DESCRIBE_PRIVACY";
	private static final String YULONG_ACTION_DESCRIBE_AGREEMENT = "yulong.intent.action.DESCRIBE_AGREEMENT";
	private static final String YULONG_ACTION_DESCRIBE_PRIVACY = "yulong.intent.action.DESCRIBE_PRIVACY";
	private static final String PROTCOL_ACTIVITY = "com.symevel.android.launcherL.ProtocolReportActivity";
	private static final String PACKAGE_NAME = "com.symevel.android.launcherL";

	/**
	 * Uses the builder's default theme and sets no callback.
	 */
	public PermissionHintDialog(Context context) {
		super(context);
		initView(context);
	}
	
	public PermissionHintDialog(Context context,PermissionCallback callback) {
		this(context, callback, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	}

	public PermissionHintDialog(Context context, PermissionCallback callback, int themeResId) {
		super(context, themeResId);
		// The listeners read action when clicked, not when built, so assigning it after initView
		// still works.
		initView(context);
		action = callback;
	}

	private void initView(final Context context) {
		View view = View.inflate(context, R.layout.permission_hint_dialog_layout, null);
		final CheckBox checkBox = (CheckBox)view.findViewById(R.id.not_ask_tips);
		
		// The change listener below swaps the drawable on every later toggle.
		checkBox.setButtonDrawable(context.getResources().getDrawable(
				R.drawable.actionmode_selected));
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					checkBox.setButtonDrawable(context.getResources()
							.getDrawable(R.drawable.actionmode_selected));
				} else {
					checkBox.setButtonDrawable(context.getResources()
							.getDrawable(
									R.drawable.actionmode_unseleted));
				}
			}
		});
		
		TextView rightTipsSummary = (TextView)view.findViewById(R.id.right_tips_summary);
		setTipsSummary(context, rightTipsSummary);
		
		TextView rightTips = (TextView)view.findViewById(R.id.right_tips);
		setTips(context,rightTips);
		
		// Non-cancelable, so back or an outside touch cannot dismiss it without a button press.
		setTitle(R.string.reminder)
		.setView(view)
		.setPositiveButton(R.string.disclaimer_agree,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The checkbox state is saved on both buttons, so "don't ask again" also
						// applies after a refusal.
						setRightTipsNotAsk(context,checkBox.isChecked());
						setRightAllowed(context,true);
						isReminderAgree = true;
						if(action != null)
							action.agreeAction();
					}
				})
		.setNegativeButton(R.string.close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setRightTipsNotAsk(context,checkBox.isChecked());
						setRightAllowed(context,false);
						isReminderAgree = false;
						if(action != null)
							action.disagreeAction();				
					}
				})
		.setCancelable(false);
	}
	
	
	
	/**
	 * should set the text of the dialog title/summary
	 * @param context
	 */
	private void setTipsSummary(Context context,TextView rightTipsSummary) {
		// right_tips_summary is used as a format string, with right_rights as its single argument.
		final String rightTipSummary = context.getResources().getString(R.string.right_tips_summary);
		String appName = context.getResources().getString(R.string.right_rights);

		rightTipsSummary.setText(String.format(rightTipSummary, appName));
	}
	
	/**
	 * set the clickable span to start activity
	 * @param context
	 * @param rightTips
	 */
	private void setTips(final Context context,final TextView rightTips) {
		try {
			SpannableString userProtocol = new SpannableString(
					context.getResources().getString(
							R.string.right_tips_user_protocol));
			SpannableString privatePolicy = new SpannableString(
					context.getResources().getString(
							R.string.right_tips_private_policy));
			
			// The agreement link tries the yulong action first, then falls back to the ovvi
			// action, starting an activity only if one resolves.
			userProtocol.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					Intent intentAgreement = new Intent();
					if(isSystemActivityExsit(context, new Intent(YULONG_ACTION_DESCRIBE_AGREEMENT)))
					{
						intentAgreement.setAction(YULONG_ACTION_DESCRIBE_AGREEMENT);
						context.startActivity(intentAgreement);
					} else {
						intentAgreement.setAction(OVVI_ACTION_DESCRIBE_AGREEMENT);
						if(isSystemActivityExsit(context, intentAgreement))
						{
							context.startActivity(intentAgreement);
						}
						 
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(
							R.color.agreement_prompt_color));
					ds.setUnderlineText(true);
				}
			}, 0, userProtocol.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The privacy link uses the same order, reusing one intent and changing its action for
			// the fallback.
			privatePolicy.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					Intent intentClause = new Intent();
					intentClause.setAction(YULONG_ACTION_DESCRIBE_PRIVACY);
					if(isSystemActivityExsit(context, intentClause))
					{
						context.startActivity(intentClause);
					} else {
						intentClause.setAction(OVVI_ACTION_DESCRIBE_PRIVACY);
						if(isSystemActivityExsit(context, intentClause))
						{
							context.startActivity(intentClause);
						}
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(
							R.color.agreement_prompt_color));
					ds.setUnderlineText(true);
				}
			}, 0, privatePolicy.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
			rightTips.setMovementMethod(LinkMovementMethod.getInstance());
			// The final text is right_tips + agreement link + right_tips_and + privacy link +
			// right_tips_mark.
			rightTips.setText(context.getResources().getString(
					R.string.right_tips));
			rightTips.append(userProtocol);
			rightTips.append(context.getResources().getString(
					R.string.right_tips_and));
			rightTips.append(privatePolicy);
			rightTips.append(context.getResources().getString(
					R.string.right_tips_mark));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * the activity is exist?
     * @param context 
     * @param intent 
     * @return
     */
	private boolean isSystemActivityExsit(Context context, Intent intent)
	{
		boolean result = false;
		if(intent != null)
		{
			PackageManager pm = context.getPackageManager();
			// Checks that at least one activity resolves before startActivity, which would
			// otherwise throw when nothing can handle the intent.
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			int listSize = list.size();
			if(listSize > 0)
			{
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * if the view not show again
	 * @param context
	 * @return
	 */
	public static boolean isRightTipsNotAsk(Context context) {
		// Reads the default preferences of the context's package, the same store the setters write
		// to.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean f = pref.getBoolean(PREF_RIGHT_TIPS_NOT_ASK,DEFAULT_RIGHT_TIPS_NOT_ASK);
		Log.d(TAG,"isRightTipsNotAsk f\uff1a"+f);
		return f;
	}
	
	/**
	 * Public and static, so code outside the dialog can reset the choice.
	 */
	public static void setRightTipsNotAsk(Context context, boolean bValue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		pref.edit().putBoolean(PREF_RIGHT_TIPS_NOT_ASK, bValue).commit();
	}
	
	/**
	 * if the view  allowed to authorize 
	 * @param context
	 * @return
	 */
	public static boolean isRightAllowed(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean f = pref.getBoolean(PREF_RIGHT_ALLOWED,DEFAULT_RIGHT_ALLOWED);
		Log.d(TAG,"isRightTipsNotAsk f\uff1a"+f);
		return f;
	}
	
	/**
	 * Written as true only by the agree button and as false by the close button.
	 */
	public static void setRightAllowed(Context context, boolean bValue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putBoolean(PREF_RIGHT_ALLOWED, bValue).commit();
	}
	
	/**
	 * Reflects only presses in this process. Use isRightAllowed for the saved choice.
	 */
	public static boolean getReminderAgree(){
		return isReminderAgree;
        
	}
}
