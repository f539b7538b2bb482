/*
 * javax.inject qualifier that marks bindings tagged IoDispatcher; BINARY retention keeps it in
 * class files but hides it from runtime reflection.
 */
package com.google.samples.apps.iosched.shared.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
