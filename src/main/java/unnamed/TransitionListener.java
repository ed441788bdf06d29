/*
 * Listens for transitions in one of two modes fixed by the constructor. Mode 0 comes from the
 * no-argument constructor, which leaves subject and payload null, so the caller must set them
 * before any callback fires. In mode 0 the target is hidden on pause and shown on resume; at the
 * end the ghost drawn for the payload view is detached and its transform and parent-matrix tags
 * are cleared. Mode 1 ignores pause and resume and, at the end, drops the transition from the list
 * stored under the data's index. Both modes unregister themselves from the ending transition.
 */
package unnamed;

import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.transition.Transition;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class TransitionListener extends BaseTransitionListener {
	public final int mode;
	public Object subject;
	public Object payload;
	
	@Override
	public void onTransitionPause() {
		switch (mode) {
			default: { return; }
			case 0: {
				TransitionTarget target = (TransitionTarget) subject;
				// 4 is View.INVISIBLE, so the target keeps its layout space while paused; resume
				// sets 0, View.VISIBLE.
				target.setVisibility(4);
				return;
			}
		}
	}
	
	@Override
	public void onTransitionResume() {
		switch (mode) {
			default: { return; }
			case 0: {
				TransitionTarget target = (TransitionTarget) subject;
				target.setVisibility(0);
				return;
			}
		}
	}
	
	@Override
	public final void onTransitionEnd(final Transition transition) {
		switch (mode) {
			default: {
				final TransitionData transitionData = (TransitionData) subject;
				final MetadataKey transitionManager = (MetadataKey) payload;
				// Removes this transition from the list kept for the data's index, then
				// unregisters from it.
				ArrayList currentTransitions = (ArrayList)transitionManager.get(transitionData.index);
				currentTransitions.remove(transition);
				transition.removeListener(this);
				return;
			}
			case 0: {
				transition.removeListener(this);
				View movingView = (View) payload;
				// On API 28 the hidden removeGhost method is looked up once by reflection, and the
				// outcome, found or not, is cached through reflectionChecked.
				if (Build.VERSION.SDK_INT == 28) {
					if (!GhostViewApi21.reflectionChecked) {
						try {
							GhostViewApi21.initReflection();
							GhostViewApi21.removeGhostMethod = GhostViewApi21.viewGroupClass.getDeclaredMethod("removeGhost", View.class);
							GhostViewApi21.removeGhostMethod.setAccessible(true);
						} catch (NoSuchMethodException exception) {
							Log.i("GhostViewApi21", "Failed to retrieve removeGhost method", exception);
						}
						
						GhostViewApi21.reflectionChecked = true;
					}
					
					Method removeView = GhostViewApi21.removeGhostMethod;
					if (removeView != null) {
						try {
							// An access failure is ignored, while an exception thrown inside
							// removeGhost is rethrown wrapping its cause.
							removeView.invoke((Object) null, movingView);
						} catch (IllegalAccessException illegalAccessException) {
						} catch (InvocationTargetException exception) {
							throw new RuntimeException(exception.getCause());
						}
					}
				} else {
					int initState = GhostViewHolder.initState;
					GhostViewHolder holder = (GhostViewHolder)movingView.getTag(R.id.ghost_view);
					if (holder != null) {
						// Other API levels keep a count on the holder tagged on the view, and the
						// ghost layer leaves its parent only when that count drops to zero or
						// below.
						int currentCount = --holder.count;
						if (currentCount <= 0) {
							GhostViewLayout container = (GhostViewLayout)holder.getParent();
							container.removeView(holder);
						}
					}
				}
				
				movingView.setTag(R.id.transition_transform, (Object) null);
				movingView.setTag(R.id.parent_matrix, (Object) null);
				return;
			}
		}
	}
	
	public TransitionListener() {
		mode = 0;
	}
	
	public TransitionListener(final TransitionData data, final MetadataKey listenerList) {
		mode = 1;
		subject = data;
		payload = listenerList;
	}
}
