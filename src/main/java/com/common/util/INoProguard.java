package com.common.util;

import java.io.Serializable;

/**
 * Marker for classes that must keep their names and fields, such as request and response beans
 * read and written by reflection. Such beans also travel in intents and bundles, hence
 * Serializable.
 */
public interface INoProguard extends Serializable {
}
