/*
 * Forwards one kind of host event to a FragmentManager, with the kind fixed at construction. Kind
 * 0 handles a Configuration change, 1 an Integer memory level, 2 a multi-window change, and any
 * other kind a picture-in-picture change. Each branch first checks isParentAdded and drops the
 * event when it is false, and each dispatch call receives false as its extra flag.
 */
package unnamed;

import android.content.res.Configuration;

public final class FragmentConfigListener implements ValueConsumer {
    public final int kind;
    public final androidx.fragment.app.FragmentManager fragment;

    public FragmentConfigListener(androidx.fragment.app.FragmentManager fragmentManager, int i) {
        this.kind = i;
        this.fragment = fragmentManager;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Configuration configuration = (Configuration) obj;
                androidx.fragment.app.FragmentManager fragmentManager = this.fragment;
                if (fragmentManager.isParentAdded()) {
                    fragmentManager.dispatchConfigurationChanged(false, configuration);
                }
                break;
            case 1:
                Integer num = (Integer) obj;
                androidx.fragment.app.FragmentManager fragmentManager2 = this.fragment;
                // Only an Integer equal to 80 reaches dispatchLowMemory; any other level is
                // ignored, and a null value throws on unboxing once the parent check passes.
                if (fragmentManager2.isParentAdded() && num.intValue() == 80) {
                    fragmentManager2.dispatchLowMemory(false);
                }
                break;
            case 2:
                MultiWindowModeInfo info = (MultiWindowModeInfo) obj;
                androidx.fragment.app.FragmentManager fragmentManager3 = this.fragment;
                if (fragmentManager3.isParentAdded()) {
                    fragmentManager3.dispatchMultiWindowModeChanged(info.inMultiWindowMode, false);
                }
                break;
            // Covers every kind other than 0, 1 and 2, so an instance built with a wrong kind
            // fails here with a ClassCastException.
            default:
                PictureInPictureModeInfo pipInfo = (PictureInPictureModeInfo) obj;
                androidx.fragment.app.FragmentManager fragmentManager4 = this.fragment;
                if (fragmentManager4.isParentAdded()) {
                    fragmentManager4.dispatchPictureInPictureModeChanged(pipInfo.inPictureInPictureMode, false);
                }
                break;
        }
    }
}
