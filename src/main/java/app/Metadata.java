package app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Describes a relocated Kotlin facade class: its parts (d1), kind (k), metadata version (mv) and flags (xi). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Metadata {
    String[] d1() default {};

    int k() default 1;

    int[] mv() default {};

    int xi() default 0;
}
