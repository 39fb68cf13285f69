/*
 * Routes androidx lifecycle events to a MapViewHelper: callMethods maps each event, from create
 * through destroy, to the matching helper method and ignores the ON_ANY pass.
 */
package at.billa.shopping.components.storefinder.ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MapViewHelper_LifecycleAdapter implements GeneratedAdapter {
  public final MapViewHelper mapViewHelper;

  public MapViewHelper_LifecycleAdapter(MapViewHelper mapViewHelper) {
    this.mapViewHelper = mapViewHelper;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    // With a null logger every matched method runs; otherwise a method runs only when approveCall
    // returns true.
    boolean hasLogger = logger != null;
    // The ON_ANY dispatch returns at once, so each helper method fires only from its own specific
    // event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if(!hasLogger || logger.approveCall("onCreate", 2)) {
        // Only onCreate receives the LifecycleOwner; the other helper methods take no arguments.
        mapViewHelper.onCreate(owner);
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if(!hasLogger || logger.approveCall("onStart", 1)) {
        mapViewHelper.onStart();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if(!hasLogger || logger.approveCall("onResume", 1)) {
        mapViewHelper.onResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if(!hasLogger || logger.approveCall("onStop", 1)) {
        mapViewHelper.onStop();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if(!hasLogger || logger.approveCall("onPause", 1)) {
        mapViewHelper.onPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if(!hasLogger || logger.approveCall("onDestroy", 1)) {
        mapViewHelper.onDestroy();
      }
      return;
    }
  }
}
