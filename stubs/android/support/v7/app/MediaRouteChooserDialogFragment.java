/*
 * Stand-in for mediarouter-v7's MediaRouteChooserDialogFragment, which is not served on
 * Maven Central: a support DialogFragment whose dialog is the route chooser made by
 * onCreateChooserDialog (which apps override to theme it).
 */
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MediaRouteChooserDialogFragment extends DialogFragment {

    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        return new MediaRouteChooserDialog(context, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets no route selector on the dialog, unlike the library.
        return onCreateChooserDialog(getActivity(), savedInstanceState);
    }
}
