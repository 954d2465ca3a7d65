// Working replacement for EtheCore's AutoPacket (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.network.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoPacket {
}
