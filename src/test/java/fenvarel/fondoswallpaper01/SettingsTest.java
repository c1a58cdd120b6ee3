package fenvarel.fondoswallpaper01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void opensWithItsPreferencesOnTheWallpapersFile() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals("yourstylesharedprefs", settings.getPreferenceManager().getSharedPreferencesName());
		for (String key : new String[] {"livewallpaper_boton_foto", "background", "clock", "segundos", "nievetipo"}) {
			assertNotNull(key, settings.findPreference(key));
		}
	}
}
