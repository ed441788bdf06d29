/*
 * Abstract Drawable that is also a Drawable callback and binds to another Drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable
	implements android.graphics.drawable.Drawable.Callback, DrawableOwner
{
	public abstract void bindDrawable(Drawable drawable);
}
