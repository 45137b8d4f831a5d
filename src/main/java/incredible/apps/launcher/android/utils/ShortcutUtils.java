/*
 * Maps a view's coordinates into an ancestor's space and resolves launcher shortcut intents from
 * an XML list. loadByTag looks for known actions or categories in an intent's text and turns the
 * first match into a tag such as app_phone. getIntentByTag reads this app's shortcuts XML through
 * getXml and getIdentifier, gathers the component of every item with that tag in document order,
 * and returns a launch intent for the first candidate whose package is installed, whose source
 * file exists, and whose activity resolves as exported with no required permission. Null comes
 * back when nothing qualifies.
 */
package incredible.apps.launcher.android.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShortcutUtils {

    /**
     * Walks up from descendant through getParent until ancestor or null, then, from the descendant
     * outward, subtracts each view's scroll, maps through its transform matrix and adds its left
     * and top, rewriting coord in place. The descendant's own scroll is subtracted only when
     * includeRootScroll is true. Example with identity matrices and no scroll: coord (5,5) in a
     * view at left/top 10 whose direct parent ancestor sits at 20 becomes (35,35), since the
     * ancestor's own offset is added too.
     */
    public static float getDescendantCoordRelativeToParent(View descendant, View ancestor, int[] coord, boolean includeRootScroll) {
        View current = descendant;
        ArrayList ancestorChain = new ArrayList();
        float[] pt = new float[]{coord[0], coord[1]};
        while (current != ancestor && current != null) {
            ancestorChain.add(current);
            current = (View) current.getParent();
        }
        ancestorChain.add(ancestor);
        float scale = 1.0f;
        int size = ancestorChain.size();
        for (int i = 0; i < size; i++) {
            View v = (View) ancestorChain.get(i);
            if (v != descendant || includeRootScroll) {
                pt[0] = pt[0] - v.getScrollX();
                pt[1] = pt[1] - v.getScrollY();
            }
            v.getMatrix().mapPoints(pt);
            pt[0] = pt[0] + v.getLeft();
            pt[1] = pt[1] + v.getTop();
            // The returned scale is the product of scaleX along the chain; it is returned, not
            // applied to coord.
            scale *= v.getScaleX();
        }
        // Rounded to the nearest whole pixel after all transforms.
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /**
     * Matched by substring in a fixed order, so a description holding several markers takes the
     * first branch listed; null means no known marker.
     */
    public static Intent loadByTag(Context context, String intentDescription) {
        if (intentDescription.contains("action=android.intent.action.DIAL")) {
            return getIntentByTag(context, "app_phone");
        } else if (intentDescription.contains("category=android.intent.category.APP_CONTACTS")) {
            return getIntentByTag(context, "app_contact");
        } else if (intentDescription.contains("category=android.intent.category.APP_BROWSER")) {
            // Falls back to the app_google_chrome tag only when the app_browser tag yields no
            // launchable intent.
            Intent appIntentByTag = getIntentByTag(context, "app_browser");
            return appIntentByTag == null ? getIntentByTag(context, "app_google_chrome") : appIntentByTag;
        } else if (intentDescription.contains(Intent.CATEGORY_APP_MESSAGING)) {
            return getIntentByTag(context, "app_message");
        } else if (intentDescription.contains("action=android.media.action.STILL_IMAGE_CAMERA")) {
            return getIntentByTag(context, "app_camera");
        } else if (intentDescription.contains(Intent.CATEGORY_APP_GALLERY)) {
            return getIntentByTag(context, "app_gallery");
        } else if (intentDescription.contains(Intent.CATEGORY_APP_EMAIL)) {
            return getIntentByTag(context, "app_email");
        } else if (intentDescription.contains("android.intent.category.CALCULATOR")) {
            return getIntentByTag(context, "app_calculator");
        } else if (intentDescription.contains("android.intent.category.PICK_DATA")) {
            return getIntentByTag(context, "app_filemanager");
        } else if (intentDescription.contains("android.intent.category.VIDEO_PLAYER")) {
            return getIntentByTag(context, "app_video");
        } else if (intentDescription.contains(Intent.CATEGORY_APP_MUSIC)) {
            return getIntentByTag(context, "app_music");
        } else if (intentDescription.contains("android.intent.category.FM_RADIO")) {
            return getIntentByTag(context, "app_radio");
        }
        return null;
    }

    public static Intent getIntentByTag(Context context, String tag) {
        String itemElement = "item";
        // Reads this app's own shortcuts resource; when getXml returns null the loop exits at once
        // and the method returns null.
        XmlPullParser xml = getXml(context, context.getPackageName(), "shortcuts");
        List components = new ArrayList();
        while (true) {
            if (xml != null) {
                try {
                    // This collects the component of every item whose tag matches.
                    if (xml.next() == XmlPullParser.END_DOCUMENT) {
                        break;
                    } else if (xml.getEventType() == XmlPullParser.START_TAG && xml.getName().equals(itemElement)) {
                        try {
                            String component = xml.getAttributeValue(null, "component");
                            String itemTag = xml.getAttributeValue(null, "tag");
                            if (itemTag != null && itemTag.equals(tag) && component != null) {
                                components.add(component);
                            }
                        } catch (Exception e) {
                            // An attribute error skips only this element; continue goes back to
                            // reading the next event.
                            continue;
                        }
                    }
                } catch (XmlPullParserException | IOException e) {
                    e.printStackTrace();
                    break;
                }
            } else {
                break;
            }
        }
        // Compiled-resource parsers are closed once scanning ends.
        if (xml instanceof XmlResourceParser) ((XmlResourceParser) xml).close();
        try {
            if (components.size() > 0) {
                PackageManager packageManager = context.getPackageManager();
                // One intent object is reused for every candidate; setComponent overwrites the
                // previous one before each resolve.
                Intent launchIntent = new Intent("android.intent.action.MAIN").addCategory(Intent.CATEGORY_LAUNCHER);
                Iterator it = components.iterator();
                while (it.hasNext()) {
                    // Components are expected as {package/class}: for {a.b/a.b.Main} the text
                    // after { gives package a.b and the text before } gives class a.b.Main; a
                    // string with no slash throws here and the outer catch ends the search with
                    // null.
                    String[] split = ((String) it.next()).split("/");
                    String packageName = split[0].substring(split[0].indexOf("{") + 1);
                    String className = split[1].substring(0, split[1].indexOf("}"));
                    try {
                        ApplicationInfo applicationInfo;
                        try {
                            // A listed package that is not installed moves on to the next
                            // candidate.
                            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            continue;
                        }
                        // A package whose source file is missing on disk is skipped as well.
                        if (!new File(applicationInfo.sourceDir).exists()) {
                            continue;
                        }
                        launchIntent.setComponent(new ComponentName(packageName, className));
                        ResolveInfo resolveActivity = packageManager.resolveActivity(launchIntent, launchIntent.getFlags());
                        // Only an exported activity qualifies, so a resolve result of null or one
                        // without activity info moves on.
                        if (resolveActivity != null && resolveActivity.activityInfo != null && resolveActivity.activityInfo.exported) {
                            // Skip activities that require a permission to start
                            String permission = resolveActivity.activityInfo.permission;
                            if (permission != null && !permission.isEmpty()) {
                                continue;
                            }
                            return launchIntent;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Prefers a compiled xml resource called name in packageName; when none exists, parses the
     * asset name.xml as UTF-8 instead. A missing package or read failure shows a toast and returns
     * null, and the toast call needs a thread with a Looper.
     */
    static XmlPullParser getXml(Context context, String packageName, String name) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Resources resourcesForApplication = packageManager.getResourcesForApplication(packageName);
            int identifier = getIdentifier(resourcesForApplication, name, "xml", packageName);
            if (identifier != 0) {
                return packageManager.getXml(packageName, identifier, null);
            }
            XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
            newPullParser.setInput(resourcesForApplication.getAssets().open(name + ".xml"), Xml.Encoding.UTF_8.toString());
            return newPullParser;
        } catch (PackageManager.NameNotFoundException | IOException | XmlPullParserException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to get " + packageName + name, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Tries name, type and package separately first; when that gives 0, retries with the qualified
     * package:type/name form, and 0 from both means not found, which getXml treats as no compiled
     * resource.
     */
    public static int getIdentifier(Resources resources, String name, String type, String packageName) {
        int identifier = resources.getIdentifier(name, type, packageName);
        if (identifier == 0) {
            return resources.getIdentifier(packageName + ":" + type + "/" + name, null, null);
        }
        return identifier;
    }
}
