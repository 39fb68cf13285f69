/*
 * Adapts the one-argument Action1 callback so each invocation also receives a value fixed at
 * construction, letting subclasses implement a two-argument call instead.
 */
package at.billa.service.utils;

import solid.functions.Action1;

/**
 * Helper class to add some missing features to solid-lib
 */
public class SolidExtensions {

    public static abstract class InputAction1<T, I> implements Action1<T> {

        private I input;

        public InputAction1(I input) {
            this.input = input;
        }

        @Override
        public final void call(T t) {
            call(t, input);
        }

        public abstract void call(T t, I input);
    }
}
