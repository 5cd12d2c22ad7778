/*
 * Creates view binding instances from a class's generic type argument.
 * anyInflateBindingWithGeneric asks withGenericBindingClass to find the binding class along the
 * object's superclass chain. It then calls that class's static inflate method by reflection and,
 * for data bindings, optionally sets a lifecycle owner.
 */
package com.garrilix.mvvm.ext

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object ViewBindExt {
    /**
     * 根据泛型参数反射调用对应 ViewBinding 的 inflate 方法
     */
    fun <VB : ViewBinding> anyInflateBindingWithGeneric(
        any: Any,
        index: Int,
        layoutInflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
        lifecycleOwner: LifecycleOwner? = null
    ): VB {
        return withGenericBindingClass(any, index) { clazz ->
            val inflate = clazz.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            )
            // The receiver is null because inflate is static; getMethod looks for the
            // three-argument form with a primitive boolean, which generated binding classes
            // declare.
            inflate.invoke(null, layoutInflater, parent, attachToParent) as VB
        }.also {
            // Only data bindings get the owner, and only when one was passed.
            if (it is ViewDataBinding && lifecycleOwner != null) {
                it.lifecycleOwner = lifecycleOwner
            }
        }
    }

    private fun <VB : ViewBinding> withGenericBindingClass(
        any: Any,
        index: Int,
        block: (Class<VB>) -> VB
    ): VB {
        // Walks upward from the object's own class: superClass is the generic form of the current
        // parent, and genericSuperclass is its raw class, used to step one level higher each
        // round.
        var superClass: Type? = any.javaClass.genericSuperclass
        var genericSuperclass = any.javaClass.superclass
        while (genericSuperclass != null) {
            if (superClass is ParameterizedType) {
                try {
                    // With index 0, MyDialog : BaseDbCenterDialog<MyDialogBinding> yields
                    // MyDialogBinding in the first round. A type variable fails the cast with
                    // ClassCastException, and a class without a matching inflate gives
                    // NoSuchMethodException; both move the search up a level.
                    val type = superClass.actualTypeArguments[index]
                    return block(type as Class<VB>)
                } catch (e: NoSuchMethodException) {

                } catch (e: ClassCastException) {

                } catch (e: InvocationTargetException) {
                    // Errors thrown inside inflate are unwrapped and rethrown as their original
                    // exception.
                    throw e.targetException
                }
            }
            superClass = genericSuperclass.genericSuperclass
            genericSuperclass = genericSuperclass.superclass
        }
        // Reached when no level yields a usable binding class; an index beyond the argument count
        // throws ArrayIndexOutOfBoundsException from the lookup instead.
        throw IllegalArgumentException("There is no generic of ViewBinding.")
    }
}
