package fenvarel.fondoswallpaper01;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	@Test
	public void opensWithSetAndPrivacyButtonsOnly() {
		Preview preview = Robolectric.buildActivity(Preview.class).setup().get();
		assertEquals(View.VISIBLE, preview.findViewById(R.id.botonset).getVisibility());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.botonprivacy).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.botonsettings).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.botonyour).getVisibility());
	}
}
