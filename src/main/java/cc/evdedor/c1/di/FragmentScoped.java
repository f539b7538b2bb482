/*
 * Runtime-retained javax.inject scope annotation, limited to types and methods, that groups
 * bindings under one shared scoped lifetime.
 */
package cc.evdedor.c1.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.METHOD})
public @interface FragmentScoped {
}
