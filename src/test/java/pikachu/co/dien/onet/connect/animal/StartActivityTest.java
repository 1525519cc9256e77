package pikachu.co.dien.onet.connect.animal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import onet.connect.classic.pikachu.co.dien.R;
import pikachu.co.dien.onet.connect.animal.activity.StartActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startScreenShowsItsMenuAndATip() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        ViewGroup menu = activity.findViewById(R.id.layout_left);
        assertEquals(4, menu.getChildCount());
        assertEquals(activity.getString(R.string.start_play), ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertFalse(((TextView) activity.findViewById(R.id.message)).getText().toString().isEmpty());
    }
}
