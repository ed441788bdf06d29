/*
 * Merges CallableMember and ArgAction into one type, adding no members.
 */
package unnamed;

public interface ActionHandler extends CallableMember, ArgAction {
}
