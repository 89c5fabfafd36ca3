// Stand-in for the recyclerview-renderers library (no registry serves it): a model object of a
// list row; its id is the layout that shows it and serves as the row's view type.
package me.alexrs.recyclerviewrenderers.interfaces;

public interface Renderable {
    int getRenderableId();
}
