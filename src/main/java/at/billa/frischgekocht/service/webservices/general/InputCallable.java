/*
 * Adapts Callable to a one-argument task: the input given at construction is passed to call(INPUT)
 * whenever call() runs.
 */
package at.billa.frischgekocht.service.webservices.general;

import java.util.concurrent.Callable;

public abstract class InputCallable<OUTPUT, INPUT> implements Callable<OUTPUT> {
    private INPUT input;

    public InputCallable(INPUT input) {
        this.input = input;
    }

    @Override
    public OUTPUT call() throws Exception {
        return call(input);
    }

    protected abstract OUTPUT call(INPUT input) throws Exception;
}
