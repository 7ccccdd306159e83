package net.calviza.guide.classimpl.scinterface;

/**
 * Shared result codes; callers compare against these names, with 0 for success.
 */
public interface ISCInterface {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
}
