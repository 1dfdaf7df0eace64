/*
 * Checks how DrawControllerView.newInstance chooses and builds the controller view. A null class
 * gives the default controller, sized to fill its parent. A given class is built from its
 * (Context) constructor. A class without one makes the call throw.
 */
package com.mob.videosdk;

import android.content.Context;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.widget.DefaultControllerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawControllerViewTest {

    /** Has no (Context) constructor, so newInstance cannot make it. */
    public static class NoContextController extends DrawVideoFragmentTest.CustomController {
        public NoContextController(Context context, int unused) {
            super(context);
        }
    }

    @Test
    public void newInstanceMakesTheDefaultOrTheGivenClassFillingItsParent() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With a null class the result is a DefaultControllerView whose layout height is
        // MATCH_PARENT.
        DrawControllerView view = DrawControllerView.newInstance(ctx, null);
        assertTrue(view instanceof DefaultControllerView);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        // CustomController is reused from DrawVideoFragmentTest because it has the public
        // (Context) constructor that newInstance needs.
        assertTrue(DrawControllerView.newInstance(ctx, DrawVideoFragmentTest.CustomController.class)
                instanceof DrawVideoFragmentTest.CustomController);
        // The reflection failure comes out as a RuntimeException, so callers do not have to handle
        // checked reflection exceptions.
        assertThrows(RuntimeException.class, () -> DrawControllerView.newInstance(ctx, NoContextController.class));
    }
}
