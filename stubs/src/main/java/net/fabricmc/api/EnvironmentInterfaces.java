// Stand-in of Fabric Loader's @EnvironmentInterfaces: container of repeated @EnvironmentInterface marks.
package net.fabricmc.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EnvironmentInterfaces {
    EnvironmentInterface[] value();
}
