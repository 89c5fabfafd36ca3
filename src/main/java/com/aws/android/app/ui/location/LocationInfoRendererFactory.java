package com.aws.android.app.ui.location;

import androidx.annotation.Nullable;

import com.aws.android.app.ui.location.renderable.LocationInfoRenderable;
import com.aws.android.elite.R;

import me.alexrs.recyclerviewrenderers.interfaces.RendererFactory;
import me.alexrs.recyclerviewrenderers.renderer.Renderer;

/**
 * Maps a RecyclerView view type to its renderer.
 */
public final class LocationInfoRendererFactory implements RendererFactory {
    @Nullable
    @Override
    public Renderer getRenderer(int viewType) {
        // Only the location info layout id is supported as a view type; any other value returns
        // null.
        if(viewType == R.layout.layout_location_info) {
            // This part is the key of mapping the viewType with the desired Renderer class
            return new LocationInfoRenderable.LocationInfoRenderer(viewType);
        } else {
            return null;
        }
    }
}
