// Stand-in for the recyclerview-renderers library (no registry serves it): gives the renderer for
// a view type (a Renderable's id), or null when it has none.
package me.alexrs.recyclerviewrenderers.interfaces;

import me.alexrs.recyclerviewrenderers.renderer.Renderer;

public interface RendererFactory {
    Renderer getRenderer(int id);
}
