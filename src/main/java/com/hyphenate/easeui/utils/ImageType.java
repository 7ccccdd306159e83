/*
 * Integer flags for the type parameter of ImageUtilOnlyForEase's load methods, which use them to
 * choose how a path is completed.
 */
package com.hyphenate.easeui.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation after compilation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ImageType {
    int LocalPath = 0;
    int RemoteUrl = 1;
}
