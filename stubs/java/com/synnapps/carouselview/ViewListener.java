// Stand-in for com.synnapps:carouselview (not served by the registry here): the listener that
// makes the view of each carousel page.
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
