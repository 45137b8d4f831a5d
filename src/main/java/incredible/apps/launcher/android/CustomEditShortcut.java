/*
 * Adds a customize entry to the launcher's popup shortcuts that opens the launcher's editor for
 * the pressed item. When workspace editing is not allowed, no click listener is returned. On
 * click, the component comes from an app entry or from a shortcut's intent, and it is passed to
 * Launcher.startEdit along with the item.
 */
package incredible.apps.launcher.android;

import android.content.ComponentName;
import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.popup.SystemShortcut;

public class CustomEditShortcut extends SystemShortcut {

    public CustomEditShortcut() {
        super(R.drawable.ic_edit_no_shadow, R.string.action_customize);
    }

    @Override
    public View.OnClickListener getOnClickListener(final Launcher launcher, final ItemInfo itemInfo) {
        // A null listener is returned when editing is not allowed, so this entry has no click
        // action.
        if (!Utilities.isWorkspaceEditAllowed(launcher.getApplicationContext())) {
            return null;
        }
        return new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ComponentName componentName = null;
                if (itemInfo instanceof AppInfo) {
                    final AppInfo appInfo = (AppInfo) itemInfo;
                    componentName = appInfo.componentName;
                } else if (itemInfo instanceof ShortcutInfo) {
                    final ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
                    componentName = shortcutInfo.intent.getComponent();
                }
                // Item types other than apps and shortcuts, or a shortcut intent with no
                // component, leave componentName null, and the click does nothing.
                if (componentName!=null){
                    launcher.startEdit(itemInfo,componentName,null,null);
                }
            }
        };
    }
}
