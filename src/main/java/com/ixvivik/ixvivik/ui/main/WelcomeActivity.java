/*
 * Shows the app version on a splash screen, then takes one of two paths depending on the agreement
 * flag stored in AppPrefs. If the flag is set, MainActivity opens after a 3-second delay. If it is
 * not, an AgreementDialog appears whose text has clickable links to the two documents. Agreeing
 * stores the flag and opens MainActivity at once, and disagreeing closes the activity. The delayed
 * start is posted on a Handler kept in a field so that onDestroy can cancel it and MainActivity is
 * not launched after this screen is gone.
 */
package com.ixvivik.ixvivik.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.preferences.AppPrefs;
import com.ixvivik.ixvivik.ui.base.BaseActivity;
import com.ixvivik.ixvivik.ui.base.BaseWebViewActivity;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.views.AgreementDialog;
import com.ixvivik.ixvivik.views.QMUITouchableSpan;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;

    /**
     * Created only on the already-agreed path and stays null when the dialog is shown instead,
     * which is why onDestroy checks it before use.
     */
    private Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        String version = ApplicationUtils.getAppVersionName();
        // The version name is substituted into the R.string.version format, so the format string
        // decides where it appears.
        tvVersion.setText(getString(R.string.version, version));
        if (AppPrefs.getAgree()) {
            handler = new Handler();
            // The runnable fires 3000 ms later on the main thread; calling finish after
            // startActivity drops the splash from the back stack so Back does not return to it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                }
            }, 3000);
        } else {
            new AgreementDialog.Builder(WelcomeActivity.this)
                    .setTitle(getString(R.string.user_agreement_and_privacy_policy))
                    .setDetailText(generateSp(getString(R.string.agreement_and_privacy_policy_content)))
                    .setNegativeButton(getString(R.string.disagree), new AgreementDialog.OnNegativeButtonClickListener() {
                        @Override
                        public void onClick(AgreementDialog dialog) {
                            dialog.dismiss();
                            // Nothing is written to AppPrefs here, so the next launch shows the
                            // dialog again.
                            finish();
                        }
                    }).setPositiveButton(getString(R.string.agree), new AgreementDialog.OnPositiveButtonClickListener() {
                @Override
                public void onClick(AgreementDialog dialog) {
                    dialog.dismiss();
                    // The flag is saved before navigating, so every later launch takes the delayed
                    // path instead of showing this dialog.
                    AppPrefs.setAgree(true);
                    // 直接进入 MainActivity
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                }
            }).create().show();
        }
    }

    /**
     * Builds the dialog body by scanning the text for every occurrence of the agreement phrase and
     * then the privacy phrase. Each match gets a touchable span that opens the matching document
     * in BaseWebViewActivity, titled with the phrase.
     */
    private SpannableString generateSp(String text) {
        String agreementStr = getString(R.string.user_agreement);
        final String privacyStr = getString(R.string.privacy_policy);
        SpannableString sp = new SpannableString(text);
        int index = 0;
        // indexOf returns -1 once no further match exists, which ends the loop; for example, a
        // 4-character phrase found at 10 is spanned over 10..14 and the next search starts at 14.
        while ((index = text.indexOf(agreementStr, index)) > -1) {
            final QMUITouchableSpan span = new QMUITouchableSpan(getResources().getColor(R.color.setting_text3), getResources().getColor(R.color.setting_text3),
                    getResources().getColor(R.color.transparent), getResources().getColor(R.color.transparent)) {
                @Override
                public void onSpanClick(View widget) {
                    String url = "https://cdn.app.example/agreement_doc/agreement210902.html";
                    BaseWebViewActivity.openWebActivity(WelcomeActivity.this, url, getString(R.string.user_agreement));
                }
            };
            // The end offset is exclusive, so the span covers exactly the matched characters.
            sp.setSpan(span, index, index + agreementStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            index += agreementStr.length();
        }
        // The search restarts from the beginning for the second phrase, independent of where the
        // first scan stopped.
        index = 0;
        while ((index = text.indexOf(privacyStr, index)) > -1) {
            final QMUITouchableSpan span = new QMUITouchableSpan(getResources().getColor(R.color.setting_text3), getResources().getColor(R.color.setting_text3),
                    getResources().getColor(R.color.transparent), getResources().getColor(R.color.transparent)) {
                @Override
                public void onSpanClick(View widget) {
                    String url = "https://cdn.app.example/agreement_doc/privacy-policy.html";
                    BaseWebViewActivity.openWebActivity(WelcomeActivity.this, url, getString(R.string.privacy_policy));
                }
            };
            sp.setSpan(span, index, index + privacyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            index += privacyStr.length();
        }
        return sp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, including
            // the delayed start of MainActivity.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
