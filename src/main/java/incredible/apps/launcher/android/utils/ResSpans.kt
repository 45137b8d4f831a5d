/*
 * Wraps an action in a clickable text span that is drawn without an underline.
 */
package incredible.apps.launcher.android.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

fun clickableSpan(action: () -> Unit): ClickableSpan {
    return object : ClickableSpan() {

        override fun onClick(view: View) {
            action()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Set after super, so the default link colour stays and only the underline is removed.
            ds.isUnderlineText = false
        }
    }
}
