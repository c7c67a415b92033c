/*
 * Finds every generated view binding by listing the compiled databinding directory. It calls each
 * class's static inflate(LayoutInflater) by reflection, using an activity's inflater. Every
 * failure is collected with its innermost cause, so one assertion reports all broken layouts
 * together.
 */
package com.melveto.bookplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** Every layout inflates through its binding class, so each view a binding looks up is there. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
  @Test
  public void everyBindingInflatesItsLayout() throws Exception {
    // The classes must already be compiled under target/classes, since they are found on disk
    // rather than on the classpath.
    File dir = new File("target/classes/com/melveto/bookplayer/databinding");
    String[] names = dir.list((d, name) -> name.endsWith("Binding.class"));
    // A missing or empty directory would let the loop pass with nothing checked, so at least one
    // binding must be found.
    assertTrue(names != null && names.length > 0);
    // Some project views take their context for the activity that holds them.
    LayoutInflater inflater =
        Robolectric.buildActivity(AppCompatActivity.class).create().get().getLayoutInflater();
    List<String> failed = new ArrayList<>();
    for (String name : names) {
      String className = "com.melveto.bookplayer.databinding." + name.replace(".class", "");
      Method inflate = Class.forName(className).getMethod("inflate", LayoutInflater.class);
      try {
        ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater);
        assertTrue(binding.getRoot() != null);
      } catch (Exception e) {
        // Reflection wraps the inflation error in an InvocationTargetException; walking to the
        // last cause reports the actual inflation problem.
        Throwable cause = e;
        while (cause.getCause() != null) {
          cause = cause.getCause();
        }
        failed.add(className + ": " + cause);
      }
    }
    // Failures are joined into the assertion message so every broken binding is listed at once.
    assertEquals(String.join("\n", failed), 0, failed.size());
  }
}
