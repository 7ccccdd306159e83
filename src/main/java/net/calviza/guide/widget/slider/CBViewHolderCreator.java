/*
 * Factory interface whose createHolder supplies a holder of the caller-chosen type.
 */
package net.calviza.guide.widget.slider;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
