package cc.evdedor.c2

/**
 * Whether a view model's request is running, so the screen shows or dismisses its loading dialog.
 */
enum class LoadStatus {
    /**
     * Any value but Loading hides the loading view.
     */
    Loading, Unloading
}
