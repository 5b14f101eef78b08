/*
 * Two small helpers: one inflates a layout using the parent's context, the other wraps a string in
 * a StringBuilder.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class InflateUtils {

  public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
    // parent supplies only the context. root and attach decide the layout params and whether the
    // view is added.
    return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attach);
  }

  public static StringBuilder newBuilder(String text) {
    return new StringBuilder(text);
  }
}
