/*
 * Shows the current time as text. On a 24-hour clock it is plain HH:mm; on a 12-hour clock the
 * AM/PM suffix is smaller and in its own colour. It also writes the date into an optional
 * companion view. A runnable that posts itself again redraws at each minute boundary, and
 * visibility changes start and stop it. setDateTextView has to come before setPMColor for the date
 * colour to reach the view.
 */
package incredible.apps.launcher.android.weather.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import incredible.apps.launcher.android.utils.ThemeHelper;

/**
 * The widget's clock: hours and minutes, with AM/PM in its own colour on a 12-hour clock, and the
 * date in a companion text view. While visible it updates itself at each new minute.
 */
public class DigitalClockView extends TextView {

    private TextView dateView;
    private String datePattern;
    private int pmColor = Color.WHITE;
    /**
     * The last visibility seen, so repeated callbacks with the same value do nothing.
     */
    private boolean visible;
    /**
     * Redraws, then posts itself for the next minute; once visible is false, scheduleTick ends the
     * chain.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            setCurrentTime();
            scheduleTick();
        }
    };

    public DigitalClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(ThemeHelper.getWidgetTimeTextColor(context));
        setShadowLayer(4, 0, 2, ThemeHelper.getWidgetTimeTextShadowColor(context));
    }

    /** The view that shows the date, and its SimpleDateFormat pattern. */
    public void setDateTextView(TextView dateView, String pattern) {
        this.dateView = dateView;
        this.datePattern = pattern;
    }

    public void setPMColor(int pmColor, int dateColor) {
        this.pmColor = pmColor;
        // Without a date view the date colour is dropped; it is not kept for a view set later.
        if (dateView != null) {
            dateView.setTextColor(dateColor);
        }
        setCurrentTime();
    }

    public void setCurrentTime() {
        Date now = new Date(System.currentTimeMillis());
        if (DateFormat.is24HourFormat(getContext())) {
            setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        } else {
            String time = new SimpleDateFormat("h:mm", Locale.getDefault()).format(now);
            String amPm = new SimpleDateFormat(" a", Locale.getDefault()).format(now);
            SpannableString text = new SpannableString(time + amPm);
            // The span runs from the end of the time to the end of the text. For "9:05 PM" the
            // time has length 4, so " PM" at chars 4 to 7 is coloured and shrunk.
            text.setSpan(new ForegroundColorSpan(pmColor), time.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Draws the suffix at 40% of the time's size.
            text.setSpan(new RelativeSizeSpan(0.4f), time.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(text);
        }
        // The date is written only after both the view and the pattern have been set.
        if (dateView != null && datePattern != null) {
            dateView.setText(new SimpleDateFormat(datePattern, Locale.getDefault()).format(now));
        }
    }

    private void scheduleTick() {
        // Clears any pending tick first, so repeated calls never leave two chains running.
        removeCallbacks(ticker);
        if (visible) {
            Calendar calendar = Calendar.getInstance();
            long now = System.currentTimeMillis();
            calendar.setTimeInMillis(now);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Rounds up to the next whole minute. At 10:15:42.300 the seconds and millis are
            // cleared and a minute added, giving a delay of 60000 - 42300 = 17700 ms.
            calendar.add(Calendar.MINUTE, 1);
            postDelayed(ticker, calendar.getTimeInMillis() - now);
        }
    }

    /** Keeps time only while shown. */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Acts only on a change. Becoming visible redraws at once, because no ticks ran while
        // hidden. scheduleTick then starts the chain, or only cancels it when hidden.
        if (visible != isVisible) {
            visible = isVisible;
            if (isVisible) {
                setCurrentTime();
            }
            scheduleTick();
        }
    }
}
