/*
 * Stand-in for mediarouter-v7's MediaRouteChooserDialog, which is not served on Maven
 * Central: an AppCompat dialog listing the routes the MediaRouter knows; picking one
 * selects it on the router (which tells the router's callbacks) and closes the dialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteChooserDialog extends AppCompatDialog {

    public MediaRouteChooserDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Cast to");
        final MediaRouter router = MediaRouter.getInstance(getContext());
        final List<MediaRouter.RouteInfo> routes = router.getRoutes();
        List<String> names = new ArrayList<>();
        for (MediaRouter.RouteInfo route : routes) {
            names.add(route.getName());
        }
        FrameLayout root = new FrameLayout(getContext());
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            router.selectRoute(routes.get(position));
            dismiss();
        });
        TextView empty = new TextView(getContext());
        empty.setText("No devices found");
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        empty.setPadding(pad, pad, pad, pad);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        setContentView(root);
    }
}
