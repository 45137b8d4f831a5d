package com.android.launcher3;

import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import stubs.device.DeviceApps;

import java.util.ArrayList;
import java.util.List;

/** Installs the device stand-in's apps into the host and finds the launcher's views by their labels. */
public class TestApps {

    /** The apps of the device stand-in (stubs/device/apps.txt). */
    public static void installDevice() {
        try {
            DeviceApps.installAll(RuntimeEnvironment.getApplication(), "stubs/device/apps.txt");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The icons (BubbleTextViews) under the view, in order. */
    public static List<BubbleTextView> icons(View view) {
        List<BubbleTextView> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<BubbleTextView> out) {
        if (view instanceof BubbleTextView) {
            out.add((BubbleTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The labels (content descriptions) of the icons under the view. */
    public static List<String> labels(View view) {
        List<String> out = new ArrayList<>();
        for (BubbleTextView icon : icons(view)) {
            out.add(String.valueOf(icon.getContentDescription()));
        }
        return out;
    }

    public static BubbleTextView icon(View view, String label) {
        for (BubbleTextView icon : icons(view)) {
            if (label.equals(String.valueOf(icon.getContentDescription()))) return icon;
        }
        return null;
    }
}
