package com.garrilix.mvvm.base

import java.lang.reflect.ParameterizedType

/**
 * The class given as the first type argument (the ViewModel) of the nearest generic superclass.
 */
@Suppress("UNCHECKED_CAST")
internal fun <VM> getVmClazz(obj: Any): Class<VM> {
    var clazz: Class<*>? = obj.javaClass
    while (clazz != null) {
        val type = clazz.genericSuperclass
        // The first parameterized superclass found wins, even if its first argument is not the
        // ViewModel.
        if (type is ParameterizedType) {
            // A first argument that is not a plain class, such as a type variable, makes this cast
            // throw.
            return type.actualTypeArguments[0] as Class<VM>
        }
        clazz = clazz.superclass
    }
    throw IllegalArgumentException("There is no generic of ViewModel.")
}
