/*
 * Gives each renderer type requested by the adapter a new ContentTyeRenderer for that type.
 */
package com.aws.android.content.ui;

import me.alexrs.recyclerviewrenderers.interfaces.RendererFactory;
import me.alexrs.recyclerviewrenderers.renderer.Renderer;

public class ContentSortRendererFactory implements RendererFactory {


    @Override
    public Renderer getRenderer(int rendererType) {
        return new ContentRenderable.ContentTyeRenderer(rendererType);
    }
}
