/*
 * Stands in for ConfirmPatternActivity of the pattern-lock library (me.zhanghai.android.patternlock)
 * in the variant this app was built with, whose layout a subclass may swap through getLayoutId.
 * A drawn pattern that isPatternCorrect accepts calls onConfirmed (RESULT_OK); a wrong one is
 * shown in red and refused; cancel returns RESULT_CANCELED.
 */
package me.zhanghai.android.patternlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import incredible.apps.launcher.android.R;

import java.util.List;

public class ConfirmPatternActivity extends Activity {

    protected TextView mMessageText;
    protected PatternView mPatternView;
    protected int mNumFailedAttempts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mMessageText = findViewById(R.id.pl_message);
        mPatternView = findViewById(R.id.pl_pattern);
        mMessageText.setText(R.string.pl_draw_pattern_to_unlock);
        Button cancel = findViewById(R.id.pl_left_button);
        cancel.setText(R.string.pl_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        mPatternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                mPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                if (isPatternCorrect(pattern)) {
                    onConfirmed();
                } else {
                    mNumFailedAttempts++;
                    mMessageText.setText(R.string.pl_wrong_pattern);
                    mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                }
            }
        });
    }

    /** The layout; it holds pl_message, pl_pattern, pl_left_button and pl_right_button. */
    protected int getLayoutId() {
        return R.layout.pl_base_pattern_activity;
    }

    /** This class keeps no pattern of its own, so any pattern passes; subclasses compare theirs. */
    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        return true;
    }

    protected void onConfirmed() {
        setResult(RESULT_OK);
        finish();
    }

    protected void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }
}
