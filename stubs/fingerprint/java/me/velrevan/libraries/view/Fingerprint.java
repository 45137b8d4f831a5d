/*
 * Stands in for the Fingerprint view of the fingerprint library (me.velrevan.libraries), which is
 * not served: a round mark over the device's fingerprint service. authenticate listens for a
 * finger, cancel stops; the mark turns grey while scanning, green on a match and red on a
 * failure or error, and the callback hears each.
 */
package me.velrevan.libraries.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.AttributeSet;
import android.view.View;

import me.velrevan.libraries.callback.FingerprintCallback;

@SuppressWarnings("deprecation")
public class Fingerprint extends View {

    private static final int COLOR_SCANNING = 0xFF78909C;
    private static final int COLOR_SUCCESS = 0xFF43A047;
    private static final int COLOR_ERROR = 0xFFE53935;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = COLOR_SCANNING;
    private FingerprintCallback mCallback;
    private CancellationSignal mSignal;

    public Fingerprint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the device has a fingerprint sensor with a finger enrolled. */
    public static boolean isAvailable(Context context) {
        try {
            FingerprintManager manager = context.getSystemService(FingerprintManager.class);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void callback(FingerprintCallback callback) {
        mCallback = callback;
    }

    public void authenticate() {
        if (!isAvailable(getContext())) {
            return;
        }
        cancel();
        mSignal = new CancellationSignal();
        setColor(COLOR_SCANNING);
        getContext().getSystemService(FingerprintManager.class)
                .authenticate(null, mSignal, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        setColor(COLOR_SUCCESS);
                        if (mCallback != null) mCallback.onAuthenticationSucceeded();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        setColor(COLOR_ERROR);
                        if (mCallback != null) mCallback.onAuthenticationFailed();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        setColor(COLOR_ERROR);
                        if (mCallback != null) {
                            mCallback.onAuthenticationError(errorCode, errString == null ? "" : errString.toString());
                        }
                    }
                }, null);
    }

    public void cancel() {
        if (mSignal != null) {
            mSignal.cancel();
            mSignal = null;
        }
    }

    private void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // A few rings stand for the finger's lines.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius / 12f);
        mPaint.setColor(0xFFFFFFFF);
        for (float r = radius * 0.25f; r < radius * 0.8f; r += radius * 0.18f) {
            canvas.drawCircle(cx, cy, r, mPaint);
        }
    }
}
