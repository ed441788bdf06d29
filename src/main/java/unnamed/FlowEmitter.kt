/*
 * Sends each emitted value to source tagged with count, then yields control.
 */
package unnamed

class FlowEmitter(
    val source: ScopeOwner,
    val count: Int
) : FlowCollectorContext<Any?> {
    override suspend fun emit(value: Any?) {
        source.send(EmitPayload(count, value))
        LazyFactory.yieldControl()
    }
}
