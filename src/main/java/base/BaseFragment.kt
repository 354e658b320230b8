/*
 * Inflates the layout, then takes the binding class from the subclass's first type argument and
 * calls its static bind(View) by reflection. The view model is made on first use and scoped to
 * this fragment. The framework's onViewCreated forwards to the abstract one, by which time
 * getBinding returns the binding.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass

/**
 * A fragment that inflates [layoutId], binds it to B through B's static bind(View), and creates
 * its view model with [ViewModelProvider].
 */
abstract class BaseFragment<B : Any, VM : ViewModel>(
    @LayoutRes private val layoutId: Int,
    private val viewModelClass: KClass<VM>
) : Fragment() {
    private var binding: B? = null
    private var loaded = false
    private val model: VM by lazy { ViewModelProvider(this).get(viewModelClass.java) }

    fun getBinding(): B? = binding

    fun getViewModel(): VM = model

    fun isLoaded(): Boolean = loaded

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId, container, false)
        // Needs the runtime class to extend BaseFragment directly with concrete type arguments;
        // otherwise this cast may fail.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        @Suppress("UNCHECKED_CAST")
        binding = bindingClass.getMethod("bind", View::class.java).invoke(null, view) as B
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(savedInstanceState)
    }

    abstract fun onViewCreated(savedInstanceState: Bundle?)
}
