/*
 * Shared static list of activities that finishAll finishes in order and then empties.
 */
package app.http.callback;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

  public static final Stack<Activity> stack = new Stack<>();

  public static void finishAll() {
    for (Activity activity : stack) {
      activity.finish();
    }
    stack.clear();
  }

}
