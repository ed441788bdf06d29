/*
 * A flow node that only carries the value provider it was built with.
 */
package unnamed;

public final class ChildFlowState extends FlowNode {
    public final ValueProvider provider;

    public ChildFlowState(ValueProvider provider) {
        this.provider = provider;
    }
}
