/*
 * Stand-in for mediarouter-v7's MediaRouteDialogFactory, which is not served on Maven
 * Central: the factory a MediaRouteButton asks for the route chooser dialog fragment.
 */
package android.support.v7.app;

public class MediaRouteDialogFactory {

    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new MediaRouteChooserDialogFragment();
    }
}
