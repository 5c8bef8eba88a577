/* Stand-in for the carousel library (com.synnapps:carouselview), which no registry serves: only what the app calls. */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
