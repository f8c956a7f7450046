// Stand-in for React Native's @ReactModule annotation (obfuscated as annotations.ModuleInfo): the module's JS name.
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleInfo {
    /**
     * Only name is declared; ReactModule also has canOverrideExistingModule and needsEagerInit.
     */
    String name();
}
