// Stand-in for Hummer's @JsMethod (com.didi.hummer, not served by the registry): names a method exported to Hummer JS.
package com.didi.hummer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface JsMethod {
    String value() default "";
}
