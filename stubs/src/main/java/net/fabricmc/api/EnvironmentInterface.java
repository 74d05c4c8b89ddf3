// Stand-in of Fabric Loader's @EnvironmentInterface: marks one implemented interface as present on one side only.
package net.fabricmc.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@Repeatable(EnvironmentInterfaces.class)
public @interface EnvironmentInterface {
    EnvType value();

    Class<?> itf();
}
