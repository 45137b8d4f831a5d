/*
 * Stands in for SetPatternActivity of the pattern-lock library (me.zhanghai.android.patternlock):
 * the pattern is drawn, then drawn again to confirm; a matching second drawing calls onSetPattern
 * and returns RESULT_OK. A pattern too short or a second drawing that differs asks again; cancel
 * returns RESULT_CANCELED.
 */
package me.zhanghai.android.patternlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import incredible.apps.launcher.android.R;

import java.util.List;

public class SetPatternActivity extends Activity {

    public static final int MIN_PATTERN_SIZE = 4;

    protected TextView mMessageText;
    protected PatternView mPatternView;
    /** The first drawing, kept until it is confirmed; null while none is drawn. */
    private List<PatternView.Cell> mPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_base_pattern_activity);
        mMessageText = findViewById(R.id.pl_message);
        mPatternView = findViewById(R.id.pl_pattern);
        mMessageText.setText(R.string.pl_draw_pattern);
        Button cancel = findViewById(R.id.pl_left_button);
        cancel.setText(R.string.pl_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        findViewById(R.id.pl_right_button).setVisibility(View.GONE);
        mPatternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                mPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                onPattern(pattern);
            }
        });
    }

    private void onPattern(List<PatternView.Cell> pattern) {
        if (mPattern == null) {
            if (pattern.size() < MIN_PATTERN_SIZE) {
                mMessageText.setText(getString(R.string.pl_pattern_too_short, MIN_PATTERN_SIZE));
                mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                return;
            }
            mPattern = pattern;
            mMessageText.setText(R.string.pl_confirm_pattern);
            mPatternView.clearPattern();
        } else if (mPattern.equals(pattern)) {
            onSetPattern(pattern);
            setResult(RESULT_OK);
            finish();
        } else {
            mPattern = null;
            mMessageText.setText(R.string.pl_patterns_differ);
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
        }
    }

    /** Called with the confirmed pattern before RESULT_OK is returned. */
    protected void onSetPattern(List<PatternView.Cell> pattern) {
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
