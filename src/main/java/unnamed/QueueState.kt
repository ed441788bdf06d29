/*
 * Six player states, each flagged by whether an item is loaded; only Playing, Paused and Loading
 * are active.
 */
package unnamed

/** The state of the audio queue's player, as the session and its clients see it. */
enum class QueueState(
    /** Whether an item is loaded in the player (it is then shown). */
    val active: Boolean,
) {
    Stopped(false),
    Playing(true),
    Paused(true),
    Loading(true),
    Error(false),
    Closed(false),
}
