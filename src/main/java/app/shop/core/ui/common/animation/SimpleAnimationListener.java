package app.shop.core.ui.common.animation;

import android.view.animation.Animation;

/** An AnimationListener that does nothing unless a method is overridden. */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
