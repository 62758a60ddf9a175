// Stand-in for material-intro-screen: the intro library is not served by any package registry
// reachable here. Moves or fades a view; percentage runs from 0 to 1.
package agency.tango.materialintroscreen.animations;

import android.view.View;

public interface IViewTranslation {
    void translate(View view, float percentage);
}
