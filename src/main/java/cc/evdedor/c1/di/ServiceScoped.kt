/*
 * Custom javax.inject scope annotation, kept at runtime, for classes and provider functions, named
 * for service bindings.
 */
package cc.evdedor.c1.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Scope
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class ServiceScoped
