package net.calviza.taldevel.bean;

/**
 * Root of the beans that travel in intents and bundles: Serializable through Base.
 */
public class Entity extends Base {
}
