// Working replacement for the ricky.oknet HTTP library: gives an API method a cache mode.
package ricky.oknet.modeinterface.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ricky.oknet.cache.CacheMode;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CACHE {
    CacheMode value();
}
