/*
 * Checks that every generated view binding inflates its layout under the app theme. It finds the
 * bindings by listing the compiled classes next to ActivitySplashBinding and calls each one's
 * static inflate(LayoutInflater) through reflection.
 */
package com.dalrinia.vpn.databinding

import android.app.Application
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsInflateTest {
    @Test
    fun everyBindingInflatesItsLayout() {
        // The activity takes the app theme from the manifest, so Material views inflate.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // getResource with a bare name resolves in the binding package. The File conversion needs
        // those classes in a directory, not inside a jar.
        val dir = File(ActivitySplashBinding::class.java.getResource("ActivitySplashBinding.class")!!.toURI()).parentFile
        // Keeps only top-level names ending in "Binding", e.g. "ActivitySplashBinding.class"
        // becomes "ActivitySplashBinding".
        val names = dir.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
        // Pins the count, so adding or removing a layout fails here until the number is updated.
        assertEquals(29, names.size)
        for (name in names) {
            // The one-argument inflate overload builds the view with no parent.
            val inflate = Class.forName("com.dalrinia.vpn.databinding.$name").getMethod("inflate", LayoutInflater::class.java)
            assertNotNull(name, (inflate.invoke(null, activity.layoutInflater) as ViewBinding).root)
        }
    }
}
