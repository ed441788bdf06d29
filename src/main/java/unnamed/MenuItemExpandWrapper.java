/*
 * Adapts a framework expand/collapse listener. Each callback wraps the incoming item through the
 * owning wrapper, forwards it to the delegate and returns the delegate's answer unchanged.
 */
package unnamed;

import android.view.MenuItem;

public final class MenuItemExpandWrapper implements android.view.MenuItem.OnActionExpandListener {

  public final MenuItemWrapper owner;
  public final android.view.MenuItem.OnActionExpandListener delegate;

  public MenuItemExpandWrapper(MenuItemWrapper owner, android.view.MenuItem.OnActionExpandListener delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public boolean onMenuItemActionCollapse(android.view.MenuItem item) {
    // Both directions wrap the item the same way, so the delegate receives only wrapped items.
    MenuItem wrappedItem = owner.wrapMenuItem(item);
    return delegate.onMenuItemActionCollapse(wrappedItem);
  }

  @Override
  public boolean onMenuItemActionExpand(android.view.MenuItem item) {
    MenuItem wrappedItem = owner.wrapMenuItem(item);
    return delegate.onMenuItemActionExpand(wrappedItem);
  }
}
