package app.shop.core.ui.common.animation;

import at.billa.shopping.components.general.adapter.AnimationListenerAdapter;

/** An AnimationListener that does nothing unless a method is overridden. */
public abstract class SimpleAnimationListener extends AnimationListenerAdapter {
}
