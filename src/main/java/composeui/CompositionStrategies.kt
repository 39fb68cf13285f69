package composeui

import androidx.compose.ui.platform.ViewCompositionStrategy

/** The composition strategies the screens' ComposeViews use. */
object CompositionStrategies {
    /** Disposes the composition with the view tree's lifecycle owner (the fragment's view). */
    val ViewTreeLifecycleOwner: ViewCompositionStrategy = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
}
