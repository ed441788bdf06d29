/*
 * Draws a ripple indication and manages a RippleHostView taken from a RippleContainer. Each call
 * to a records the canvas size, resolves the radius, reads the current color and alpha, and paints
 * the state layer. When hostView holds a view, a then passes those values to it and has it draw
 * onto the same canvas. hostView and redrawSignal are state holders from qg7.B0 that a reads on
 * every pass. On abandon or forget the instance clears hostView, removes its entries from the
 * container's primary and secondary maps, and adds the view to rippleContainer.m.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.compose.material.ripple.RippleContainer;
import androidx.compose.material.ripple.RippleHostView;

import java.util.LinkedHashMap;

public final class ActionCallback implements bi5, in5, ct2 {
    public final boolean bounded;
    public final ec0 stateLayer;
    public final boolean radiusBounded;
    /**
     * NaN means no fixed radius: the pixel radius and the state-layer radius are then both derived
     * by gn5.a from the drawn size.
     */
    public final float radius;
    public final StoreRequest color;
    public final StoreRequest alpha;
    public final ViewGroup view;
    public RippleContainer rippleContainer;
    public final do4 hostView;
    public final do4 redrawSignal;
    /**
     * Size from canvasScope.c(), 0 until the first draw and updated on every call to a.
     */
    public long size;
    /**
     * -1 until the first draw, then the radius in whole pixels that is handed to the host view.
     */
    public int radiusPx;
    public final OnFocusWrapper invalidateCallback;

    public ActionCallback(boolean bounded, float radius, StoreRequest color, StoreRequest alpha, ViewGroup view) {
        this.bounded = bounded;
        this.stateLayer = new ec0(new s20(alpha, 4), bounded);
        this.radiusBounded = bounded;
        this.radius = radius;
        this.color = color;
        this.alpha = alpha;
        this.view = view;
        // Starts empty, so only the state layer is drawn until a host view is stored here.
        this.hostView = qg7.B0(null);
        this.redrawSignal = qg7.B0(Boolean.TRUE);
        this.size = 0;
        this.radiusPx = -1;
        this.invalidateCallback = new OnFocusWrapper(this, 2);
    }

    @Override
    public final void A() {
        // Once this is cleared, later draws skip the host view step.
        this.hostView.setValue(null);
    }

    @Override
    public final void a(gf3 scope) {
        ff0 canvasScope = scope.k;
        this.size = canvasScope.c();
        float radiusValue = this.radius;
        // With a fixed radius, b0 converts it straight to pixels; with NaN, gn5.a computes it from
        // radiusBounded and the size, and kv3.J turns that into an int.
        this.radiusPx = Float.isNaN(radiusValue)
                ? kv3.J(gn5.a(scope, this.radiusBounded, canvasScope.c()))
                : canvasScope.b0(radiusValue);
        long colorValue = ((ap0) this.color.getValue()).a;
        float alphaValue = ((fn5) this.alpha.getValue()).d;
        scope.a();
        // Unlike radiusPx, the state layer takes the radius as a float, converted by P or derived
        // again by gn5.a.
        float layerRadius = Float.isNaN(radiusValue) ? gn5.a(scope, this.bounded, canvasScope.c()) : scope.P(radiusValue);
        this.stateLayer.c(layerRadius, colorValue, scope);
        df0 canvas = canvasScope.l.y();
        // Read only to register the state dependency.
        ((Boolean) this.redrawSignal.getValue()).booleanValue();
        RippleHostView rippleHostView = (RippleHostView) this.hostView.getValue();
        if (rippleHostView != null) {
            // The host view receives the size, pixel radius, color and alpha computed above before
            // it draws.
            rippleHostView.setRippleProperties_biQXAtU(canvasScope.c(), this.radiusPx, colorValue, alphaValue);
            rippleHostView.draw(w9.a(canvas));
        }
    }

    @Override
    public final void onAbandoned() {
        RippleContainer rippleContainer = this.rippleContainer;
        // A null container means no host view was ever taken, so there is nothing to release.
        if (rippleContainer != null) {
            A();
            ComponentBinder rippleIndicationInstanceHelper = rippleContainer.n;
            RippleHostView rippleHostView = (RippleHostView) ((LinkedHashMap) rippleIndicationInstanceHelper.primary).get(this);
            if (rippleHostView != null) {
                rippleHostView.c();
                LinkedHashMap linkedHashMap = (LinkedHashMap) rippleIndicationInstanceHelper.primary;
                // The view is looked up again and its reverse entry is removed from secondary, so
                // neither map still links this instance and the view.
                RippleHostView rippleHostView2 = (RippleHostView) linkedHashMap.get(this);
                if (rippleHostView2 != null) {
                    in5 removed = (in5) ((LinkedHashMap) rippleIndicationInstanceHelper.secondary).remove(rippleHostView2);
                }
                linkedHashMap.remove(this);
                // The released view is added to the container's m collection only after both map
                // entries are gone.
                rippleContainer.m.add(rippleHostView);
            }
        }
    }

    /**
     * Performs the same release steps as onAbandoned.
     */
    @Override
    public final void onForgotten() {
        RippleContainer rippleContainer = this.rippleContainer;
        if (rippleContainer != null) {
            A();
            ComponentBinder rippleIndicationInstanceHelper = rippleContainer.n;
            RippleHostView rippleHostView = (RippleHostView) ((LinkedHashMap) rippleIndicationInstanceHelper.primary).get(this);
            if (rippleHostView != null) {
                rippleHostView.c();
                LinkedHashMap linkedHashMap = (LinkedHashMap) rippleIndicationInstanceHelper.primary;
                RippleHostView rippleHostView2 = (RippleHostView) linkedHashMap.get(this);
                if (rippleHostView2 != null) {
                    in5 removed = (in5) ((LinkedHashMap) rippleIndicationInstanceHelper.secondary).remove(rippleHostView2);
                }
                linkedHashMap.remove(this);
                rippleContainer.m.add(rippleHostView);
            }
        }
    }

    /**
     * No setup is needed here; drawing and release do all the work.
     */
    @Override
    public final void onRemembered() {
    }
}
