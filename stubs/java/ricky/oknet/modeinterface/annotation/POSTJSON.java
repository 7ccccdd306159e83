// Working replacement for the ricky.oknet HTTP library: marks an API method as a JSON POST to a path under the base URL.
package ricky.oknet.modeinterface.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface POSTJSON {
    String value();
}
