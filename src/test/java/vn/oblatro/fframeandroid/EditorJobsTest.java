package vn.oblatro.fframeandroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.oblatro.fframeandroid.layout.FrameView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    @Test
    public void job5_openCollage_buildsFramesFromTemplateAndLoadsEachPhoto() throws Exception {
        MainActivity activity = Fixtures.openEditor(2);

        assertEquals(2, activity.collage.frames.size());
        for (FrameView frame : activity.collage.frames) {
            assertNotNull(frame.getBitmap());
        }
        assertEquals(activity.collage, activity.mainLayout.getChildAt(0));
    }
}
