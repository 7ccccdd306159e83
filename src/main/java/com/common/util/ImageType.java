/*
 * Source-only int constants telling the image loaders where sourceType reads from.
 */
package com.common.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImageType {
    int LocalPath = 0;
    int RemoteUrl = 1;
    int ResId = 2;
}
