package injection

/**
 * Implemented by the Application: it holds the newest generation's one app component (created on first use, so the
 * startup initializers, which run before Application.onCreate, find it too).
 */
interface AppComponentProvider {
    fun appSolutionComponent(): AppComponent
}
