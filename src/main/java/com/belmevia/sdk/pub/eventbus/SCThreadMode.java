package com.belmevia.sdk.pub.eventbus;

/**
 * There are 4 different threading modes for an event subscriber:
 * <ul>
 * <li>PostThread: The event handler gets called in the same thread which the event was posted
 *	 (using {@link SCEventBus#post(Object)}: Delivering events using this mode have the least overhead
 *   , and is recommended, if the event handler finishes its job fast (no heavy computation, no waits).
 * </li><p />
 * <li>MainThread: The event handler gets called in the Android main thread. If the posting thread is the
 *   	main thread, event handlers using this mode will be executed immediately. If the posting thread is not the
 *      main thread, {@link SCEventBus} will queue the event for delivery (serialized). 
 *      Event handlers using this mode must return quickly to avoid blocking the main thread.
 * </li><p />
 * <li>BackgroundThread: If the posting thread is the main thread, event handlers using this mode will be called
 *  on a single background thread. If the posting thread is not the main thread, the event callback will get 
 *  executed immediately implementing the {@link SCThreadMode#PostThread} threading mode.
 * </li><p />
 * <li>Async: Event handlers using this mode will always get executed in a separate thread, which is always different 
 *     from the posting thread. 
 * </li><p>
 * 
 *
 * @see {@link SCThreadMode}
 * @see SCEventBus
 */
public enum SCThreadMode {
    /**
     * Runs in the posting thread. This is the default mode for SCEventCallback.
     */
    PostThread,
    /**
     * Runs on the Android main thread, queued when posted from another thread.
     */
    MainThread,
    /**
     * Posts from the main thread go to one shared background thread. Posts from other threads run
     * inline.
     */
    BackgroundThread,
    /**
     * Always runs on a thread other than the posting one.
     */
    Async
}
