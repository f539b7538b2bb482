/*
 * Builds ViewModels from an injected map of class-keyed providers, so a ViewModelProvider can hand
 * out injected instances.
 */
package cc.evdedor.c1.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(private val creators: MutableMap<Class<out ViewModel>, Provider<ViewModel>>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<out ViewModel>? = null
        // The first entry whose key is the requested class or one of its subclasses wins; with
        // several matches, map iteration order decides.
        for ((key, value) in creators) {
            if (modelClass.isAssignableFrom(key)) {
                creator = value
                break
            }
        }

        // Thrown before the try, so it reaches the caller unwrapped, while provider failures come
        // back wrapped.
        if (creator == null) throw IllegalArgumentException("unknown model class $modelClass")
        try {
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e);
        }

    }
}
